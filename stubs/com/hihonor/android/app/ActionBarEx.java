package com.hihonor.android.app;

/**
 * Stand-in for the vendor SDK's action bar extensions: the same as {@link com.hihonor.android.widget.ActionBarEx}.
 */
public class ActionBarEx extends com.hihonor.android.widget.ActionBarEx {
}
