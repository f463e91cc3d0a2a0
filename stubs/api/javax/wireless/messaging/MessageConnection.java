// Stand-in for the WMA (JSR-120) MessageConnection, absent from MicroEmulator 2.0.4; Connector.open("sms://...") returns org.microemu.cldc.sms.Connection.
package javax.wireless.messaging;

import java.io.IOException;

public interface MessageConnection extends javax.microedition.io.Connection {

	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
