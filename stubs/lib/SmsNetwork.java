package lib;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Stand-in for the phone's SMS network behind "sms://" addresses (the emulator's own SMS
 * connection gives none): a message connection whose send() takes the message as the network
 * would, keeping it in {@link #sent} and printing one line. Nothing ever arrives on it.
 */
public final class SmsNetwork implements MessageConnection
{
	/** Every text message sent, oldest first. */
	public static final Vector sent = new Vector();

	/** Connections opened and not yet closed. */
	public static int open;

	private final String url;

	SmsNetwork(String url)
	{
		this.url = url;
		open++;
	}

	public Message newMessage(String type)
	{
		return newMessage(type, url);
	}

	public Message newMessage(String type, String address)
	{
		// Ignores type and always gives a text message; a WMA connection throws
		// IllegalArgumentException for an unknown type.
		return new Text(address);
	}

	public int numberOfSegments(Message message)
	{
		return 1;
	}

	public Message receive() throws IOException
	{
		throw new IOException("no messages arrive on " + url);
	}

	public void send(Message message) throws IOException
	{
		TextMessage text = (TextMessage) message;
		sent.addElement(text);
		System.out.println("SMS to " + text.getAddress() + ": " + text.getPayloadText());
	}

	public void setMessageListener(MessageListener listener)
	{
	}

	public void close()
	{
		open--;
	}

	/** A text message as sent. */
	private static final class Text implements TextMessage
	{
		private String address;
		private String payload;

		Text(String address)
		{
			this.address = address;
		}

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public Date getTimestamp()
		{
			return null;
		}

		public String getPayloadText()
		{
			return payload;
		}

		public void setPayloadText(String text)
		{
			payload = text;
		}
	}
}
