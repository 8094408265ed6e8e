/*
 * Records timed key events into a static log and replays a list of them on a separate thread.
 * record stores a wait entry followed by a key entry, and togglePause keeps paused time out of the
 * recorded gaps. play starts a thread that feeds the 'd', 'u' and 'r' entries to a KeyLog and
 * sleeps for the 'w' entries. stopRecording and toggleReplayPause end or wake that thread by
 * clearing the shared recording flag or by interrupting it. The statics are built by cinitclone
 * and released by clears, both dispatched through Static with id 74.
 */
package b.com.chen.javax.lcdui.log;

import java.util.Vector;

import app.Static;

public final class KeyReplayer extends Thread
{
  private Vector pendingEvents;
  private KeyLog keyLog;

  private static Vector eventLog;
  private static long lastEventTime;
  private static boolean recording;
  private static KeyReplayer current;
  private static long pausedTime;
  private static boolean paused;

  static
  {
    // The id 74 must match the KeyReplayer cases in Static.cinitclones and Static.clears.
    Static.regClass(74);
    cinitclone();
  }

  public static void record(char type, int key)
  {
    if (recording == true)
    {
      long now = System.currentTimeMillis();
      // For a key of type 'd' and code 5 recorded 250 ms after the previous entry, this appends
      // "w:250" and then "d:5". run replays the first entry as a 250 ms sleep.
      eventLog.addElement(new StringBuffer().append('w').append(':').append(now - lastEventTime).toString());
      eventLog.addElement(new StringBuffer().append(type).append(':').append(key).toString());
      lastEventTime = now;
    }
  }

  public static void startRecording()
  {
    eventLog.removeAllElements();
    lastEventTime = System.currentTimeMillis();
    pausedTime = -1;
    recording = true;
  }

  public static boolean togglePause()
  {
    if (pausedTime == -1)
    {
      // Example: with the last entry at 1000 and a pause at 1400, pausedTime becomes 400. Resuming
      // at 3000 sets lastEventTime to 2600, so an event at 3100 is logged as "w:500" and the 1600
      // paused milliseconds are left out.
      pausedTime = System.currentTimeMillis() - lastEventTime;
      recording = false;
      return true;
    }

    lastEventTime = System.currentTimeMillis() - pausedTime;
    pausedTime = -1;
    recording = true;
    return false;
  }

  public static Vector stopRecording()
  {
    recording = false;
    // If the replay is paused, toggleReplayPause interrupts its long sleep. Because recording is
    // already false, the check after that sleep ends the loop.
    if (paused) toggleReplayPause();
    // A replay stopped in a wait wakes at once and lets go of the log.
    else if (current != null) current.interrupt();
    return eventLog;
  }

  public static boolean toggleReplayPause()
  {
    if (paused == true)
    {
      paused = false;
      current.interrupt();
      return false;
    }

    paused = true;
    return true;
  }

  public final void run()
  {
    Vector pendingEvents = this.pendingEvents;
    KeyLog keyLog = this.keyLog;
    int count = pendingEvents.size();
    recording = true;
    synchronized (eventLog)
    {
      for (int j = 0; (recording) && (j < count); j++)
      {
        if (paused == true)
        {
          // Blocks until toggleReplayPause() interrupts the thread
          try
          {
            sleep(Long.MAX_VALUE);
          }
          catch (Exception ignored)
          {
          }
          // This check makes a replay woken by stopRecording quit instead of sending the next
          // event.
          if (!recording) break;
        }

        String event = (String)pendingEvents.elementAt(j);
        // substring(2) skips the type character and the colon, so "w:250" yields 250.
        int value = Integer.parseInt(event.substring(2));
        switch (event.charAt(0))
        {
        case 'd':
          keyLog.logKeyDown(value);
          break;
        case 'u':
          keyLog.keyLogKeyUp(value);
          break;
        case 'w':
          // When bit 0x8 of MenuActions.options is set, waits are skipped and events replay back
          // to back.
          if ((MenuActions.options & 0x8) == 0)
            try
            {
              sleep(value);
            }
            catch (Exception ignored)
            {
            }
          break;
        case 'r':
          keyLog.logKeyRepeat(value);
        }
      }
    }
    recording = false;
    KeyLog.onPlaybackFinished();
  }

  public static void play(Vector pendingEvents, KeyLog keyLog)
  {
    current = new KeyReplayer(pendingEvents, keyLog);
    current.start();
  }

  private KeyReplayer(Vector pendingEvents, KeyLog keyLog)
  {
    this.pendingEvents = pendingEvents;
    this.keyLog = keyLog;
  }

    public static void clears() {
        eventLog = null;
        lastEventTime = 0L;
        recording = false;
        current = null;
        pausedTime = 0L;
        paused = false;
    }

    public static void cinitclone() {
        eventLog = new Vector(1024);
        recording = false;
        pausedTime = -1L;
        paused = false;
    }
}
