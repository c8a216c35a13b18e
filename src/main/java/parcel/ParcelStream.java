package parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.sparse.KeyValueMap;

import java.lang.reflect.Method;

/**
 * NOT a generic Parcel stream, we use it to read and write Parcel data within
 * nested blocks. Each block consists of:
 * <ol>
 * <li>int size : the total block size in bytes</li>
 * <li>int key : an int to identify the entry type</li>
 * <li>... an arbitrary data stream here ...</li>
 * </ol>
 *
 * On reading, we can predict when this block finishes, so we can skip any
 * unknown entries.
 *
 * On writing, we can go back to fill in the block header once we know the
 * actual data written
 */
public class ParcelStream extends ParcelStreamBase {
    /** what we read from or write to */
    public final Parcel parcel;
    /** where in the stream we start to read, so it can be sub-stream */
    public final int startPosition;
    /** we must not read beyond this point */
    public final int endPosition;
    /** can be used to show nested blocks */
    public final String indent;
    /** on writing, remember the position that's of the block length */
    public final SparseIntArray positions;
    /** on reading, where the next block starts */
    public int position;
    /** on writing, the key of the open block */
    public int pendingKey;
    /** on reading, the key of the current block */
    public int currentKey;

    /**
     * using parcel data position and data size, usually for top level stream
     * @param parcel what we read from or write to
     */
    public ParcelStream(Parcel parcel) {
        // Top-level stream: spans from the current data position to the end of the parcel data,
        // with no indent and fresh, empty reader, writer and class maps.
        this(parcel,
                parcel.dataPosition(),
                parcel.dataSize(),
                "",
                new KeyValueMap<String, Method>(),
                new KeyValueMap<String, Method>(),
                new KeyValueMap<String, Class>());
    }

    /**
     * full constructor for everything
     *
     * @param parcel what we read from or write to
     * @param startPosition where in the stream we start to read
     * @param endPosition we must not read beyond this position
     */
    public ParcelStream(Parcel parcel, int startPosition, int endPosition,
                         String indent, KeyValueMap<String, Method> readers,
                         KeyValueMap<String, Method> writers, KeyValueMap<String, Class> classes) {
        super(readers, writers, classes);
        positions = new SparseIntArray();
        pendingKey = -1;
        currentKey = -1;
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.position = startPosition;
        this.indent = indent;
    }

    @Override
    public void closeBlock() {
        // Only a block opened by openBlock has a size field to patch. pendingKey stays -1 until
        // then, so closing with no open block writes nothing.
        if(pendingKey >= 0) {
            int start = positions.get(pendingKey);
            int pos = parcel.dataPosition();
            // go back and fill in the block length
            parcel.setDataPosition(start);
            // The length counts from the size field itself, so it covers the 8-byte header plus
            // the data. A block holding one int stores 12. seekKey depends on this when it adds
            // length to the block start.
            parcel.writeInt(pos - start);
            parcel.setDataPosition(pos);
        }
    }

    /**
     * create nested stream, for read or write
     * @return nested stream
     */
    @Override
    public ParcelStreamBase createNested() {
        // The nested stream starts at the current data position. After seekKey has stepped past a
        // block, position marks where the next block starts, so the nested stream ends there.
        // Otherwise it keeps the parent's end.
        return new ParcelStream(parcel, parcel.dataPosition(),
                position == startPosition ? endPosition : position,
                indent + "  ",
                readers,
                writers, classes);
    }

    /**
     * @return true if read one value that is not 0
     */
    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    /**
     * @return null if byte[] length is negative
     */
    @Override
    public byte[] readByteArray() {
        byte[] data = null;
        int length = parcel.readInt();
        // A negative length is the null marker that writeByteArray writes as -1.
        if (length >= 0) {
            data = new byte[length];
            parcel.readByteArray(data);
        }
        return data;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public boolean seekKey(int key) {
        while(position < endPosition) {
            if(currentKey == key) {
                return true;
            }
            // Keys are compared as decimal strings, so blocks must be written in that order: 10
            // comes before 9. Once the current key sorts after the target, the target cannot
            // follow, and the search stops.
            if(String.valueOf(currentKey).compareTo(String.valueOf(key)) > 0) {
                break;
            }

            // move to next key
            parcel.setDataPosition(position);
            // Reads the header of the block at position and leaves the data position just past the
            // key, at the block's data.
            int length = parcel.readInt();
            currentKey = parcel.readInt();
            position += length;
        }
        return currentKey == key;
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    /**
     * @return the object read from stream
     */
    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public void openBlock(int key) {
        // Opening a block closes the previous one, so blocks at one level follow each other and do
        // not nest. positions keeps one start per key, and a repeated key overwrites it.
        closeBlock();
        pendingKey = key;
        positions.put(key, parcel.dataPosition());
        // The size is a placeholder that closeBlock overwrites.
        writeInt(0);
        writeInt(key);
    }

    @Override
    public void writeBoolean(boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] data) {
        if (data != null) {
            parcel.writeInt(data.length);
            parcel.writeByteArray(data);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, parcel, 0);
    }

    @Override
    public void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeString(String value) {
        parcel.writeString(value);
    }
}
