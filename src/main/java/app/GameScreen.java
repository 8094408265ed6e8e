package app;

import javax.microedition.lcdui.Graphics;

// game screen
public class GameScreen
{
	/**
	 * clears() sets this to 0, while class initialisation starts it at 1.
	 */
	public static int scale;
	public static int pendingState;
	public static int frameCount;
	public MenuItem firstItem;
	public MenuItem secondItem;
	public MenuItem thirdItem;

	public GameScreen()
	{
	}

	public void onTick(int tick)
	{
	}

	public void paint(Graphics graphics)
	{
		app.main.MainCanvas.setScreenClip(graphics);
		app.main.MainCanvas.layout.drawMenuButtons(graphics, this.firstItem, this.secondItem, this.thirdItem);
	}

	/**
	 * Places the screen's parts for the current screen size; a screen without parts to place has
	 * nothing to do.
	 */
	public void layout()
	{
	}

	public void handleInput()
	{
		if(app.main.MainCanvas.pointerClicked)
		{
			// Index 0 to 2 picks the first, second or third item. If the item or its action is
			// null, the tap is ignored and pointerClicked stays set. The dialog is closed before
			// the action runs, so a dialog the action opens stays.
			switch(app.main.MainCanvas.layout.hitTestButton())
			{
			case 0:
				if(this.firstItem != null && this.firstItem.action != null)
				{
					app.main.MainCanvas.closeDialog();
					this.firstItem.action.perform();
					app.main.MainCanvas.pointerClicked = false;
				}
				break;
			case 1:
				if(this.secondItem != null && this.secondItem.action != null)
				{
					app.main.MainCanvas.closeDialog();
					this.secondItem.action.perform();
					app.main.MainCanvas.pointerClicked = false;
				}
				break;
			case 2:
				if(this.thirdItem != null && this.thirdItem.action != null)
				{
					app.main.MainCanvas.closeDialog();
					this.thirdItem.action.perform();
					app.main.MainCanvas.pointerClicked = false;
				}
			}

			// A tap in the area given by 20, 0, 60, 30 flips map rotation. sizeChanged then makes
			// the canvas lay out again.
			if(app.main.MainCanvas.isTouchedIn(20, 0, 60, 30))
			{
				MapScene.rotated = !MapScene.rotated;
				app.main.MainCanvas.instance.sizeChanged(0, 0);
				app.main.MainCanvas.pointerClicked = false;
			}
		}

		// Only the first of these checks that returns true is handled, and a matching item returns
		// right after its action runs.
		if(app.main.MainCanvas.consumeKeyPress(5))
		{
			if(this.secondItem != null && this.secondItem.action != null)
			{
				app.main.MainCanvas.closeDialog();
				this.secondItem.action.perform();
				return;
			}
		}
		else if(app.main.MainCanvas.consumeKeyPress(12))
		{
			if(this.firstItem != null && this.firstItem.action != null)
			{
				this.firstItem.action.perform();
				return;
			}
		}
		else if(app.main.MainCanvas.isBlackBerry)
		{
			if(app.main.MainCanvas.consumeKeyPress(13) && this.thirdItem != null && this.thirdItem.action != null)
			{
				this.thirdItem.action.perform();
				return;
			}
		}
		else if(app.main.MainCanvas.consumeKeyPress(13) && this.thirdItem != null && this.thirdItem.action != null)
		{
			this.thirdItem.action.perform();
			return;
		}

	}

	/**
	 * Registers under id 72, then sets the defaults that clears() later zeroes.
	 */
	static
	{
		Static.regClass(72);
		cinitclone();
	}

    public static void cinitclone()
    {
		scale = 1;
	}

	public static void clears()
	{
		GameScreen.scale = 0;
		GameScreen.pendingState = 0;
		GameScreen.frameCount = 0;
	}
}
