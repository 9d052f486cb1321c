package android.support.v4.b;

public final class c {
    // Marker stored in place of removed values.
    private static final Object a = new Object();
    // Set when removed entries still have to be compacted.
    private boolean b = false;
    private int[] c;
    private Object[] d;
    private int e;

    private c(byte b) {
        int idealIntArraySize = g(10);
        this.c = new int[idealIntArraySize];
        this.d = new Object[idealIntArraySize];
        this.e = 0;
    }

    public c() {
        this((byte) 0);
    }

    // Number of stored mappings.
    public final int a() {
        if (this.b) {
            c();
        }
        return this.e;
    }

    // Value mapped to the key, or null.
    public final Object a(int key) {
        int binarySearch = a(this.c, this.e, key);
        if (binarySearch < 0 || this.d[binarySearch] == a) {
            return null;
        }
        return this.d[binarySearch];
    }

    // Adds or replaces the mapping for the key.
    public final void a(int key, Object value) {
        int binarySearch = a(this.c, this.e, key);
        if (binarySearch >= 0) {
            this.d[binarySearch] = value;
            return;
        }
        int index = binarySearch ^ -1;
        if (index >= this.e || this.d[index] != a) {
            if (this.b && this.e >= this.c.length) {
                c();
                index = a(this.c, this.e, key) ^ -1;
            }
            if (this.e >= this.c.length) {
                int idealIntArraySize = g(this.e + 1);
                int[] newKeys = new int[idealIntArraySize];
                Object[] newValues = new Object[idealIntArraySize];
                System.arraycopy(this.c, 0, newKeys, 0, this.c.length);
                System.arraycopy(this.d, 0, newValues, 0, this.d.length);
                this.c = newKeys;
                this.d = newValues;
            }
            if (this.e - index != 0) {
                System.arraycopy(this.c, index, this.c, index + 1, this.e - index);
                System.arraycopy(this.d, index, this.d, index + 1, this.e - index);
            }
            this.c[index] = key;
            this.d[index] = value;
            this.e++;
            return;
        }
        this.c[index] = key;
        this.d[index] = value;
    }

    // Removes all mappings.
    public final void b() {
        int count = this.e;
        Object[] values = this.d;
        for (int index = 0; index < count; index++) {
            values[index] = null;
        }
        this.e = 0;
        this.b = false;
    }

    // Removes the mapping for the key, if any.
    public final void b(int key) {
        int binarySearch = a(this.c, this.e, key);
        if (binarySearch >= 0 && this.d[binarySearch] != a) {
            this.d[binarySearch] = a;
            this.b = true;
        }
    }

    // Removes the mapping at the given index.
    public final void c(int index) {
        if (this.d[index] != a) {
            this.d[index] = a;
            this.b = true;
        }
    }

    // Compacts the arrays by dropping removed entries.
    private void c() {
        int count = this.e;
        int[] keys = this.c;
        Object[] values = this.d;
        int target = 0;
        for (int source = 0; source < count; source++) {
            Object value = values[source];
            if (value != a) {
                if (source != target) {
                    keys[target] = keys[source];
                    values[target] = value;
                }
                target++;
            }
        }
        this.b = false;
        this.e = target;
    }

    // Key at the given index.
    public final int d(int index) {
        if (this.b) {
            c();
        }
        return this.c[index];
    }

    // Value at the given index.
    public final Object e(int index) {
        if (this.b) {
            c();
        }
        return this.d[index];
    }

    // Index of the key, or a negative value if absent.
    public final int f(int key) {
        if (this.b) {
            c();
        }
        return a(this.c, this.e, key);
    }

    // Binary search; returns the complement of the insertion point when not found.
    private static int a(int[] array, int size, int value) {
        int lo = -1;
        int hi = size + 0;
        while (hi - lo > 1) {
            int mid = (hi + lo) / 2;
            if (array[mid] < value) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        if (hi == size + 0) {
            return ~(size + 0);
        }
        if (array[hi] == value) {
            return hi;
        }
        return ~hi;
    }

    // Rounds a capacity up to a size that fits allocation buckets well.
    private static int g(int size) {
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
