/*
 * Reads the latest battery broadcast to decide whether an automatic backup may run. One method
 * reports whether the device is charging from a qualifying source. The other returns the charge as
 * a fraction. Both return a false or zero default when the Context is null or no broadcast is
 * returned.
 */
package app.backup2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.zennetia.IntentExtras;
import app.common.CommonUtil;
import app.util.ReceiverRegisterHelper;

/**
 * 备份充电检查类
 */
public class BackupChargingChecker {
    /**
     * 检查自动备份充电情况
     */
    public static boolean isCharging(Context context) {
        // 容错
        if (context == null) {
            return false;
        }

        // 电量
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // 注册
        Intent intent = ReceiverRegisterHelper.registerReceiverWithFlags(context, null, filter, 2);

        boolean isCharging = false;
        boolean acCharge = false;
        boolean usbCharge = false;

        if (intent != null) {
            int status = IntentExtras.getIntExtraSafe(intent, BatteryManager.EXTRA_STATUS, -1);
            int plugged = IntentExtras.getIntExtraSafe(intent, BatteryManager.EXTRA_PLUGGED, -1);

            // 充电中
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            // 交流电充电
            acCharge = (plugged == BatteryManager.BATTERY_PLUGGED_AC);
            // 无线充电
            usbCharge = (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS);
        }

        // 是否是以UI Test启动
        boolean isStartedFromTest = CommonUtil.isStartedFromTest(context);

        // Charging alone is not enough: the plug must be AC or wireless, unless the app was
        // started from a UI test, so a USB-plugged phone returns false.
        return isCharging && (acCharge || usbCharge || isStartedFromTest);
    }

    /**
     * 获取电量
     */
    public static float getBatteryLevel(Context context) {
        // 容错
        if (context == null) {
            return 0;
        }

        // 电量
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // 注册
        Intent batteryIntent = ReceiverRegisterHelper.registerReceiverWithFlags(context, null, intentFilter, 2);

        // 电量
        float batteryLevel = 0;
        if (batteryIntent != null) {
            int level = IntentExtras.getIntExtraSafe(batteryIntent, BatteryManager.EXTRA_LEVEL, -1);
            int scale = IntentExtras.getIntExtraSafe(batteryIntent, BatteryManager.EXTRA_SCALE, -1);

            // The result is a fraction, not a percent: level 45 with scale 100 gives 0.45. A zero
            // scale skips the division and leaves 0.
            if (scale != 0) {
                batteryLevel = level / (float) scale;
            }
        }

        return batteryLevel;
    }

}
