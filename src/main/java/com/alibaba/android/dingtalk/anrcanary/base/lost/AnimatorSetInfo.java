/*
 * Describes an animator set through one nested animator's info, possibly null.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

public class AnimatorSetInfo extends AnimationInfo {

    private AnimationInfo child;

    public void setChild(AnimationInfo child) {
        this.child = child;
    }
}
