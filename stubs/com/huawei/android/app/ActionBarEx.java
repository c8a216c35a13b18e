package com.huawei.android.app;

/**
 * Stand-in for the legacy vendor's action bar extensions: the same as {@link com.hihonor.android.widget.ActionBarEx}.
 */
public class ActionBarEx extends com.hihonor.android.widget.ActionBarEx {
}
