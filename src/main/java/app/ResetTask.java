/*
 * Menu action that calls feedAnimals on its farm screen with zero.
 */
package app;

public final class ResetTask implements Action {

  private FarmScreen owner;

  ResetTask( FarmScreen screen ) {
    this.owner = screen;
  }

  @Override public final void perform() {
    owner.feedAnimals( 0 );
  }
}
