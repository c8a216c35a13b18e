/*
 * Reports fold-screen capabilities and state by calling the vendor HwFoldScreenManagerEx static
 * API. The vertical inward fold check is looked up by reflection when it is called, so a framework
 * without that method raises a checked exception for the caller to handle.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.IHwFoldScreenManagerEx;
import com.huawei.android.fsm.HwFoldScreenManagerEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * OldHwFoldScreenManagerEx
 *
 */
public class OldHwFoldScreenManagerEx implements IHwFoldScreenManagerEx {
    @Override
    public boolean isFoldable() {
        return HwFoldScreenManagerEx.isFoldable();
    }

    @Override
    public boolean isInwardFoldDevice() {
        return HwFoldScreenManagerEx.isInwardFoldDevice();
    }

    @Override
    public boolean isUnFoldableState() {
        // Two foldable-state codes, 1 and 3, both count as true, and any other value gives false.
        return HwFoldScreenManagerEx.getFoldableState() == 1
            || HwFoldScreenManagerEx.getFoldableState() == 3;
    }

    @Override
    public boolean isVerticalInwardFoldDevice() throws NoSuchMethodException, InvocationTargetException,
            IllegalAccessException {
        // A device that is not foldable returns false before any reflection runs.
        if (!isFoldable()) {
            return false;
        }
        Method method = HwFoldScreenManagerEx.class.getMethod("isVerticalInwardFoldDevice");
        // The method is invoked with a null receiver, as a static method, and a null or
        // non-Boolean result counts as false.
        Object result = method.invoke(null);
        return result instanceof Boolean && (boolean) result;
    }
}
