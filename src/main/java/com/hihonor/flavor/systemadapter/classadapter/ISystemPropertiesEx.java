package com.hihonor.flavor.systemadapter.classadapter;

/**
 * ISystemPropertiesEx
 */
public interface ISystemPropertiesEx {
    /**
     * get
     *
     * @param key 需要获取的系统参数
     * @param devices 默认值
     * @return String
     */
    String get(String key, String devices);
}
