package android.support.v4.util;

/**
 * Sorted int keys mapped to objects in two parallel arrays. mKeys[0..mSize) stays ascending, so
 * every lookup is a binary search. Removal only marks a slot DELETED, and the arrays are compacted
 * later by gc().
 */
public final class SparseArrayCompat {
    // Marker stored in place of removed values.
    private static final Object DELETED = new Object();
    // Set when removed entries still have to be compacted.
    private boolean mGarbage = false;
    private int[] mKeys;
    private Object[] mValues;
    private int mSize;

    private SparseArrayCompat(byte b) {
        // Example: 10 entries need 40 bytes, which rounds up to 64 - 12 = 52 bytes, so the arrays
        // start with 13 slots.
        int idealIntArraySize = idealIntArraySize(10);
        this.mKeys = new int[idealIntArraySize];
        this.mValues = new Object[idealIntArraySize];
        this.mSize = 0;
    }

    public SparseArrayCompat() {
        this((byte) 0);
    }

    // Number of stored mappings.
    public final int size() {
        if (this.mGarbage) {
            gc();
        }
        return this.mSize;
    }

    // Value mapped to the key, or null.
    public final Object get(int key) {
        // get does not compact first, so a DELETED slot still carries its key and must be treated
        // as absent.
        int binarySearch = binarySearch(this.mKeys, this.mSize, key);
        if (binarySearch < 0 || this.mValues[binarySearch] == DELETED) {
            return null;
        }
        return this.mValues[binarySearch];
    }

    // Adds or replaces the mapping for the key.
    public final void put(int key, Object value) {
        int binarySearch = binarySearch(this.mKeys, this.mSize, key);
        if (binarySearch >= 0) {
            this.mValues[binarySearch] = value;
            return;
        }
        // index is the insertion point. If that slot is DELETED, its key sits between the new
        // key's neighbours, so reusing the slot keeps the keys sorted without shifting.
        int index = ~binarySearch;
        if (index >= this.mSize || this.mValues[index] != DELETED) {
            // Compaction runs only when the arrays are full. It moves entries, so the insertion
            // point has to be searched again.
            if (this.mGarbage && this.mSize >= this.mKeys.length) {
                gc();
                index = ~binarySearch(this.mKeys, this.mSize, key);
            }
            if (this.mSize >= this.mKeys.length) {
                // Example: growing from 13 entries asks for 14 * 4 = 56 bytes, which rounds up to
                // 128 - 12 = 116 bytes, giving 29 slots.
                int idealIntArraySize = idealIntArraySize(this.mSize + 1);
                int[] newKeys = new int[idealIntArraySize];
                Object[] newValues = new Object[idealIntArraySize];
                System.arraycopy(this.mKeys, 0, newKeys, 0, this.mKeys.length);
                System.arraycopy(this.mValues, 0, newValues, 0, this.mValues.length);
                this.mKeys = newKeys;
                this.mValues = newValues;
            }
            // Shifts the tail one slot to the right to open index. Nothing is shifted when
            // appending at the end.
            if (this.mSize - index != 0) {
                System.arraycopy(this.mKeys, index, this.mKeys, index + 1, this.mSize - index);
                System.arraycopy(this.mValues, index, this.mValues, index + 1, this.mSize - index);
            }
            this.mKeys[index] = key;
            this.mValues[index] = value;
            this.mSize++;
            return;
        }
        this.mKeys[index] = key;
        this.mValues[index] = value;
    }

    // Removes all mappings.
    public final void clear() {
        // Values are nulled so the map no longer references them. Keys and capacity are kept.
        int count = this.mSize;
        Object[] values = this.mValues;
        for (int index = 0; index < count; index++) {
            values[index] = null;
        }
        this.mSize = 0;
        this.mGarbage = false;
    }

    // Removes the mapping for the key, if any.
    public final void delete(int key) {
        int binarySearch = binarySearch(this.mKeys, this.mSize, key);
        // Only a live entry sets mGarbage. Deleting an absent or already deleted key changes
        // nothing.
        if (binarySearch >= 0 && this.mValues[binarySearch] != DELETED) {
            this.mValues[binarySearch] = DELETED;
            this.mGarbage = true;
        }
    }

    // Removes the mapping at the given index.
    public final void removeAt(int index) {
        // index refers to the uncompacted arrays, since no gc() runs first.
        if (this.mValues[index] != DELETED) {
            this.mValues[index] = DELETED;
            this.mGarbage = true;
        }
    }

    // Compacts the arrays by dropping removed entries.
    private void gc() {
        // Copies live entries forward in their original order, so the keys stay sorted.
        int count = this.mSize;
        int[] keys = this.mKeys;
        Object[] values = this.mValues;
        int target = 0;
        for (int source = 0; source < count; source++) {
            Object value = values[source];
            if (value != DELETED) {
                if (source != target) {
                    keys[target] = keys[source];
                    values[target] = value;
                }
                target++;
            }
        }
        this.mGarbage = false;
        this.mSize = target;
    }

    // Key at the given index.
    public final int keyAt(int index) {
        // Positional access compacts first, so indexes 0..size()-1 cover only live entries.
        if (this.mGarbage) {
            gc();
        }
        return this.mKeys[index];
    }

    // Value at the given index.
    public final Object valueAt(int index) {
        if (this.mGarbage) {
            gc();
        }
        return this.mValues[index];
    }

    // Index of the key, or a negative value if absent.
    public final int indexOfKey(int key) {
        if (this.mGarbage) {
            gc();
        }
        return binarySearch(this.mKeys, this.mSize, key);
    }

    // Binary search; returns the complement of the insertion point when not found.
    private static int binarySearch(int[] array, int size, int value) {
        // lo and hi are exclusive bounds, with array[lo] < value <= array[hi], where lo = -1 and
        // hi = size lie outside the array. Example: keys {2, 5, 9} and value 6 end with hi = 2;
        // array[2] is 9, so the result is ~2 = -3.
        int lo = -1;
        int hi = size;
        while (hi - lo > 1) {
            int mid = (hi + lo) / 2;
            if (array[mid] < value) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        if (hi == size) {
            // The value is above every key, so the insertion point is the end.
            return ~size;
        }
        if (array[hi] == value) {
            return hi;
        }
        return ~hi;
    }

    // Rounds a capacity up to a size that fits allocation buckets well.
    private static int idealIntArraySize(int size) {
        // Picks the smallest (1 << bits) - 12 bytes that holds the request. If none up to 2^31
        // fits, bytes is left as it is and size comes back unchanged.
        int bytes = size * 4;
        for (int bits = 4; bits < 32; bits++) {
            if (bytes <= (1 << bits) - 12) {
                bytes = (1 << bits) - 12;
                break;
            }
        }
        return bytes / 4;
    }
}
