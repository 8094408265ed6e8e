/*
 * Sends one SMS text as a Runnable. run opens a message connection to the stored URL, addresses a
 * text message to that same URL, sends it, then runs onSuccess. Any exception along the way runs
 * onFailure when one was given, and an opened connection is always closed.
 */
package app.main;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import lib.Connector;

import app.Action;

public final class SmsSender
        implements Runnable {

    private final String url;
    private final String text;
    private final Action onSuccess;
    private final Action onFailure;

    SmsSender(String sendURL, String text, Action onSuccess, Action onFailure) {
        url = sendURL;
        this.text = text;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    public final void run() {
        MessageConnection msgConnection = null;
        try {
            msgConnection = (MessageConnection) Connector.open(url);
            TextMessage msg = (TextMessage) msgConnection.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setAddress(url);
            msg.setPayloadText(text);
            msgConnection.send(msg);
            // onSuccess must not be null. A null one, or any exception it throws, lands in the
            // catch and runs onFailure even though the message was already sent.
            onSuccess.perform();
        } catch (Exception e) {
            if (onFailure != null) {
                onFailure.perform();
            }
        } finally {
            if (msgConnection != null) {
                try {
                    msgConnection.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
