// Stand-in for an SMS (WMA) connection, absent from MicroEmulator 2.0.4: its Connector opens "sms://..." through the class org.microemu.cldc.sms.Connection; each sent message goes to an outbox file and stdout.
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * MicroEmulator's ConnectorImpl loads "org.microemu.cldc." + protocol + ".Connection", makes one
 * with the no-argument constructor and calls openConnection(url, mode, timeouts). Text messages
 * only. send() appends each message to the outbox file named by the system property "sms.outbox"
 * (default run/sms-outbox.txt, UTF-8): a line "To: <address>" (the URL, e.g. sms://+123), the
 * text, then a line "--"; and prints "SMS to <address>: <text>".
 */
public class Connection implements MessageConnection, ConnectionImplementation {

	private String address;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		Connection c = new Connection();
		c.address = name;
		return c;
	}

	public Message newMessage(String type) {
		return new Text(this.address);
	}

	public void send(Message msg) throws IOException {
		TextMessage m = (TextMessage) msg;
		File outbox = new File(System.getProperty("sms.outbox", "run/sms-outbox.txt"));
		synchronized (Connection.class) {
			if (outbox.getParentFile() != null) {
				outbox.getParentFile().mkdirs();
			}
			Writer w = new OutputStreamWriter(new FileOutputStream(outbox, true), "UTF-8");
			try {
				w.write("To: " + m.getAddress() + "\n" + m.getPayloadText() + "\n--\n");
			} finally {
				w.close();
			}
		}
		System.out.println("SMS to " + m.getAddress() + ": " + m.getPayloadText());
	}

	public void close() throws IOException {
	}

	private static final class Text implements TextMessage {

		private final String address;

		private String payload;

		Text(String address) {
			this.address = address;
		}

		public String getAddress() {
			return this.address;
		}

		public String getPayloadText() {
			return this.payload;
		}

		public void setPayloadText(String data) {
			this.payload = data;
		}
	}
}
