package prefs;

import android.content.Context;

import app.util.PreferencesUtil;

/**
 * The name most callers give to {@link PreferencesUtil}: one preferences file, with all its
 * members in PreferencesUtil.
 */
public class PreferenceStore extends PreferencesUtil {
    /**
     * Adds nothing to PreferencesUtil. prefName goes straight to its constructor.
     */
    public PreferenceStore(Context context, String prefName) {
        super(context, prefName);
    }
}
