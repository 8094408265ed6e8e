/*
 * Full-screen canvas that routes every key event by the static mode value: 0 logs keys, 4 records
 * them through KeyReplayer, 5 plays a recording back, 2 shows a nine-item wrapping menu, 3 walks
 * through assigning four control keys, and 1 shows a brightness slider. In modes 0 and 4 the
 * control keys start a KeyRepeater thread instead of being logged, and releasing them interrupts
 * it. The overlays share one offscreen buffer sized from the default font and drawn centred on
 * screen. All settings live in static fields; cinitclone fills them with defaults and clears
 * zeroes them.
 */
package b.com.chen.javax.lcdui.log;

import app.Static;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Test journal every pressed button
 */
public class KeyLog extends Canvas
{
	/**
	 * One-shot message: paint draws it at the top right and then sets it back to null, so each
	 * message shows for a single repaint.
	 */
	static String statusText;

	/**
	 * Half the full-screen width, taken in the constructor; paint doubles it back for the clip and
	 * uses it as the overlay centre.
	 */
	private static int halfWidth;

	private static int halfHeight;

	/**
	 * In mode 0 this key starts a KeyRepeater with argument 2 instead of being logged; step 0 of
	 * key assignment sets it.
	 */
	static int keyStart;

	/**
	 * Starts a repeater in mode 4 and ends playback in mode 5.
	 */
	static int keyStop;

	static int keyAlt;

	/**
	 * Percentage from 0 to 100 that wraps at both ends; it sets the slider bar width and the light
	 * level.
	 */
	static int brightness;

	/**
	 * Starts a repeater with argument 4 in mode 4 and toggles pause in mode 5; its default matches
	 * keyStart, which causes no clash because the two are checked in different modes.
	 */
	static int keySuspend;

	static long repeatDelay;

	private static Font font;

	/**
	 * The running KeyRepeater; releasing its key interrupts it, and clearWorker drops the
	 * reference.
	 */
	private Thread worker;

	/**
	 * Thread running the menu actions for item 7; while it is non-null, choosing item 7 again
	 * interrupts it.
	 */
	private Thread menuThread;

	/**
	 * Also the width of the status strip at the right edge of the screen.
	 */
	private static int bufferWidth;

	private static int bufferHeight;

	/**
	 * Single offscreen image that every overlay clears and redraws before it is copied to the
	 * screen.
	 */
	private static Image buffer;

	private static int mode;

	private static MenuActions actions;

	private static String[] menuItems;

	private static int menuIndex;

	private static int menuLast;

	/**
	 * Key-assignment step from 0 to 3, also used as the index into stepLabels.
	 */
	private static int bookmarkStep;

	private static String[] stepLabels;

	/**
	 * Constructs the canvas, caching half its full-screen width and height
	 */
	public KeyLog()
	{
		// enables full screen mode
		super.setFullScreenMode(true);
		// gets ui sizes
		halfWidth = super.getWidth() / 2;
		halfHeight = super.getHeight() / 2;
		// gets to normal mode
		super.setFullScreenMode(false);
	}

	/**
	 * In modes 0 and 4 the control keys only start a repeater and are neither logged nor recorded;
	 * any other key is logged, and in mode 4 it is first recorded as a 'd' event.
	 */
	protected void keyPressed(final int keyCode)
	{
		switch (KeyLog.mode)
		{
		case 0:
			if (keyCode == KeyLog.keyStart)
			{
				this.worker = new KeyRepeater(this, keyCode, 2);
				this.worker.start();
				return;
			}
			if (keyCode == KeyLog.keyAlt)
			{
				this.worker = new KeyRepeater(this, keyCode, 5);
				this.worker.start();
				return;
			}
			this.logKeyDown(keyCode);
			return;

		case 4:
			if (keyCode == KeyLog.keyStop)
			{
				this.worker = new KeyRepeater(this, keyCode, 2);
				this.worker.start();
				return;
			}
			if (keyCode == KeyLog.keySuspend)
			{
				this.worker = new KeyRepeater(this, keyCode, 4);
				this.worker.start();
				return;
			}
			KeyReplayer.record('d', keyCode);
			this.logKeyDown(keyCode);
			return;

		default:
			// Modes 5, 2, 3 and 1 arrive through the default branch; any other mode value ignores
			// the key.
			if (KeyLog.mode == 5)
			{
				if (keyCode == KeyLog.keyStop)
				{
					KeyLog.mode = 0;
					KeyReplayer.stopRecording();
					KeyLog.statusText = "D\u1EEBng";
					return;
				}
				if (keyCode == KeyLog.keySuspend)
				{
					KeyLog.statusText = KeyReplayer.toggleReplayPause() ? "Sus" + "pend operation" : "Ti\u1EBFp t\u1EE5c";
					return;
				}
				// During playback, live presses reach the log only while option bit 1 is clear;
				// with it set they are dropped.
				if ((MenuActions.options & 1) == 0)
				{
					this.logKeyDown(keyCode);
					return;
				}
			}
			else if (KeyLog.mode == 2)
			{
				this.navigateMenu(keyCode);
				return;
			}
			else if (KeyLog.mode == 3)
			{
				// The post-increment runs steps 0 to 3. At step 3 the mode leaves 3, so paint
				// never reads stepLabels[4].
				switch (KeyLog.bookmarkStep++)
				{
				case 0:
					KeyLog.keyStart = keyCode;
					break;

				case 1:
					KeyLog.keyAlt = keyCode;
					break;

				case 2:
					KeyLog.keyStop = keyCode;
					break;

				case 3:
					KeyLog.keySuspend = keyCode;
					KeyLog.mode = 2;
					// After the fourth key the menu comes back and the four keys are saved.
					MenuActions.saveSettings();
				}
				// Redraws so the overlay shows the label of the next key to assign, or the menu
				// after the last step.
				this.repaint();
			}
			else if (KeyLog.mode == 1)
			{
				this.adjustBrightness(keyCode);
				return;
			}
		}
	}

	static void onPlaybackFinished()
	{
		// Called when replay ends: returns to normal logging mode and shows the stop message.
		KeyLog.mode = 0;
		KeyLog.statusText = "D\u1EEBng";
		// option bit 2 closes the MIDlet once playback ends
		if ((MenuActions.options & 2) > 0)
		{
			MIDhack.midlet.notifyDestroyed();
		}
	}

	/**
	 * In mode 0 only keyStart's release interrupts the repeater, so keyAlt's release is passed to
	 * keyLogKeyUp; in mode 4 keyStop's release interrupts the repeater and nothing is recorded for
	 * it.
	 */
	public void keyReleased(final int keyCode)
	{
		if (KeyLog.mode == 0)
		{
			if (keyCode == KeyLog.keyStart)
			{
				if (this.worker != null)
				{
					this.worker.interrupt();
				}
			}
			else
			{
				this.keyLogKeyUp(keyCode);
			}
		}
		else if (KeyLog.mode == 4)
		{
			if (keyCode == KeyLog.keyStop)
			{
				if (this.worker != null)
				{
					this.worker.interrupt();
				}
				return;
			}
			// The suspend key's press is never recorded, so neither is its release.
			if (keyCode != KeyLog.keySuspend)
			{
				KeyReplayer.record('u', keyCode);
			}
			this.keyLogKeyUp(keyCode);
		}
		else if (KeyLog.mode == 5)
		{
			if ((MenuActions.options & 1) == 0)
			{
				this.keyLogKeyUp(keyCode);
			}
		}
	}

	/**
	 * Repeats are logged in modes 0 and 4 and, with option bit 1 clear, in mode 5; mode 4 also
	 * records them as 'r'. In modes 2 and 1 a held key keeps scrolling the menu or changing the
	 * brightness, and mode 3 ignores repeats.
	 */
	protected void keyRepeated(final int keyCode)
	{
		if (KeyLog.mode == 0)
		{
			this.logKeyRepeat(keyCode);
		}
		else if (KeyLog.mode == 4)
		{
			KeyReplayer.record('r', keyCode);
			this.logKeyRepeat(keyCode);
		}
		else if (KeyLog.mode == 5)
		{
			if ((MenuActions.options & 1) == 0)
			{
				this.logKeyRepeat(keyCode);
			}
		}
		else if (KeyLog.mode == 2)
		{
			this.navigateMenu(keyCode);
		}
		else if (KeyLog.mode == 1)
		{
			this.adjustBrightness(keyCode);
		}
	}

	/**
	 * Draws the overlay menus and the status text
	 */
	protected void paint(final Graphics graphics)
	{
		// The content is drawn only in the logging modes; modes 1 to 3 draw just the overlay.
		if (KeyLog.mode == 0 || KeyLog.mode == 4 || KeyLog.mode == 5)
		{
			this.paintContent(graphics);
		}
		// The clip covers the full screen, so neither the overlay nor the status strip is cut by a
		// clip paintContent left set.
		graphics.setClip(0, 0, KeyLog.halfWidth << 1, KeyLog.halfHeight << 1);
		switch (KeyLog.mode)
		{
		case 1:
			// Each overlay clears the buffer and draws it centred on screen.
			final Graphics g = KeyLog.buffer.getGraphics();
			g.setColor(0);
			g.fillRect(0, 0, KeyLog.bufferWidth, KeyLog.bufferHeight);
			g.setColor(0x228833);
			// The second text row is highlighted by a band one font line tall.
			g.fillRect(0, KeyLog.font.getHeight() + 2, KeyLog.bufferWidth, KeyLog.font.getHeight() + 1);
			g.setColor(0xdd3311);
			// The multiplication comes before the division so the fraction is not lost: in a
			// 60-pixel buffer at 30 percent the bar spans 60*30/100 = 18 pixels.
			g.fillRoundRect(0, KeyLog.font.getHeight() + 2, KeyLog.bufferWidth * KeyLog.brightness / 100,
					KeyLog.font.getHeight() + 1, 10, 10);
			g.setColor(0xffffff);
			g.drawString(("\u0110\u1ED9 s\u00E1ng" + KeyLog.brightness), 3, 1, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(KeyLog.buffer, KeyLog.halfWidth, KeyLog.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
			break;

		case 2:
			final Graphics g2 = KeyLog.buffer.getGraphics();
			g2.setColor(0);
			g2.fillRect(0, 0, KeyLog.bufferWidth, KeyLog.bufferHeight);
			g2.setColor(0x999911);
			g2.fillRect(0, KeyLog.font.getHeight() + 2, KeyLog.bufferWidth, KeyLog.font.getHeight() + 1);
			g2.setColor(0xffffff);
			// The rows wrap: at index 0 the top row shows the last item.
			g2.drawString(KeyLog.menuItems[(KeyLog.menuIndex > 0 ? KeyLog.menuIndex - 1 : KeyLog.menuLast)], 3, 1, Graphics.TOP | Graphics.LEFT);
			g2.drawString(KeyLog.menuItems[KeyLog.menuIndex], 3, KeyLog.font.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
			// The bottom row wraps the other way: at menuLast it shows item 0.
			g2.drawString(KeyLog.menuItems[(KeyLog.menuIndex < KeyLog.menuLast ? KeyLog.menuIndex + 1 : 0)], 3,
					KeyLog.bufferHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(KeyLog.buffer, KeyLog.halfWidth, KeyLog.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
			break;

		case 3:
			final Graphics g3 = KeyLog.buffer.getGraphics();
			g3.setColor(0);
			g3.fillRect(0, 0, KeyLog.bufferWidth, KeyLog.bufferHeight);
			g3.setColor(0xffffff);
			g3.drawString("Ch\u1ECDn", 3, 1, Graphics.TOP | Graphics.LEFT);
			g3.drawString(KeyLog.stepLabels[KeyLog.bookmarkStep], 3, KeyLog.font.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(KeyLog.buffer, KeyLog.halfWidth, KeyLog.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
			break;
		}
		if (KeyLog.statusText != null)
		{
			graphics.setColor(0);
			// The strip is right-aligned, starting bufferWidth pixels from the right edge (240 -
			// 60 = 180 on a 240-wide screen), and it is one font line tall.
			graphics.fillRect((KeyLog.halfWidth << 1) - KeyLog.bufferWidth, 0, KeyLog.bufferWidth, KeyLog.font
					.getHeight());
			graphics.setColor(0xff0000);
			graphics.drawString(KeyLog.statusText, (KeyLog.halfWidth << 1) - KeyLog.bufferWidth, 0, Graphics.TOP | Graphics.LEFT);
			KeyLog.statusText = null;
		}
	}

	/**
	 * These hooks for drawing and for each logged press, release and repeat do nothing here, so
	 * logging has no visible effect unless they are overridden.
	 */
	protected void paintContent(final Graphics g)
	{
	}

	protected void logKeyDown(final int k)
	{
	}

	protected void keyLogKeyUp(final int k)
	{
	}

	protected void logKeyRepeat(final int k)
	{
	}

	/**
	 * Key -7 returns to the menu. LEFT and RIGHT change the brightness by 2, and UP and DOWN by
	 * 10, with UP lowering it.
	 */
	private void adjustBrightness(final int keyCode)
	{
		if (keyCode == -7)
		{
			KeyLog.mode = 2;
		}
		else
		{
			switch (super.getGameAction(keyCode))
			{
			case Canvas.UP:
				KeyLog.brightness -= 10;
				break;

			case Canvas.LEFT:
				KeyLog.brightness -= 2;
				break;

			case Canvas.RIGHT:
				KeyLog.brightness += 2;
				break;

			case Canvas.DOWN:
				KeyLog.brightness += 10;
				break;
			}
		}
		// Out-of-range values wrap to the opposite end rather than clamping: 4 - 10 = -6 becomes
		// 100, and 98 + 10 = 108 becomes 0.
		if (KeyLog.brightness < 0)
		{
			KeyLog.brightness = 100;
		}
		else if (KeyLog.brightness > 100)
		{
			KeyLog.brightness = 0;
		}
		// setLights belongs to the Nokia UI API; any Throwable it raises, including a missing
		// class on other devices, is ignored so the slider still repaints.
		try
		{
			com.nokia.mid.ui.DeviceControl.setLights(0, KeyLog.brightness);
		}
		catch (final Throwable t)
		{
		}
		this.repaint();
	}

	/**
	 * Key -7 closes the menu to mode 0, FIRE runs the highlighted item, and UP and DOWN move the
	 * highlight with wraparound at both ends.
	 */
	private void navigateMenu(final int keyCode)
	{
		if (keyCode == -7)
		{
			KeyLog.mode = 0;
		}
		else
		{
			// FIRE opens the item at menuIndex, matching the menuItems order.
			switch (super.getGameAction(keyCode))
			{
			case Canvas.FIRE:
				switch (KeyLog.menuIndex)
				{
				case 0:
					KeyLog.mode = 4;
					KeyReplayer.startRecording();
					KeyLog.statusText = "Ghi nh\u1EDB";
					break;

				case 1:
					KeyLog.mode = 5;
					KeyLog.statusText = "Ch\u1EA1y DL";
					// Playback gets whatever stopRecording returns, so any recording in progress
					// ends before it is replayed.
					KeyReplayer.play(KeyReplayer.stopRecording(), this);
					break;

				case 2:
					KeyLog.actions.loadData(this);
					break;

				case 3:
					KeyLog.actions.saveData(this);
					break;

				case 4:
					KeyLog.actions.editData();
					break;

				case 5:
					KeyLog.actions.openSettings(this);
					break;

				case 6:
					KeyLog.mode = 3;
					KeyLog.bookmarkStep = 0;
					break;

				case 7:
					// Item 7 toggles the background task: starting it changes the item's label and
					// sets taskState to 1, and choosing it again interrupts the thread and
					// restores the label. Either way the menu closes to mode 0.
					if (this.menuThread == null)
					{
						KeyLog.menuItems[7] = "H\u1EE7y b\u1ECF";
						MenuActions.taskState = 1;
						this.menuThread = new Thread(KeyLog.actions);
						this.menuThread.start();
					}
					else
					{
						this.menuThread.interrupt();
						this.menuThread = null;
						KeyLog.menuItems[7] = "T\u1EA1o M\u1EDBi";
					}
					KeyLog.mode = 0;
					break;

				case 8:
					KeyLog.mode = 1;
					break;
				}
				break;

			case Canvas.UP:
				if (KeyLog.menuIndex > 0)
				{
					KeyLog.menuIndex--;
				}
				else
				{
					KeyLog.menuIndex = KeyLog.menuLast;
				}
				break;

			case Canvas.DOWN:
				if (KeyLog.menuIndex < KeyLog.menuLast)
				{
					KeyLog.menuIndex++;
				}
				else
				{
					KeyLog.menuIndex = 0;
				}
				break;
			}
		}
		this.repaint();
	}

	static int getMode()
	{
		return KeyLog.mode;
	}

	/**
	 * Returns its argument, so the call can be used inside an expression.
	 */
	static int setMode(int mode)
	{
		KeyLog.mode = mode;

        return mode;
	}

	/**
	 * Only the worker of log is cleared, so a later key release has nothing to interrupt; the
	 * thread argument is ignored and the result is always null.
	 */
	static Thread clearWorker(KeyLog log, Thread thread)
	{
		log.worker = null;

        return null;
	}

	static
	{
		// Registers the class with Static under id 75 before the defaults are set.
		Static.regClass(75);
		cinitclone();
	}

    /**
     * Sets the default control keys and brightness before loadSettings runs, sizes the overlay
     * buffer from the default font, and builds the nine-item menu.
     */
    public static void cinitclone()
    {
		KeyLog.keyStart = Canvas.KEY_STAR;
		KeyLog.keyStop = Canvas.KEY_POUND;
		KeyLog.keyAlt = Canvas.KEY_NUM0;
		KeyLog.keySuspend = Canvas.KEY_STAR;
		KeyLog.repeatDelay = 500L;
		KeyLog.font = Font.getDefaultFont();
		// The first menu label plus 3 pixels of margin on each side; a longer label is cut off at
		// the edge of the buffer.
		KeyLog.bufferWidth = KeyLog.font.stringWidth("Ghi nh\u1EDB") + 6;
		// Three rows of text: the row tops sit at 1 and fontHeight + 2, and the last row is
		// anchored by its bottom at bufferHeight - 2.
		KeyLog.bufferHeight = KeyLog.font.getHeight() * 3 + 8;
		KeyLog.buffer = Image.createImage(KeyLog.bufferWidth, KeyLog.bufferHeight);
		KeyLog.mode = 0;
		KeyLog.actions = new MenuActions();
		KeyLog.brightness = 30;
		KeyLog.actions.loadSettings();
		KeyLog.menuItems = new String[]{"Ghi nh\u1EDB",
										"Ch\u1EA1y DL",
										"\u0110\u1ECDc " + "DL",
										"L\u01B0u DL",
										"S\u1EEda DL",
										"C\u00E0i \u0111\u1EB7t",
										"C\u0111 ph\u00EDm",
										"T\u1EA1o M\u1EDBi",
										"\u00C1.s\u00E1ng n\u1EC1n"};
		KeyLog.menuIndex = 0;
		// Nine labels give menuLast = 8, matching the FIRE cases 0 to 8.
		KeyLog.menuLast = KeyLog.menuItems.length - 1;
		KeyLog.bookmarkStep = 0;
		KeyLog.stepLabels = new String[]{"Menu", "Ch\u1EA1y", "D\u1EEBng", "T.d\u1EEBng"};
	}

	/**
	 * Resets every static field to zero or null, undoing cinitclone; the instance fields worker
	 * and menuThread keep their values.
	 */
	public static void clears()
	{
		KeyLog.statusText = null;
		KeyLog.halfWidth = 0;
		KeyLog.halfHeight = 0;
		KeyLog.keyStart = 0;
		KeyLog.keyStop = 0;
		KeyLog.keyAlt = 0;
		KeyLog.brightness = 0;
		KeyLog.keySuspend = 0;
		KeyLog.repeatDelay = 0L;
		KeyLog.font = null;
		KeyLog.bufferWidth = 0;
		KeyLog.bufferHeight = 0;
		KeyLog.buffer = null;
		KeyLog.mode = 0;
		KeyLog.actions = null;
		KeyLog.menuItems = null;
		KeyLog.menuIndex = 0;
		KeyLog.menuLast = 0;
		KeyLog.bookmarkStep = 0;
		KeyLog.stepLabels = null;
	}
}
