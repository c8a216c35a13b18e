package progress;

import android.content.Context;

/**
 * What a text of the execute screen shows, kept so that it can be shown again in a new locale or
 * configuration: a string resource (kind 1) or the result counts (kind 2).
 */
public class ModuleTextState {
    private final int kind;
    private final int resId;
    /**
     * Null for kind 1. For kind 2 these are the counts as given, not copied.
     */
    private final Integer[] values;

    public ModuleTextState(int resId) {
        this.kind = 1;
        this.resId = resId;
        this.values = null;
    }

    public ModuleTextState(Integer[] values) {
        this.kind = 2;
        this.resId = 0;
        this.values = values;
    }

    public int getKind() {
        return kind;
    }

    public Integer[] getValues() {
        return values;
    }

    /**
     * Reads only resId, which suits kind 1. The text of kind 2 is built from getValues.
     */
    public String resolve(Context context) {
        return context.getString(resId);
    }
}
