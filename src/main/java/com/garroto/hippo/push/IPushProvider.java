/*
 * Push module contract covering tag registration for a SkeletonHelper, the notification-switch
 * query, the permission dialog and guide, and module start-up inherited from ModuleInitializer.
 */
package com.garroto.hippo.push;

import android.app.Activity;

import com.garroto.hippo.base.IModuleProvider;

import hema.location.ModuleInitializer;

import java.util.List;

public interface IPushProvider extends IModuleProvider, ModuleInitializer {
    void addTags(SkeletonHelper skeletonHelper, List<String> list);

    boolean isNotificationEnabled();

    void removeTags(SkeletonHelper skeletonHelper, List<String> list);

    void showPushDialog(Activity activity, PushLifecycleListener pushLifecycleListener);

    void showPushGuide(Activity activity);
}
