package com.huawei.android.immersion;

/**
 * Stand-in for the legacy vendor's immersion style: the same as {@link com.hihonor.android.immersion.ImmersionStyle}.
 */
public class ImmersionStyle extends com.hihonor.android.immersion.ImmersionStyle {
}
