package unnamed;

public final class IntHashMap {

    private HashEntry buckets[] = new HashEntry[11];

    public final Object get(int i)
    {
        HashEntry table[] = buckets;
        int j = (i & 0x7fffffff) % table.length;
        for(HashEntry hashentry = table[j]; hashentry != null; hashentry = hashentry.next)
            if(hashentry.key == i)
                return hashentry.value;

        return null;
    }
}
