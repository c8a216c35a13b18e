package h4;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's initializer: the stand-in SDK needs no set-up.
 */
public class BiInitializer {
    public static void init(Context context) {
    }
}
