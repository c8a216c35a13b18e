/*
 * Carries a key with a sequence and an offset, and checks whether they form a usable position.
 */
package event.report;

import android.text.TextUtils;

public class OffsetKey {

    public String key;
    public long sequence;
    public long offset = 0;

    /**
     * The second argument becomes the sequence, and offset keeps its default of 0.
     */
    public OffsetKey(String key, long offset) {
        this.key = key;
        this.sequence = offset;
    }

    public OffsetKey(String key, long offetSeq, long offset) {
        this.key = key;
        this.sequence = offetSeq;
        this.offset = offset;
    }

    public String getKey() {
        return key;
    }

    public long getSequence() {
        return sequence;
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Example: ("a", 0) fails because the sequence must be positive; a null or empty key fails
     * before the numbers are checked.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return sequence > 0 && offset >= 0;
    }
}
