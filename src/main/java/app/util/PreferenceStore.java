package app.util;

import android.content.Context;

/**
 * The name most callers give to {@link PreferencesUtil}: one preferences file, with all its
 * members in PreferencesUtil.
 */
public class PreferenceStore extends PreferencesUtil {
    public PreferenceStore(Context context, String prefName) {
        super(context, prefName);
    }
}
