package com.hihonor.cust;

/**
 * Stand-in for the vendor SDK's customisation file lookup: the same as {@link com.hihonor.android.cust.HwCfgFilePolicy}.
 */
public class HwCfgFilePolicy extends com.hihonor.android.cust.HwCfgFilePolicy {
}
