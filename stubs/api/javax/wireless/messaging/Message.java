// Stand-in for the WMA (JSR-120) Message, absent from MicroEmulator 2.0.4; implemented by org.microemu.cldc.sms.Connection.
package javax.wireless.messaging;

public interface Message {

	String getAddress();
}
