/**
 * Carries the object that fired a command and a consumed flag that consume sets; getCommand
 * returns the source only when it is an ActionItem, else null.
 */
public final class CommandEvent {
	
    public Object      source;
    public boolean     consumed;

    public CommandEvent(Object source) {
    	this.source = source;
    }
    
    public CommandEvent(Object source, int commandid) {
    	this.source = source;
    }

    public final void consume() {
        consumed = true;
    }

	public final ActionItem getCommand() {
		if (source instanceof ActionItem) {
        	return (ActionItem) source;
        }
        return null;
	}
}
