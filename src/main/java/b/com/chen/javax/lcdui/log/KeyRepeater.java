package b.com.chen.javax.lcdui.log;

/**
 * Tells a long press of a control key from a short one. Releasing the key interrupts the wait;
 * a short press then reaches the game as a plain press and release. A long press acts by kind:
 * 2 opens the menu (or, while recording, stops it), 4 pauses or resumes recording, 5 plays the
 * latest recording.
 */
final class KeyRepeater extends Thread
{
	private final KeyLog log;

	private final int keyCode;

	private final int kind;

	KeyRepeater(KeyLog log, int keyCode, int kind)
	{
		this.log = log;
		this.keyCode = keyCode;
		this.kind = kind;
	}

	public void run()
	{
		try
		{
			// Sleeping the full delay means the key is still down, so this is a long press.
			sleep(KeyLog.repeatDelay);
		}
		catch (InterruptedException e)
		{
			// short press
			this.log.logKeyDown(this.keyCode);
			this.log.keyLogKeyUp(this.keyCode);
			// clearWorker runs on both paths before the thread ends.
			KeyLog.clearWorker(this.log, null);
			return;
		}
		switch (this.kind)
		{
		case 2:
			// Mode 4 is recording and mode 0 becomes mode 2. In any other mode a long press of
			// kind 2 does nothing.
			if (KeyLog.getMode() == 4)
			{
				KeyLog.setMode(0);
				KeyReplayer.stopRecording();
				KeyLog.statusText = "D\u1EEBng";
			}
			else if (KeyLog.getMode() == 0)
			{
				KeyLog.setMode(2);
			}
			break;

		case 4:
			KeyLog.statusText = KeyReplayer.togglePause() ? "T\u1EA1m d\u1EEBng" : "Ti\u1EBFp t\u1EE5c";
			break;

		case 5:
			// as the menu entry that runs the recording
			KeyLog.setMode(5);
			KeyLog.statusText = "Ch\u1EA1y DL";
			// stopRecording returns the live log, so the recording just made is what plays.
			KeyReplayer.play(KeyReplayer.stopRecording(), this.log);
			break;
		}
		KeyLog.clearWorker(this.log, null);
		this.log.repaint();
	}
}
