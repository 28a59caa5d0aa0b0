/*
 * Base record for one collected animator, holding its runtime class name.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

public abstract class AnimationInfo {

    private String animatorClass;

    public void setAnimatorClass(String animatorClass) {
        this.animatorClass = animatorClass;
    }
}
