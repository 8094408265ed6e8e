package app;

import app.main.MainCanvas;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.StreamConnection;

import lib.Connector;

/**
 * Owns the game server socket: the send thread (MessageDispatcher) writes the queued messages
 * while the connection is ready, and this class's own thread reads the incoming ones and hands
 * each to Session. A message on the wire is [byte type][int length][payload].
 */
public final class SocketManager implements Runnable {

    private static SocketManager instance;

    public boolean running;
    public boolean ready;
    private StreamConnection connection;
    private DataInputStream input;
    private DataOutputStream output;
    private MessageDispatcher dispatcher;

    static {
        Static.regClass(32);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    public static SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    /**
     * Starts the send and read threads; both wait until connect() makes the socket ready.
     */
    public final void open() {
        // Must be true before the read thread starts, or run() would see false and return at once.
        running = true;
        dispatcher = new MessageDispatcher(this);
        new Thread(dispatcher).start();
        new Thread(this).start();
    }

    public final void connect(String url) {
        try {
            connection = (StreamConnection) Connector.open(url);
            input = connection.openDataInputStream();
            output = connection.openDataOutputStream();
            // Set only after both streams exist, so the read thread never reads through a null
            // stream. On failure it stays false and both threads keep waiting.
            ready = true;
        } catch (IOException e) {
            e.printStackTrace();
            MainCanvas.showMessage("Không kết nối được máy chủ.");
        }
    }

    public final boolean isConnected() {
        return ready;
    }

    /**
     * Queues a message for the send thread.
     */
    final void enqueue(DataBuffer message) {
        // open() has to run first, since dispatcher is null until then.
        dispatcher.enqueue(message);
    }

    public static void send(SocketManager manager, DataBuffer message) throws IOException {
        // Wire format: type byte, four-byte big-endian length, then the payload. A 5-byte payload
        // takes 1 + 4 + 5 = 10 bytes.
        byte[] payload = message.toBytes();
        message.close();
        manager.output.writeByte(message.type);
        manager.output.writeInt(payload.length);
        manager.output.write(payload);
        manager.output.flush();
    }

    /**
     * The read thread. A read error closes the connection and tells the player.
     */
    public final void run() {
        while (running) {
            if (!ready) {
                try {
                    // Polls every 10 ms until connect() succeeds; without the sleep this loop
                    // would spin.
                    Thread.sleep(10);
                } catch (InterruptedException ignore) {
                }
                continue;
            }
            try {
                byte type = input.readByte();
                byte[] payload = new byte[input.readInt()];
                // Blocks until the whole payload has arrived. An early end of stream throws
                // EOFException, which is handled as a lost connection.
                input.readFully(payload);
                DataBuffer message = new DataBuffer(type, payload);
                try {
                    Session.getInstance().handle(message);
                } catch (Exception ex) {
                    // As in the game loop: a failing handler is reported and reading goes on.
                    ex.printStackTrace();
                }
                message.close();
            } catch (IOException e) {
                // running stays true, so the thread goes back to polling and resumes once
                // connect() sets ready again.
                ready = false;
                try {
                    connection.close();
                } catch (IOException ignore) {
                }
                MainCanvas.showMessage("Mất kết nối với máy chủ.");
            }
        }
    }
}
