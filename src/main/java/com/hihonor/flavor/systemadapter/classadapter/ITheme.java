package com.hihonor.flavor.systemadapter.classadapter;

/**
 * ITheme
 */
public interface ITheme {
    /**
     * getNoActionBarTheme
     *
     * @return int
     */
    int getNoActionBarTheme();

    /**
     * getWithActionBarTheme
     *
     * @return int
     */
    int getWithActionBarTheme();
}
