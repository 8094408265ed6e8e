package lib;

/**
 * Stand-in for the MIDlet layer the game was converted onto: the platform MIDlet, whose
 * lifecycle methods the game's MIDlet implements.
 */
public abstract class MIDlet extends javax.microedition.midlet.MIDlet
{
}
