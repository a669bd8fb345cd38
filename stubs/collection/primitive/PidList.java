/*
 * Stand-in for the primitive int list used by mPaaS (collection.primitive): a growable list of
 * process or thread ids.
 */
package collection.primitive;

import java.util.Arrays;

public class PidList {

    private int[] values;
    private int size;

    public PidList(int initialCapacity) {
        values = new int[Math.max(1, initialCapacity)];
    }

    public void add(int value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public int get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return values[index];
    }

    public int size() {
        return size;
    }
}
