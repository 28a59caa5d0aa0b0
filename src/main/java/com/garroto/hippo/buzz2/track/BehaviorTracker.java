/*
 * Keeps one open page-behavior record in a shared static field and forwards page and app-state
 * events to BuzzTracker and AdCache. beginPageBehavior replaces the record, updateBehaviorArgs
 * merges arguments into it, and endBehavior clears it, but the last two act only when their scene
 * equals the record's scene. trackPage and onAppStateChanged do not touch the record.
 */
package com.garroto.hippo.buzz2.track;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.buzz2.model.db.UserBehavior;

import hema.location.AdCache;
import hema.location.BuzzTracker;
import hema.location.CollectionUtils;

import java.util.Map;

/**
 * 用户行为跟踪
 */
public class BehaviorTracker {
    /**
     * When this field holds an IpChange instance, every method hands its arguments to
     * ipc$dispatch, returns that result and skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Null until the first beginPageBehavior and again after endBehavior for its scene; only one
     * page is tracked at a time.
     */
    private static UserBehavior currentBehavior;

    public static UserBehavior getCurrentBehavior() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (UserBehavior) ipChange.ipc$dispatch("dc37604a", new Object[0]);
        }

        return currentBehavior;
    }

    public static void beginPageBehavior(String scene, String bizId, String action,
                                         JSONObject actionArgs, JSONObject bizArgs) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5d85c4c6", new Object[]{scene, bizId, action, actionArgs, bizArgs});
            return;
        }

        // Each call discards any earlier record, so a second page opened before the first is ended
        // replaces it.
        currentBehavior = new UserBehavior();
        currentBehavior.scene = scene;
        currentBehavior.bizId = bizId;
        currentBehavior.eventType = "page";
        currentBehavior.actionType = action;
        currentBehavior.actionArgs = actionArgs;
        currentBehavior.bizArgs = bizArgs;
    }

    public static void updateBehaviorArgs(String scene, Map<String, String> extraArgs, Map<String, String> items) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("eb874e12", new Object[]{scene, extraArgs, items});
            return;
        }

        // Calls for another scene, or with no open record, do nothing; an empty extraArgs also
        // drops any items passed with it.
        if (currentBehavior != null && TextUtils.equals(scene, currentBehavior.scene)) {
            if (CollectionUtils.isEmpty(extraArgs)) {
                return;
            }

            if (currentBehavior.bizArgs == null) {
                currentBehavior.bizArgs = new JSONObject();
            }

            // items are merged after extraArgs, so on a shared key the value from items wins.
            currentBehavior.bizArgs.putAll(extraArgs);
            if (CollectionUtils.isNotEmpty(items)) {
                currentBehavior.bizArgs.putAll(items);
            }

            // An empty spm never clears a spmUrl set earlier.
            if (extraArgs.containsKey("spm") && !TextUtils.isEmpty(extraArgs.get("spm"))) {
                currentBehavior.spmUrl = extraArgs.get("spm");
            }
        }
    }

    public static void endBehavior(String scene, String action) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{scene, action});
            return;
        }

        // A scene that does not match leaves the record open.
        if (currentBehavior != null && TextUtils.equals(currentBehavior.scene, scene)) {
            currentBehavior = null;
        }
    }

    public static void trackPage(String scene, String bizId, String behaviorType, String bizAction,
                                 JSONObject actionArgs, JSONObject bizArgs) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4326e90", new Object[]{scene, bizId, behaviorType, bizAction, actionArgs, bizArgs});
            return;
        }

        // bizArgs is passed before actionArgs here, the reverse of this method's own parameter
        // order.
        BuzzTracker.commitCustomEvent(scene, bizAction, bizArgs, actionArgs);

    }

    public static void onAppStateChanged(String state, String appName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("65d7b87d", new Object[]{state, appName});
            return;
        }

        // States other than these two still reach the cached-ad upload below.
        if ("foreground".equals(state)) {
            BuzzTracker.onAppForeground();
        } else if ("background".equals(state)) {
            BuzzTracker.onAppBackground();
        }

        AdCache.uploadCachedAds();
    }
}
