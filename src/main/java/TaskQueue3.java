/**
 * Queue of painters. hasWork reports whether any are pending.
 */
public abstract interface TaskQueue3 {
    public abstract boolean hasWork();

    public abstract void enqueue(Painter painter);
}
