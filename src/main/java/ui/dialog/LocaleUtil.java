/*
 * Reduces the system locale, read through the activity manager, to a language code and checks that
 * code against a fixed set of right-to-left languages. A remote failure yields an empty string,
 * which isRtlLanguage treats as left-to-right.
 */
package ui.dialog;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * utility for language
 */
public abstract class LocaleUtil {
    /**
     * 从右向左书写的语言
     */
    public static Set<String> rtlLanguages = new HashSet<String>();

    // rtl
    static {
        rtlLanguages.add("ar"); // arabic
        rtlLanguages.add("fa"); // persian
        rtlLanguages.add("ur"); // urdu
        rtlLanguages.add("iw"); // hebrew
    }

    public static String getLanguage() {
        IActivityManager am = ActivityManagerNative.getDefault();
        try {
            Configuration config = am.getConfiguration();
            // A host whose activity manager keeps no configuration answers null; the system
            // resources carry the same locale.
            if (config == null) {
                config = Resources.getSystem().getConfiguration();
            }
            if (config.locale.toString().split("_").length < 1) {
                return "";
            }

            // European Portuguese is returned whole to set it apart from other pt locales. Every
            // other locale returns the part before the first underscore, so en_US gives en and ar
            // gives ar.
            if ("pt_PT".equals(config.locale.toString())) {
                return "pt_PT";
            }

            return config.locale.toString().split("_")[0];
        } catch (RemoteException e) {
            return "";
        }
    }

    /**
     * 判断系统语言是否为从右向左书写的语言
     * @return 是则返回true
     */
    public static boolean isRtlLanguage() {
        boolean ret = false;
        String language = getLanguage();
        // Exact, case-sensitive lookup, so "pt_PT" and an empty string never match.
        if (language != null && !TextUtils.isEmpty(language) && rtlLanguages.contains(language)) {
            ret = true;
        }

        return ret;
    }
}
