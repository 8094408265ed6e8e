package app;

import javax.microedition.lcdui.Graphics;

public final class RenderedItem extends MenuItem {

  private final ItemEntry renderer;

  RenderedItem( FarmScreen hub, String label, Action handler, ItemEntry gfx ) {
    super( label, handler );
    this.renderer = gfx;
  }

  /**
   * Painting is delegated entirely to the entry given at construction.
   */
  @Override public final void paint( Graphics surface, int posX, int posY ) {
    renderer.draw( surface, posX, posY, 0, 3 );
  }
}
