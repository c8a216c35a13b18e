/*
 * Reports the vendor SDK level from Build.VERSION.MAGIC_SDK_INT, while the UI checks compare the
 * platform android.os.Build.VERSION.SDK_INT.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import com.hihonor.android.os.Build;
import com.hihonor.flavor.systemadapter.classadapter.IBuild;

public class MagicSdkBuild implements IBuild {
    @Override
    public int getSdkInt() {
        return Build.VERSION.MAGIC_SDK_INT;
    }

    @Override
    public boolean isUi40() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @Override
    public boolean isUi50() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Fixed at false on this flavor, whatever the device reports.
     */
    @Override
    public boolean isUi70() {
        return false;
    }
}
