/*
 * Stores a growable sequence of bytes in a public array plus a count of used slots. add appends
 * and grows the array through ensureCapacity when it is full, removeAt shifts later bytes left,
 * and equals and toString look only at the first elementCount bytes. Callers may read data and
 * elementCount directly, so any bytes past the count are leftovers rather than content.
 */
package unnamed;

public final class ByteVector {

    public byte[] data;
    public int elementCount;
    public int capacityIncrement;

    public ByteVector() {
        this(16);
    }
        
    public ByteVector(int initialCapacity) {
        // A zero or negative request becomes a capacity of 1, and the growth step is 0, so the
        // array doubles whenever it fills.
        this(Math.max(1, initialCapacity), 0);
    }

    private ByteVector(int initialCapacity, int capacityIncrement) {
        if (initialCapacity >= 0) {
            data = new byte[initialCapacity];
            elementCount = 0;
            this.capacityIncrement = capacityIncrement;
        }
        else {
            throw new IllegalArgumentException(
            new StringBuffer("Illegal Capacity: ").append(initialCapacity).toString()
            );
        }
    }

    private void ensureCapacity(int minimumCapacity) {
        int capacity = data.length;
        if (minimumCapacity > capacity) {
            // With no fixed step the capacity doubles: a 16-byte array that needs 17 slots grows
            // to 32; if one step is still too small, the requested size is used instead.
            int newCapacity = (capacityIncrement > 0) ? (capacity + capacityIncrement) : (capacity << 1);
            if (newCapacity < minimumCapacity) {
                newCapacity = minimumCapacity;
            }
            byte[] newData = new byte[newCapacity];
            System.arraycopy(data, 0, newData, 0, Math. min(data.length, newCapacity));
            data = newData;
        } 
    }

    public final boolean isEmpty() {
        return elementCount == 0;
    }

    public final byte get(int index) {
        return data[index];
    }

    public final void add(byte value) {
        if (elementCount >= data.length) {
            ensureCapacity(elementCount + 1);
            // After growing, the retry finds room and stores the byte through the else branch.
            add(value);
        }
        else {
            data[elementCount++] = value;
        }
    }

    public final byte removeAt(int index) {
        // The index is checked only against the array length, not against elementCount, so callers
        // must keep it below the count.
        byte oldValue = data[index];
        elementCount--;
        // Slides every byte after index one place left; the old last byte stays in the array just
        // past the new count.
        System.arraycopy(data, index + 1, data, index, elementCount - index);
        return oldValue;
    }

    public final void removeAllElements() {
        // Keeps the array and its contents; only the count drops, so the capacity is reused by
        // later adds.
        elementCount = 0;
    }

    public final boolean equals(Object o) {
        boolean same = false;
        if (o instanceof ByteVector) {
            ByteVector bv = (ByteVector)o;
            same = compareData(data, elementCount, bv.data, bv.elementCount) == 0;
        }
        return same;
    }

    // compares the first n bytes of b1 with the first n2 bytes of b2
    private static int compareData(byte[] b1, int n, byte[] b2, int n2) {
        if (b1 == b2) {
            return 0;
        }

        if (b1 == null) {
            return -1;
        }

        if (b2 == null) {
            return 1;
        }

        // Different counts decide first and return their difference, e.g. 3 against 5 gives -2;
        // equal counts fall through to a byte-by-byte signed comparison that returns -1 or 1.
        int diff = n - n2;
        if (diff != 0) {
            return diff;
        }

        for (int i = 0; i < n; i++) {
            diff = b1[i] - b2[i];
            if (diff != 0) {
                return diff < 0 ? -1 : 1;
            }
        }

        return 0;
    }

    public final String toString() {
        if (elementCount == 0) {
            return "[]";
        }

        StringBuffer buff = new StringBuffer();
        buff.append('[');
        // Produces text such as [1, -2, 3].
        for (int i = 0; i < elementCount; i++) {
            if (i != 0) {
                buff.append(",").append(" ");
            }
            buff.append(data[i]);
        }

        buff.append(']');
        return buff.toString();
    }
}
