package com.huawei.cust;

/**
 * Stand-in for the legacy vendor's customisation file lookup: the same as {@link com.hihonor.android.cust.HwCfgFilePolicy}.
 */
public class HwCfgFilePolicy extends com.hihonor.android.cust.HwCfgFilePolicy {
}
