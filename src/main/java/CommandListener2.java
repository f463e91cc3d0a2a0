/**
 * Receives the action of a command, a button or a list.
 */
public interface CommandListener2 {
	void actionPerformed(CommandEvent event);
}
