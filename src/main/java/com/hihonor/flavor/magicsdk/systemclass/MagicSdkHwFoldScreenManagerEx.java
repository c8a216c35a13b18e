/*
 * Answers fold-screen queries through HwFoldScreenManagerEx, calling it directly for most of them
 * and by reflection for the vertical inward fold check.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.IHwFoldScreenManagerEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MagicSdkHwFoldScreenManagerEx implements IHwFoldScreenManagerEx {
    /**
     * getFoldableState is queried once per comparison: a state of 1 returns after one call, and 3
     * takes two.
     */
    @Override
    public boolean isUnFoldableState() {
        return HwFoldScreenManagerEx.getFoldableState() == 1
            || HwFoldScreenManagerEx.getFoldableState() == 3;
    }

    @Override
    public boolean isFoldable() {
        return HwFoldScreenManagerEx.isFoldable();
    }

    @Override
    public boolean isInwardFoldDevice() {
        return HwFoldScreenManagerEx.isInwardFoldDevice();
    }

    /**
     * Non-foldable devices return false before any reflection. Otherwise the static method is
     * invoked with a null target, a null or non-Boolean result reads as false, and reflection
     * exceptions reach the caller.
     */
    @Override
    public boolean isVerticalInwardFoldDevice()
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        if (!isFoldable()) {
            return false;
        }
        Method method = HwFoldScreenManagerEx.class.getMethod("isVerticalInwardFoldDevice");
        Object result = method.invoke(null);
        return result instanceof Boolean && (boolean) result;
    }
}
