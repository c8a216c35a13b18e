package com.hihonor.flavor.systemadapter.classadapter;

/**
 * IBuild
 */
public interface IBuild {
    /**
     * isUi40
     *
     * @return boolean
     */
    boolean isUi40();

    /**
     * isUi50
     *
     * @return boolean
     */
    boolean isUi50();

    /**
     * isUi70
     *
     * @return boolean
     */
    boolean isUi70();

    /**
     * getSdkInt
     *
     * @return int
     */
    int getSdkInt();
}
