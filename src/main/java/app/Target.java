package app;

/**
 * Receiver of a finished chat line; ChatScreen hands the typed text to the target that started
 * the input.
 */
public interface Target {
    /**
     * Gets the whole finished line at once, not single keystrokes.
     */
    void sendChat(String text);
}
