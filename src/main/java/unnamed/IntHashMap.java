/*
 * Looks up values by int key in eleven chained buckets, returning null when no entry in the key's
 * chain matches.
 */
package unnamed;

public final class IntHashMap {

    private HashEntry buckets[] = new HashEntry[11];

    public final Object get(int key)
    {
        HashEntry table[] = buckets;
        // Masking the sign bit keeps the index non-negative: key -1 gives 2147483647 % 11 = 1.
        int index = (key & 0x7fffffff) % table.length;
        for(HashEntry entry = table[index]; entry != null; entry = entry.next)
            if(entry.key == key)
                return entry.value;

        return null;
    }
}
