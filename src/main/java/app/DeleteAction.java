package app;

/**
 * Deletes the character before the chat field's caret.
 */
public final class DeleteAction implements Action {
    private final ChatScreen screen;

    DeleteAction(ChatScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        screen.chatPanel.input(-8);
    }
}
