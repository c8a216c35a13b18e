package app.zennetia;

/**
 * md5 context
 *
 */
public class Md5Context {

    private byte[] buffer;
    private int[] state;
    private long count;
    /**
     * constructor method
     */
    public Md5Context() {
        // 64-byte block buffer and the four-word chaining state for MD5.
        buffer = new byte[0x40];
        count = 0L;
        state = new int[4];
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
    }

    /**
     * constructor method
     *
     * @param context context
     */
    public Md5Context(Md5Context context) {
        this();
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = context.buffer[i];
        }
        for (int i = 0; i < state.length; i++) {
            state[i] = context.state[i];
        }
        count = context.count;
    }

    /**
     * getBuffer
     *
     * @return byte[]
     */
    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * getCount
     *
     * @return long
     */
    public long getCount() {
        return count;
    }

    /**
     * getState
     *
     * @return int[]
     */
    public int[] getState() {
        return state;
    }

    /**
     * setBuffer
     *
     * @param buffer buffer
     */
    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    /**
     * setCount
     *
     * @param count count
     */
    public void setCount(long count) {
        this.count = count;
    }

    /**
     * setState
     *
     * @param state state
     */
    public void setState(int[] state) {
        this.state = state;
    }
}
