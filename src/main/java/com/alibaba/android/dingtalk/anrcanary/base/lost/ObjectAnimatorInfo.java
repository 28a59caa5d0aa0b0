/*
 * Adds an object animator's target, as text, and the hierarchy path of the View it resolves to.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

public class ObjectAnimatorInfo extends ValueAnimatorInfo {

    private String targetName;
    private String viewName;

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }
}
