/*
 * Name and type of one animated property, taken from a PropertyValuesHolder's string form and
 * class name.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

public class PropertyInfo {

    /**
     * 属性名称
     */
    private final String propertyName;
    /**
     * 属性类型
     */
    private final String propertyType;

    public PropertyInfo(String propertyName, String propertyType) {
        this.propertyName = propertyName;
        this.propertyType = propertyType;
    }
}
