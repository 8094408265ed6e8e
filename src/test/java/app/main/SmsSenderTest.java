package app.main;

import static org.junit.Assert.assertEquals;

import javax.wireless.messaging.TextMessage;

import lib.SmsNetwork;

import org.junit.Test;

/** One text message through lib.Connector to the SMS network, then the callbacks. */
public class SmsSenderTest {
    /**
     * Collects the callbacks' names in the order they ran, so one string comparison checks both
     * which ran and how often.
     */
    private final StringBuffer ran = new StringBuffer();

    private app.Action mark(final String what) {
        return () -> ran.append(what);
    }

    @Test
    public void sendsTheMessageThenRunsSuccessAndAFailureRunsFailureWhenThereIsOne() {
        new SmsSender("sms://+8400001", "NT 25", mark("ok"), mark("fail")).run();
        TextMessage sent = (TextMessage) SmsNetwork.sent.lastElement();
        assertEquals("sms://+8400001", sent.getAddress());
        assertEquals("NT 25", sent.getPayloadText());
        assertEquals("ok", ran.toString());
        // SmsNetwork.open back at zero shows the sender closed its connection after sending.
        assertEquals(0, SmsNetwork.open);

        new SmsSender("nosuch://x", "NT 25", mark("ok"), mark("fail")).run();
        // With a null failure action, a failed send runs no callback and throws nothing.
        new SmsSender("nosuch://x", "NT 25", mark("ok"), null).run();
        assertEquals("okfail", ran.toString());
        // Neither failed send reached the network, so only the first message is recorded.
        assertEquals(1, SmsNetwork.sent.size());
    }
}
