/*
 * Menu item that paints the farm screen's plant sprite with fixed arguments at the given position,
 * never its label.
 */
package app;

import javax.microedition.lcdui.Graphics;

public final class PanelItem extends MenuItem {

  PanelItem( FarmScreen screen, String label, Action handler ) {
    super( label, handler );
  }

  @Override public final void paint( Graphics surface, int posX, int posY ) {
    FarmScreen.plantSprite.draw( 6, posX, posY, 0, 3, surface );
  }
}
