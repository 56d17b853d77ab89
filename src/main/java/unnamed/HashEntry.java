/*
 * Chain node pairing an int key with a value for IntHashMap buckets.
 */
package unnamed;

public final class HashEntry {

    public int key;
    public Object value;
    public HashEntry next;

}
