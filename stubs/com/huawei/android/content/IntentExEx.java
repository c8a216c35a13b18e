package com.huawei.android.content;

/**
 * Stand-in for the legacy vendor's intent flags: the same as {@link com.hihonor.android.content.IntentExEx}.
 */
public class IntentExEx extends com.hihonor.android.content.IntentExEx {
}
