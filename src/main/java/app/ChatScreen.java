/*
 * Singleton chat overlay holding one input field of at most 40 characters, placed just above the
 * scene bar and centred horizontally. beginInput sends the first key to the field and, when
 * MainCanvas.hud is null and the key produced text, stores the target and sets the static
 * awaitingInput flag. updateInput then forwards keys only while that flag is set. clearInstance
 * drops the singleton and resets the flag, since the flag outlives the instance.
 */
package app;

import javax.microedition.lcdui.Graphics;
import app.main.MainCanvas;

public final class ChatScreen extends GameScreen {

  public static boolean awaitingInput;

  Target target;

  long lastTick;

  public InputField chatPanel;

  public static ChatScreen instance;

  static {
    Static.regClass( 37 );
    initStatics();
  }

  public static void initStatics() {
    awaitingInput = false;
  }

  protected ChatScreen() {
    firstItem = new MenuItem( "Đóng", new CloseAction( this ) );
    secondItem = new MenuItem( "Chat", new ChatAction( this ) );
    thirdItem = new MenuItem( "Xóa", new DeleteAction( this ) );

    chatPanel = new InputField();

    // Must run before centring, because it sets the width that the x position uses.
    layout();

    // With screenWidth 176, width is 166, so x = (176 - 166) / 2 = 5.
    chatPanel.x = ( MainCanvas.screenWidth - chatPanel.width ) / 2;
    chatPanel.setMaxLength( 40 );
  }

  @Override public final void layout() {
    chatPanel.y = MainCanvas.screenHeight - GameScene.barHeight
                  - chatPanel.height;
    chatPanel.width = MainCanvas.screenWidth - 10;
  }

  public final void updateInput( int key ) {
    if ( awaitingInput ) {
      chatPanel.input( key );
    }

    // Checked after the key is applied, so deleting the last character ends input mode.
    if ( chatPanel.text().equals( "" ) ) {
      awaitingInput = false;
    }
  }

  public static ChatScreen getInstance() {
    if ( instance == null ) {
      instance = new ChatScreen();
      return instance;
    }
    else {
      return instance;
    }
  }

  public final void beginInput( int key, Target owner ) {
    if ( MainCanvas.hud != null ) {
      return;
    }

    chatPanel.input( key );

    if ( !chatPanel.text().equals( "" ) ) {
      this.target = owner;
      awaitingInput = true;
    }
  }

  @Override public final void handleInput() {
    // The field ticks before the base screen handles input.
    chatPanel.tick();
    super.handleInput();
  }

  @Override public final void paint( Graphics g ) {
    super.paint( g );
    chatPanel.paint( g );
  }

  public static void clearInstance() {
    instance = null;
    awaitingInput = false;
  }
}
