/*
 * Background sender loop that drains queued data buffers through the socket manager, oldest first,
 * while the manager reports running and ready. It sleeps 10 ms between passes.
 */
package app;

import java.io.IOException;
import java.util.Vector;

public final class MessageDispatcher implements Runnable {

  private SocketManager owner;

  private final Vector queue;

  public MessageDispatcher( SocketManager manager ) {
    this.owner = manager;
    queue = new Vector();
  }

  public final void enqueue( DataBuffer data ) {
    queue.addElement( data );
  }

  @Override public final void run() {
    try {
      while ( owner.running ) {
        if ( owner.ready ) {
          while ( queue.size() > 0 ) {
            DataBuffer out = (DataBuffer) queue.elementAt( 0 );
            queue.removeElementAt( 0 );
            SocketManager.send( owner, out );
          }
        }
        try {
          Thread.sleep( 10 );
        }
        catch ( InterruptedException ignore ) {
        }
      }
    }
    catch ( IOException ex ) {
      // An IOException from a send ends the loop, leaving any remaining buffers unsent.
      ex.printStackTrace();
    }
  }
}
