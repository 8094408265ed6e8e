package lib;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the connection layer the game was converted onto: "sms://" addresses go to the
 * SMS network stand-in, everything else to the platform's connector.
 */
public final class Connector
{
	public static Connection open(String url) throws IOException
	{
		if (url.startsWith("sms://"))
		{
			return new SmsNetwork(url);
		}
		return javax.microedition.io.Connector.open(url);
	}
}
