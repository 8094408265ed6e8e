package app;

/**
 * Sends the typed line to the target that started the input, then empties the field and ends
 * input.
 */
public final class ChatAction implements Action {
    private final ChatScreen screen;

    ChatAction(ChatScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        InputField field = screen.chatPanel;
        // Sends before clearing. The caret, its blink state and the scroll all reset, so the next
        // line starts at the left.
        screen.target.sendChat(field.text());
        field.text = "";
        field.caretPos = 0;
        field.caretState = 0;
        field.scrollX = 0;
        ChatScreen.awaitingInput = false;
    }
}
