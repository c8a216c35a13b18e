package com.hihonor.flavor.systemadapter.classadapter;

import java.lang.reflect.InvocationTargetException;

/**
 * IHwFoldScreenManagerEx
 */
public interface IHwFoldScreenManagerEx {
    /**
     * isUnFoldableState
     *
     * @return boolean
     */
    boolean isUnFoldableState();

    /**
     * isFoldable
     *
     * @return boolean
     */
    boolean isFoldable();

    /**
     * isVerticalInwardFoldDevice
     *
     * @return boolean
     * @throws InvocationTargetException InvocationTargetException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalAccessException IllegalAccessException
     */
    boolean isVerticalInwardFoldDevice() throws InvocationTargetException, NoSuchMethodException,
        IllegalAccessException;

    /**
     * isInwardFoldDevice
     *
     * @return boolean
     */
    boolean isInwardFoldDevice();
}
