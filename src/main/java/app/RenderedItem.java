/*
 * Menu item that paints its stored item entry in place of a label, centred horizontally and
 * vertically on the given position.
 */
package app;

import javax.microedition.lcdui.Graphics;

public final class RenderedItem extends MenuItem {

  private final ItemEntry entry;

  RenderedItem( FarmScreen screen, String label, Action handler, ItemEntry entry ) {
    super( label, handler );
    this.entry = entry;
  }

  @Override public final void paint( Graphics surface, int posX, int posY ) {
    entry.draw( surface, posX, posY, 0, Graphics.HCENTER | Graphics.VCENTER );
  }
}
