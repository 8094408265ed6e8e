/*
 * Draws the game's card faces, text-input frames, rounded panels, tab strips and soft-key labels,
 * and works out where the soft keys sit on screen. All of its state is static and shared:
 * cinitclone loads the frame and corner sprites and the palette, loadImages loads the card
 * artwork, and clears drops both. Card drawing needs loadImages to have run first.
 * drawMenuButtons, drawChoiceLabels and hitTestButton read the slot arrays that updateLayout
 * fills, so updateLayout must run before them. Every card method treats state.x and state.y as the
 * card centre, with the top-left corner 27 px left of it and 36 px above it.
 */
package app;

import app.main.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardPainter {

	private static Animation roundSprite;
	private static Image cardBackImage;
	private static Image cardBackAltImage;
	private static Image cardBackThirdImage;
	/**
	 * Holds 14 images after loadImages; entry 12 is replaced by the rebuilt face-down image.
	 */
	private static Image[] cardImages;
	/**
	 * Two sprite sheets selected by state.color; the frame drawn is the card's face value.
	 */
	private static Animation[] badgeSprites;
	// Per face: triples of (image index, x offset, y offset); indices 0 and 4 get the suit added.
	private static byte[][] cardOffsets;


   static {
      Static.regClass(16);

      cinitclone();
   }

   /**
    * Runs from the static initializer. clears() nulls roundSprite and cardOffsets, so this must be
    * called again before drawing if clears() has run. The Resources open/close pair brackets both
    * sprite loads.
    */
   public static void cinitclone() {
	   cardOffsets = new byte[][]{
	      {4, 6, 17, 0, 27, 14, 0, 27, 36},
	      {4, 6, 17, 0, 17, 13, 0, 37, 13},
	      {4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 27, 36},
	      {4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 36, 0, 37, 36},
	      {4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 36, 0, 37, 36, 0, 27, 30},
	      {4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 28, 0, 37, 28},
	      {4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 28, 0, 37, 28, 0, 27, 36},
	      {4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 28, 0, 37, 28, 0, 27, 20},
	      {4, 6, 17, 8, 27, 36},
	      {4, 6, 17, 9, 27, 36},
	      {4, 6, 17, 10, 27, 36},
	      {4, 6, 17, 0, 27, 36},
	      {4, 6, 17, 0, 27, 14}
	   };

		InputField.status = 0;
		Resources.open("/effect.av");
		InputField.frameSprite = Animation.load("tb", 4, 19);
		roundSprite = Animation.load("round", 8, 8);

		Resources.close();

		// Six entries; drawBarChart reads up to index 3 + highlight / 2, so highlights above 5 overrun
		// it.
		Draw.palette = new int[]{6201499, 2378578, 8705740, 2716523, 16701696, 7042560};
   }

	/**
	 * With active set, the frame uses sprite frames 2 and 3 and bars width-8 wide; otherwise it
	 * uses frames 0 and 1 and bars width-9 wide. The plain fillRect calls paint in whatever colour
	 * the Graphics currently holds, so each must stay after the fillColorRect that comes before
	 * it.
	 */
	public final void drawCardFrame(Graphics g, int x, int y, int width, int height, InputField field, boolean active) {
		if (active) {
			if (active) {
				InputField.frameSprite.drawFrame(2, x + 1, y + 1, 0, g);
				InputField.frameSprite.drawFrame(3, x + width - 5, y + 1, 0, g);
				Draw.fillColorRect(x + 4, y + 1, width - 8, 2, 2716523, g);
				g.fillRect(x + 4, y + 18, width - 8, 2);
				Draw.fillColorRect(x + 4, y + 3, width - 8, 1, 2704964, g);
				Draw.fillColorRect(x + 4, y + 4, width - 8, 1, 5014141, g);
				Draw.fillColorRect(x + 4, y + 5, width - 8, 13, 6201499, g);
				// The mode name shows for under 2 s after a mode change, both sides in whole
				// seconds. The clip is widened to the full screen first, so the label can spill
				// outside the field.
				if ((int)(System.currentTimeMillis() / 1000L) - InputField.modeChangedAt < 2) {
					int labelWidth = MainCanvas.fontSmall.stringWidth(InputField.modeNames[InputField.modeIndex]);
					g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
					Draw.fillColorRect(x + width - labelWidth - 4, y + 4, labelWidth + 1, height - 7, 8969676, g);
					Draw.fillColorRect(x + width - labelWidth - 4, y + 4, labelWidth + 1, 1, 5614233, g);
					MainCanvas.fontSmall.drawString(g, InputField.modeNames[InputField.modeIndex], x + width - 3, y + 3, 1);
				}
			}
		} else {
			InputField.frameSprite.drawFrame(0, x + 1, y + 1, 0, g);
			InputField.frameSprite.drawFrame(1, x + width - 5, y + 1, 0, g);
			Draw.fillColorRect(x + 4, y + 2, width - 9, 1, 11074288, g);
			g.fillRect(x + 4, y + 18, width - 9, 1);
			Draw.fillColorRect(x + 4, y + 3, width - 9, 1, 2704964, g);
			Draw.fillColorRect(x + 4, y + 4, width - 9, 1, 5014141, g);
			Draw.fillColorRect(x + 4, y + 5, width - 9, 13, 6201499, g);
		}

		// Text is clipped to the inside of the frame, so text moved by scrollX is cut at the
		// edges.
		g.setClip(x + 3, y + 1, width - 8, height - 2);
		g.setColor(0);
		// An empty field shows the hint in the small font instead of the text. Both cases are
		// centred vertically using the large font's height.
		if (field.text.equals("")) {
			MainCanvas.fontSmall.drawString(g, field.hint, 5 + field.scrollX + x, y + (height - MainCanvas.fontLarge.getHeight()) / 2, 0);
		} else {
			MainCanvas.fontLarge.drawString(g, field.text, 5 + field.scrollX + x, y + (height - MainCanvas.fontLarge.getHeight()) / 2 + 1, 0);
		}

		// Blink rule: without caretHold, the caret shows while ticks/5 is even, so ticks 0-4 show
		// it and ticks 5-9 hide it.
		if (field.isFocused() && field.caretState == 0 && (field.caretHold > 0 || field.ticks / 5 % 2 == 0)) {
			g.setColor(16777215);
			// The caret x is the text start plus the width of the characters before caretPos, so
			// it follows scrolling.
			g.fillRect(5 + field.scrollX + x + MainCanvas.fontLarge.stringWidth(field.text.substring(0, field.caretPos)) - 1 + 1, y + (height - InputField.textHeight) / 2 + 2, 1, height - 5 * GameScreen.scale);
		}
	}

	/**
	 * The corners come from roundSprite frames 4*cornerIndex to 4*cornerIndex+3, so index 0 uses
	 * frames 0-3 and index 1 uses frames 4-7. The body is filled in color1, then a 1 px edge is
	 * drawn in color2.
	 */
	public final void drawRoundedPanel(Graphics g, int x, int y, int width, int height, int color1, int color2, int cornerIndex) {
		this.roundSprite.drawFrame(0 + (cornerIndex << 2), x, y, 0, g);
		this.roundSprite.drawFrame(1 + (cornerIndex << 2), x + width - 8, y, 0, g);
		this.roundSprite.drawFrame(2 + (cornerIndex << 2), x, y + height - 8, 0, g);
		this.roundSprite.drawFrame(3 + (cornerIndex << 2), x + width - 8, y + height - 8, 0, g);
		Draw.fillColorRect(x + 8, y, width - 16, 8, color1, g);
		// The bottom strip is 7 px high, which leaves the last row for the color2 edge below.
		g.fillRect(x + 8, y + height - 8, width - 16, 7);
		g.fillRect(x, y + 8, width, height - 16);
		Draw.fillColorRect(x + 8, y, width - 16, 1, color2, g);
		g.fillRect(x + 8, y + height - 1, width - 16, 1);
		g.fillRect(x, y + 8, 1, height - 16);
		g.fillRect(x + width - 1, y + 8, 1, height - 16);
	}

	/**
	 * Draws a rounded panel with a row of tabs on top. Tab i starts at x+3+(i-firstTab)*tabStep.
	 * Each call advances animCounters for every drawn tab, so the flash speed depends on how often
	 * this is painted.
	 */
	public final void drawBarChart(Graphics g, int x, int y, int height, int width, int selectedTab, int firstTab, int tabStep, int tabWidth, int tabHeight, int tabCount, int visibleTabs, int[] animCounters, int[] animIndices, String label) {
		MainCanvas.setScreenClip(g);
		MainCanvas.layout.drawRoundedPanel(g, x, y, width, height, Draw.palette[0], Draw.palette[1], 0);

		// Tabs left of the selected one
		for (int i = firstTab; i < selectedTab; ++i) {
			// The counter cycles 1..20 then 0. The highlight shows only while it is 0..5, which is
			// 6 of every 21 paints.
			animCounters[i]++;
			if (animCounters[i] > 20) {
				animCounters[i] = 0;
			}

			int highlight = animIndices[i];
			if (animCounters[i] > 5) {
				highlight = 0;
			}

			this.roundSprite.drawFrame(highlight + 4, x + 3 + (i - firstTab) * tabStep, y + 3, 0, g);
			// Highlight h picks sprite frame h+4, fill palette[2+h/2] and edge palette[3+h/2]. For
			// example, h=2 gives frame 6, fill palette[3] and edge palette[4].
			Draw.fillColorRect(x + 11 + (i - firstTab) * tabStep, y + 3, tabWidth - 16, tabHeight - 2, Draw.palette[2 + highlight / 2], g);
			g.fillRect(x + 3 + (i - firstTab) * tabStep, y + 11, tabWidth - 1, tabHeight);
			Draw.fillColorRect(x + 11 + (i - firstTab) * tabStep, y + 3, tabWidth - 16, 1, Draw.palette[3 + highlight / 2], g);
			g.fillRect(x + 3 + (i - firstTab) * tabStep, y + 11, 1, y + tabHeight + 1);
			g.fillRect(x + 2 + tabWidth + (i - firstTab) * tabStep, y + 11, 1, y + tabHeight + 1);
		}

		// Only visibleTabs tabs are drawn once there are that many. For example, tabCount 6,
		// visibleTabs 4 and firstTab 2 draw tabs 2..5.
		int end = tabCount;
		if (tabCount >= visibleTabs) {
			end = visibleTabs + firstTab;
		}

		// Selected tab and the ones to its right, drawn back to front
		for (int i = end - 1; i >= selectedTab; --i) {
			animCounters[i]++;
			if (animCounters[i] > 20) {
				animCounters[i] = 0;
			}

			int highlight = animIndices[i];
			if (animCounters[i] > 5) {
				highlight = 0;
			}

			if (i == selectedTab) {
				this.roundSprite.drawFrame(highlight + 4, x + 3 + (i - firstTab) * tabStep, y + 3, 0, g);
			}

			this.roundSprite.drawFrame(highlight + 5, x + 3 + tabWidth - 8 + (i - firstTab) * tabStep, y + 3, 0, g);
			Draw.fillColorRect(x + 11 + (i - firstTab) * tabStep, y + 3, tabWidth - 16, 8, Draw.palette[2 + highlight / 2], g);
			g.fillRect(x + 3 + (i - firstTab) * tabStep, y + 11, tabWidth - 1, 15);
			Draw.fillColorRect(x + 11 + (i - firstTab) * tabStep, y + 3, tabWidth - 16, 1, Draw.palette[3 + highlight / 2], g);
			g.fillRect(x + 3 + (i - firstTab) * tabStep, y + 11, 1, 20);
			g.fillRect(x + 2 + tabWidth + (i - firstTab) * tabStep, y + 11, 1, 15);
		}

		// The content panel uses corner set 1. The fill below then covers the seam under the
		// selected tab so that tab joins the panel.
		MainCanvas.layout.drawRoundedPanel(g, x + 3, y + tabHeight, width - 6, height - tabHeight - 3, Draw.palette[2], Draw.palette[3], 1);
		Draw.fillColorRect(x + 4 + (selectedTab - firstTab) * tabStep, y + tabHeight / 2, tabWidth - 2, tabHeight, Draw.palette[2], g);
		MainCanvas.fontSmall.drawString(g, label, x + 3 + tabWidth / 2 + (selectedTab - firstTab) * tabStep, y + tabHeight / 2 - MainCanvas.fontSmall.getHeight() / 2, 2);
	}

	/**
	 * Each non-null item is drawn at its slot x plus slotIds. With touch enabled, its y is the
	 * slot y plus slotLevels; otherwise it is a fixed 17 px above the screen bottom.
	 */
	public final void drawMenuButtons(Graphics g, MenuItem itemLeft, MenuItem itemCenter, MenuItem itemRight) {
		if (itemLeft != null) {
			MainCanvas.fontMedium.drawString(g, itemLeft.label, MainCanvas.slots[0].x + MainCanvas.slotIds[0], MainCanvas.touchEnabled ? MainCanvas.slots[0].y + MainCanvas.slotLevels[0] : MainCanvas.screenHeight - 17, MainCanvas.slots[0].anchor);
		}

		if (itemCenter != null) {
			MainCanvas.fontMedium.drawString(g, itemCenter.label, MainCanvas.slots[1].x + MainCanvas.slotIds[1], MainCanvas.touchEnabled ? MainCanvas.slots[1].y + MainCanvas.slotLevels[1] : MainCanvas.screenHeight - 17, MainCanvas.slots[1].anchor);
		}

		if (itemRight != null) {
			MainCanvas.fontMedium.drawString(g, itemRight.label, MainCanvas.slots[2].x + MainCanvas.slotIds[2], MainCanvas.touchEnabled ? MainCanvas.slots[2].y + MainCanvas.slotLevels[2] : MainCanvas.screenHeight - 17, MainCanvas.slots[2].anchor);
		}

	}

	/**
	 * The first label goes to the right slot. On BlackBerry the second is centred at the bottom;
	 * otherwise it uses the left slot.
	 */
	public final void drawChoiceLabels(Graphics g) {
		MainCanvas.setScreenClip(g);
		MainCanvas.fontMedium.drawString(g, "Không", MainCanvas.slots[2].x + MainCanvas.slotIds[2], MainCanvas.touchEnabled ? MainCanvas.slots[2].y + MainCanvas.slotLevels[2] : MainCanvas.screenHeight - 17, MainCanvas.slots[2].anchor);
		if (MainCanvas.isBlackBerry) {
			MainCanvas.fontMedium.drawString(g, "Chọn", MainCanvas.centerX, MainCanvas.screenHeight - 16, 2);
		} else {
			MainCanvas.fontMedium.drawString(g, "Chọn", MainCanvas.slots[0].x + MainCanvas.slotIds[0], MainCanvas.touchEnabled ? MainCanvas.slots[0].y + MainCanvas.slotLevels[0] : MainCanvas.screenHeight - 17, MainCanvas.slots[0].anchor);
		}
	}

	public final void drawBox(Graphics g, int x, int y, int width, int height) {
		Draw.drawBox(g, x, y, width, height);
	}

	/**
	 * Returns at once if already loaded. clears() nulls cardBackImage, so the next call reloads
	 * everything.
	 */
	public final void loadImages() {
		if (cardBackImage != null) {
			return;
		}

		Resources.open("/card.av");
		cardImages = new Image[14];
		badgeSprites = new Animation[2];

		for (int i = 0; i < 14; ++i) {
			cardImages[i] = Resources.loadImage("c" + i);
		}

		// Build the full card back by mirroring the corner image into four quadrants
		int width = cardImages[12].getWidth();
		int height = cardImages[12].getHeight();
		Image cardBack = cardImages[12];
		// The face-down image is twice the corner image's width and height and is pre-filled
		// before the four copies are drawn.
		Image image = Image.createImage(width << 1, height << 1);
		Graphics g = image.getGraphics();
		g.setColor(-523560);
		g.fillRect(0, 0, width << 1, height << 1);
		g.drawImage(cardBack, 0, 0, 0);
		// Sprite transforms: 2 mirrors the top-right copy horizontally, 1 (mirror plus 180°
		// rotation) flips the bottom-left copy vertically, and 3 rotates the bottom-right copy by
		// 180°.
		g.drawRegion(cardBack, 0, 0, width, height, 2, width, 0, 0);
		g.drawRegion(cardBack, 0, 0, width, height, 1, 0, height, 0);
		g.drawRegion(cardBack, 0, 0, width, height, 3, width, height, 0);
		cardBack = ImageUtil.convert(image);
		cardImages[12] = cardBack;
		badgeSprites[0] = new Animation(Resources.loadImage("f"), 8, 9);
		badgeSprites[1] = new Animation(Resources.loadImage("g"), 8, 9);
		cardBackImage = Resources.loadImage("cb");
		cardBackAltImage = Resources.loadImage("cb1");
		cardBackThirdImage = Resources.loadImage("cb2");
		Resources.close();
	}

	public final void drawCardFace(Graphics g, CardState state) {
		// A cardId of -1 draws the face-down image; any other id draws a face background plus the
		// corner symbol.
		if (state.cardId == -1) {
			g.drawImage(cardImages[12], state.x - 27, state.y - 36, 0);
		} else {
			g.drawImage(cardBackAltImage, state.x - 27, state.y - 36, 0);
			drawCardSymbols(g, state);
		}
	}

	public final void drawSelectedCard(Graphics g, CardState state) {
		if (state.cardId == -1) {
			g.drawImage(cardImages[12], state.x - 27, state.y - 36, 0);
		} else {
			g.drawImage(cardBackImage, state.x - 27, state.y - 36, 0);
			drawCardSymbols(g, state);
		}
	}

	/**
	 * The loop stops once pos reaches 3, so only the first triple of the face's row is drawn.
	 * Every row starts with (4, 6, 17), so this draws image 4+suit at offset (6,17). The badge
	 * follows at offset (5,7).
	 */
	private static void drawCardSymbols(Graphics g, CardState state) {
		int pos = 0;

		while (pos < 2) {
			int image = cardOffsets[state.faces[state.faceIndex]][pos++];
			if (image == 0 || image == 4) {
				image += state.suit;
			}

			// For face 11 with suit 0, an image index of 0 is swapped for image 11.
			if (state.suit == 0 && state.faces[state.faceIndex] == 11 && image == 0) {
				image = 11;
			}

			int offsetX = cardOffsets[state.faces[state.faceIndex]][pos++];
			int offsetY = cardOffsets[state.faces[state.faceIndex]][pos++];
			g.drawImage(cardImages[image], state.x - 27 + offsetX, state.y - 36 + offsetY, Graphics.HCENTER | Graphics.VCENTER);
		}

		badgeSprites[state.color].draw(state.faces[state.faceIndex], state.x - 27 + 5, state.y - 36 + 7, 0, Graphics.HCENTER | Graphics.VCENTER, g);
	}

	public final void drawCardWithSymbols(Graphics g, CardState state) {

		if (state.cardId == -1) {
			g.drawImage(cardImages[12], state.x - 27, state.y - 36, 0);
		} else {
			g.drawImage(cardBackImage, state.x - 27, state.y - 36, 0);
			int pos = 0;

			// Walks every triple of the face's row. Face rows 8-10 name images 8-10 directly, so
			// those symbols don't change with suit.
			while (pos < cardOffsets[state.faces[state.faceIndex]].length) {
				int image = cardOffsets[state.faces[state.faceIndex]][pos++];
				if (image == 0 || image == 4) {
					image += state.suit;
				}

				if (state.suit == 0 && state.faces[state.faceIndex] == 11 && image == 0) {
					image = 11;
				}

				int offsetX = cardOffsets[state.faces[state.faceIndex]][pos++];
				int offsetY = cardOffsets[state.faces[state.faceIndex]][pos++];
				g.drawImage(cardImages[image], state.x - 27 + offsetX, state.y - 36 + offsetY, Graphics.HCENTER | Graphics.VCENTER);
				// Symbols in the upper half are mirrored into the lower half
				if (offsetY < 30) {
					// The copy is point-mirrored through the card centre. For example, (17,13) is
					// also drawn at (37,59) from the top-left, and (27,20) at (27,52). Offsets of
					// 30 or more, such as the centre (27,36), are drawn once.
					g.drawRegion(cardImages[image], 0, 0, cardImages[image].getWidth(), cardImages[image].getHeight(), 1, state.x + 27 - offsetX, state.y + 36 - offsetY, Graphics.HCENTER | Graphics.VCENTER);
				}
			}

			badgeSprites[state.color].draw(state.faces[state.faceIndex], state.x - 27 + 5, state.y - 36 + 7, 0, Graphics.HCENTER | Graphics.VCENTER, g);
			// The second badge goes in the opposite corner, rotated 180° by transform 3.
			badgeSprites[state.color].draw(state.faces[state.faceIndex], state.x + 27 - 5, state.y + 36 - 7, 3, Graphics.HCENTER | Graphics.VCENTER, g);
		}
	}

	/**
	 * Compact face: the badge at (6,7), the corner suit image suit+4 at (6,17), and the plain suit
	 * image at (17,17).
	 */
	public final void drawCardStats(Graphics g, CardState state) {
		if (state.cardId == -1) {
			g.drawImage(cardImages[12], state.x - 27, state.y - 36, 0);
		} else {
			g.drawImage(cardBackThirdImage, state.x - 27, state.y - 36, 0);
			badgeSprites[state.color].draw(state.faces[state.faceIndex], state.x - 27 + 6, state.y - 36 + 7, 0, Graphics.HCENTER | Graphics.VCENTER, g);
			g.drawImage(cardImages[state.suit + 4], state.x - 27 + 6, state.y - 36 + 17, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(cardImages[state.suit], state.x - 27 + 17, state.y - 36 + 17, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public final void resetMargin() {
		GameScreen.pendingState = 5;
	}

	public final void drawTitleBar(Graphics g) {
		g.drawImage(GameScene.statusIcon, MainCanvas.selectedPoint.x - 8 * GameScreen.scale + (MainCanvas.touchEnabled ? 8 * GameScreen.scale : 0), MainCanvas.selectedPoint.y + MainCanvas.fontLarge.getHeight(), Graphics.TOP | Graphics.HCENTER);
		// In touch mode the icon's two shifts cancel, and the value sits 8 * scale + 2 px
		// left of it.
		MainCanvas.fontMedium.drawString(g, GameScene.statusValue + "", MainCanvas.selectedPoint.x - 16 * GameScreen.scale - 2 + (MainCanvas.touchEnabled ? 8 * GameScreen.scale : 0), MainCanvas.selectedPoint.y + MainCanvas.fontLarge.getHeight() - 2, 1);
	}

	/**
	 * Must run before the soft-key drawing and hit-testing methods, which read the slots it
	 * builds. For example, screenHeight 320 gives a button size of 26 and a soft-key height of 17,
	 * clamped to 18, which becomes 33 in touch mode.
	 */
	public final void updateLayout() {
		GameScene.touchButtonSize = MainCanvas.screenHeight / 12;
		// Without pointer support, or before the canvas instance exists, the size is forced to the
		// 20 px minimum.
		if (GameScene.touchButtonSize < 20 || MainCanvas.instance == null || !MainCanvas.instance.hasPointerEvents()) {
			GameScene.touchButtonSize = 20;
		}

		if (GameScene.touchButtonSize > 50) {
			GameScene.touchButtonSize = 50;
		}

		GameScene.softKeyHeight = MainCanvas.screenHeight / 18;
		if (GameScene.softKeyHeight < 18) {
			GameScene.softKeyHeight = 18;
		}

		if (GameScene.softKeyHeight > 45) {
			GameScene.softKeyHeight = 45;
		}

		GameScene.softKeyWidth = MainCanvas.screenWidth / 4;
		// Without touch, the three slots sit along the bottom row: left, centre and right. With
		// touch, they stack down the right edge, with slot 2 at the top, slot 1 mid-screen and
		// slot 0 at the bottom.
		if (!MainCanvas.touchEnabled) {
			MainCanvas.slots[0] = new Anchor(0, MainCanvas.screenHeight - GameScene.softKeyHeight + 2, 0);
			MainCanvas.slots[1] = new Anchor(MainCanvas.centerX - GameScene.softKeyWidth / 2, MainCanvas.screenHeight - GameScene.softKeyHeight + 2, 2);
			MainCanvas.slots[2] = new Anchor(MainCanvas.screenWidth - GameScene.softKeyWidth, MainCanvas.screenHeight - GameScene.softKeyHeight + 2, 1);
			MainCanvas.slotIds[0] = 4;
			MainCanvas.slotIds[1] = GameScene.softKeyWidth / 2;
			MainCanvas.slotIds[2] = GameScene.softKeyWidth - 4;
			MainCanvas.slotLevels[0] = 0;
			MainCanvas.slotLevels[1] = 0;
			MainCanvas.slotLevels[2] = 0;
			MainCanvas.selectedPoint = new Anchor(MainCanvas.screenWidth - 2, 1, 1);
		} else {
			// The extra 15 px is added after the 18..45 clamp, so touch heights range over 33..60.
			GameScene.softKeyHeight = GameScene.softKeyHeight + 15;
			MainCanvas.slotIds[0] = GameScene.softKeyWidth - 3;
			MainCanvas.slotIds[1] = GameScene.softKeyWidth - 3;
			MainCanvas.slotIds[2] = GameScene.softKeyWidth - 3;
			MainCanvas.slotLevels[0] = GameScene.softKeyHeight - MainCanvas.fontMedium.getHeight();
			MainCanvas.slotLevels[1] = MainCanvas.slotLevels[0] / 2;
			MainCanvas.slotLevels[2] = 0;
			MainCanvas.slots[0] = new Anchor(MainCanvas.screenWidth - GameScene.softKeyWidth, MainCanvas.screenHeight - GameScene.softKeyHeight, 1);
			MainCanvas.slots[1] = new Anchor(MainCanvas.screenWidth - GameScene.softKeyWidth, MainCanvas.centerY - GameScene.softKeyHeight / 2, 1);
			MainCanvas.slots[2] = new Anchor(MainCanvas.screenWidth - GameScene.softKeyWidth + 2, 2, 1);
			MainCanvas.selectedPoint = new Anchor(MainCanvas.centerX, 0, 2);
		}

	}

	/**
	 * Each slot's hit area extends 15 px above the slot. If areas overlap, the lowest index wins;
	 * a miss returns -1.
	 */
	public final int hitTestButton() {
		for (int i = 0; i < 3; ++i) {
			if (MainCanvas.isTouchedIn(MainCanvas.slots[i].x, MainCanvas.slots[i].y - 15, GameScene.softKeyWidth, GameScene.softKeyHeight + 15)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * buttonX and buttonWidth are read, not computed here, so they must be set beforehand. For
	 * width 176 and height 140, the buttons land at y+25, y+60 and y+95, and labelY is y+90.
	 */
	public final void layoutPopup(Popup menu) {
		menu.width = 176;
		menu.height = 140;
		// Screens narrower than 176 px get a full-width popup with a fixed height of 100.
		if (menu.width > MainCanvas.screenWidth) {
			menu.width = MainCanvas.screenWidth;
			menu.height = 100;
		}

		menu.x = MainCanvas.centerX - menu.width / 2;
		menu.y = MainCanvas.centerY - menu.height / 2 + 5;
		menu.topButton.y = menu.y + menu.width / 7;
		menu.topButton.x = menu.buttonX;
		menu.topButton.width = menu.buttonWidth;
		menu.middleButton.y = menu.y + (menu.width / 7 << 1) + 10;
		menu.middleButton.x = menu.buttonX;
		menu.middleButton.width = menu.buttonWidth;
		menu.bottomButton.y = menu.y + menu.width / 7 * 3 + 20;
		menu.bottomButton.x = menu.buttonX;
		menu.bottomButton.width = menu.buttonWidth;
		menu.labelX = menu.middleButton.x - 40;
		menu.labelY = menu.y + (menu.height / 7 << 2) + 10;
	}

	/**
	 * After this, loadImages reloads the card images, but the sprites and offsets return only
	 * through cinitclone.
	 */
	public static void clears() {
		roundSprite = null;
		cardBackImage = null;
		cardBackAltImage = null;
		cardBackThirdImage = null;
		cardImages = null;
		badgeSprites = null;
		cardOffsets = null;
	}
}
