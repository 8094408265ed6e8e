package app;

/**
 * "Đóng": on the shop, closes the item panel and gives back the shop button; on the chat line,
 * ends chat input and clears the line.
 */
public final class CloseAction implements Action
{

    CloseAction(ShopPanel shop)
    {
        this.shop = shop;
    }

    CloseAction(ChatScreen chat)
    {
        this.chat = chat;
    }

    public final void perform()
    {
        // Only one of shop and chat is set, by the constructor used. Chat resets the line as
        // ChatAction does, but sends nothing.
        if(chat != null)
        {
            ChatScreen.awaitingInput = false;
            chat.chatPanel.text = "";
            chat.chatPanel.caretPos = 0;
            chat.chatPanel.caretState = 0;
            chat.chatPanel.scrollX = 0;
            return;
        }
        shop.opened = false;
        shop.clearButtons();
    }

    private ShopPanel shop;
    private ChatScreen chat;
}
