/*
 * Maps int keys to objects using two parallel arrays kept sorted by key, so lookups binary-search
 * the first size slots. Removing an entry only swaps its value for the DELETED marker and sets the
 * garbage flag, and gc() later slides the live entries down and shrinks size. size() and every
 * index-based accessor except removeAt run gc() first when garbage is set, so their indexes are
 * compacted positions, while get and getOrDefault simply skip the marker. put appends in place
 * when the key is larger than the last stored key and otherwise hands over to insert.
 */
package app.sparse;

public class SparseMap<E> implements Cloneable {
    // Marker for removed entries; they are compacted lazily by gc()
    public static final Object DELETED = new Object();
    /**
     * Sorted ascending over indices 0 to size-1; slots at or beyond size are spare capacity with
     * no meaning.
     */
    public int[] keys;
    /**
     * True while a slot below size may hold DELETED; gc() and clear() reset it.
     */
    public boolean garbage;
    public int size;
    /**
     * Parallel to keys: values[i] belongs to keys[i] and may be the DELETED marker.
     */
    public Object[] values;

    public SparseMap() {
        this(10);
    }

    public SparseMap(int initialCapacity) {
        garbage = false;
        int capacity = initialCapacity;
        // A capacity of zero shares the helper's empty arrays; the first put or insert then
        // allocates, because size >= keys.length already holds.
        if (capacity == 0) {
            this.keys = ContainerHelpers.EMPTY_INTS;
            this.values = ContainerHelpers.EMPTY_OBJECTS;
            return;
        }
        capacity = ContainerHelpers.idealIntArraySize(capacity);
        this.keys = new int[capacity];
        this.values = new Object[capacity];
    }

    public void put(int key, E value) {
        Object[] nv;
        int[] nk;
        int i = 0;
        // Appending keeps the keys sorted without a search when the map is empty or the key beats
        // the last stored key. Example: keys {2, 5}, put(9) writes index 2, while put(3) goes to
        // insert.
        if (this.size == 0 || key > this.keys[this.size - 1]) {
            // Compacting only when the arrays are full may free a slot and avoid growing them.
            if (this.garbage && this.size >= this.keys.length) {
                gc();
            }
            i = this.size;
            if (i >= this.keys.length) {
                // Both arrays grow together and keep their old contents, so keys and values stay
                // parallel.
                i = ContainerHelpers.idealIntArraySize(i + 1);
                nk = new int[i];
                nv = new Object[i];
                System.arraycopy(this.keys, 0, nk, 0, this.keys.length);
                System.arraycopy(this.values, 0, nv, 0, this.values.length);
                this.keys = nk;
                this.values = nv;
            }
            i = this.size;
            this.keys[i] = key;
            this.values[i] = value;
            this.size = i + 1;
            return;
        }
        insert(key, value);
    }

    public void clear() {
        int n = this.size;
        Object[] values = this.values;
        // Only values are nulled so the objects can be collected; stale keys remain but lie beyond
        // size.
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }
        this.size = 0;
        this.garbage = false;
    }

    @Override
    public SparseMap<E> clone() {
        try {
            // super.clone() copies fields shallowly, so both arrays are cloned to keep the copy
            // from sharing storage; the stored value objects are still shared.
            SparseMap<E> clone = (SparseMap) super.clone();
            clone.keys = (int[]) this.keys.clone();
            clone.values = (Object[]) this.values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public final void gc() {
        int n = this.size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;
        // Two-pointer compaction: i scans every slot below size and o counts live entries, so each
        // live entry moves to index o in its original order. Example: values {A, DELETED, B}
        // become {A, B, null} with size 2.
        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }
                o++;
            }
        }
        this.garbage = false;
        this.size = o;
    }

    public E get(int key) {
        return getOrDefault(key, null);
    }

    public E getOrDefault(int key, E valueIfKeyNotFound) {
        E result = valueIfKeyNotFound;
        // No compaction here; a hit on a DELETED slot counts as absent and yields the default.
        int i = ContainerHelpers.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            Object obj = this.values[i];
            if (obj != DELETED) {
                result = (E) obj;
            }
        }
        return result;
    }

    public int indexOfValue(E value) {
        // Compacting first makes the returned index line up with keyAt and valueAt. Values are
        // compared by identity, not equals.
        if (this.garbage) {
            gc();
        }
        for (int i = 0; i < this.size; i++) {
            if (this.values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public int keyAt(int index) {
        if (this.garbage) {
            gc();
        }
        return this.keys[index];
    }

    public void insert(int key, E value) {
        int i = ContainerHelpers.binarySearch(this.keys, this.size, key);
        // An existing key is overwritten, which also revives a slot that held DELETED.
        if (i >= 0) {
            this.values[i] = value;
            return;
        }
        // A negative search result is read as the complement of the insertion point, e.g. -3 gives
        // index 2.
        int insertIndex = ~i;
        // A removed entry sitting exactly where the key belongs is reused in place without
        // shifting; order holds because the new key lies between that slot's neighbours.
        if (insertIndex < this.size && this.values[insertIndex] == DELETED) {
            this.keys[insertIndex] = key;
            this.values[insertIndex] = value;
            return;
        }
        // Compaction moves entries, so the insertion point has to be searched again.
        if (this.garbage && this.size >= this.keys.length) {
            gc();
            insertIndex = ~ContainerHelpers.binarySearch(this.keys, this.size, key);
        }
        i = this.size;
        if (i >= this.keys.length) {
            i = ContainerHelpers.idealIntArraySize(this.size + 1);
            int[] nkeys = new int[i];
            Object[] nvalues = new Object[i];
            System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
            this.keys = nkeys;
            this.values = nvalues;
        }
        // Number of entries at or after the insertion point; they shift right by one to open the
        // slot.
        i = this.size - insertIndex;
        if (i != 0) {
            System.arraycopy(this.keys, insertIndex, this.keys, insertIndex + 1, i);
            System.arraycopy(this.values, insertIndex, this.values, insertIndex + 1, this.size - insertIndex);
        }
        this.keys[insertIndex] = key;
        this.values[insertIndex] = value;
        this.size++;
    }

    public void delete(int key) {
        int i = ContainerHelpers.binarySearch(this.keys, this.size, key);
        // Only live entries are marked, so deleting a missing or already removed key changes
        // nothing.
        if (i >= 0 && this.values[i] != DELETED) {
            this.values[i] = DELETED;
            this.garbage = true;
        }
    }

    public void removeAt(int index) {
        // The index is a raw, uncompacted position, since this method does not run gc() first.
        if (this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.garbage = true;
        }
    }

    public int size() {
        if (this.garbage) {
            gc();
        }
        return this.size;
    }

    public E valueAt(int index) {
        if (this.garbage) {
            gc();
        }
        return (E) this.values[index];
    }

    @Override
    public String toString() {
        // size() compacts, so the loop reads contiguous live entries and keyAt and valueAt do not
        // compact again.
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(this.size * 28);
        buffer.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append(keyAt(i));
            buffer.append('=');
            Object value = valueAt(i);
            // Prevents endless recursion into this map's own toString when it stores itself as a
            // value.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
