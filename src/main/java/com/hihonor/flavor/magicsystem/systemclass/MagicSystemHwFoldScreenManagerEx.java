/*
 * Forwards fold-screen queries to the framework HwFoldScreenManagerEx. The unfolded check treats
 * foldable states 1 and 3 as unfolded. The vertical inward-fold check first requires a foldable
 * device, then calls the framework method by reflection. Reflection errors propagate to the
 * caller.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.IHwFoldScreenManagerEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MagicSystemHwFoldScreenManagerEx implements IHwFoldScreenManagerEx {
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
        return HwFoldScreenManagerEx.getFoldableState() == 1
            || HwFoldScreenManagerEx.getFoldableState() == 3;
    }

    @Override
    public boolean isVerticalInwardFoldDevice()
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Non-foldable devices return false here and never reach the reflective lookup.
        if (!isFoldable()) {
            return false;
        }
        // getMethod throws NoSuchMethodException when there is no public no-argument method by
        // this name, and the exception propagates unchanged.
        Method isVerticalInwardFoldDeviceMethod = HwFoldScreenManagerEx.class
            .getMethod("isVerticalInwardFoldDevice");
        Object object = isVerticalInwardFoldDeviceMethod.invoke(null);
        // A null result or a non-Boolean result fails this check and yields false.
        if (object instanceof Boolean) {
            return (boolean) object;
        }
        return false;
    }
}
