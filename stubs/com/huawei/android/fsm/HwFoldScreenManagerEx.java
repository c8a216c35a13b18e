package com.huawei.android.fsm;

/**
 * Stand-in for the legacy vendor's fold screen manager: the same as {@link com.hihonor.android.fsm.HwFoldScreenManagerEx}.
 */
public class HwFoldScreenManagerEx extends com.hihonor.android.fsm.HwFoldScreenManagerEx {
}
