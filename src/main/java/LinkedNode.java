/**
 * Linked list node holding a key and its data.
 */
public final class LinkedNode {

    /**
     * Links in both directions; code that changes the list must update prev and next together.
     */
    public String key;
    public byte[] data;
    public LinkedNode prev;
    public LinkedNode next;
}
