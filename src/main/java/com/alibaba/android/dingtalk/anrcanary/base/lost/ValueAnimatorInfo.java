/*
 * Snapshot of a value animator's settings: its property holders, duration, repeat count and mode,
 * interpolator as text, and the class names of its update listeners.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

import java.util.List;

public class ValueAnimatorInfo extends AnimationInfo {

    /**
     * 更新值
     */
    private List<PropertyInfo> propertyInfos;
    /**
     * 持续时长
     */
    private long duration;
    /**
     * 重复次数
     */
    private int repeatCount;
    /**
     * 重复模式
     */
    private int repeatMode;
    /**
     * 插值器
     */
    private String interpolator;
    /**
     * Class names of the update listeners read from the animator; empty when it has none.
     */
    private List<String> updateListenerNames;

    public void setPropertyInfos(List<PropertyInfo> propertyInfos) {
        this.propertyInfos = propertyInfos;
    }

    /**
     * The duration, repeat and interpolator setters return this, so they can be chained when the
     * fields are filled.
     */
    public ValueAnimatorInfo setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ValueAnimatorInfo setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public ValueAnimatorInfo setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public ValueAnimatorInfo setInterpolator(String interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public void setUpdateListenerNames(List<String> updateListenerNames) {
        this.updateListenerNames = updateListenerNames;
    }
}
