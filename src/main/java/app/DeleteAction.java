package app;

/**
 * Deletes the character before the chat field's caret; an emptied line ends input.
 */
public final class DeleteAction implements Action {
    private final ChatScreen screen;

    DeleteAction(ChatScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        // Goes through the same updateInput path as typed input, with -8.
        screen.updateInput(-8);
    }
}
