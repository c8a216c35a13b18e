package com.hihonor.flavor.systemadapter.classadapter;

/**
 * IFont
 */
public interface IFont {
    /**
     * getChineseMedium
     *
     * @return String
     */
    String getChineseMedium();
}
