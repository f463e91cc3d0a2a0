import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends text as an SMS to phone through WMA ("sms://" + phone). Runs on its own thread; a failure
 * is only printed, the callers show nothing.
 */
public final class MessageSender implements Runnable {

	private final String text;

	private final String phone;

	public MessageSender(String text, String phone) {
		this.text = text;
		this.phone = phone;
	}

	public void run() {
		try {
			MessageConnection conn = (MessageConnection) Connector.open("sms://" + this.phone);
			try {
				TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
				msg.setPayloadText(this.text);
				conn.send(msg);
			} finally {
				conn.close();
			}
		} catch (IOException e) {
			System.err.println("SMS to " + this.phone + " not sent: " + e);
		}
	}
}
