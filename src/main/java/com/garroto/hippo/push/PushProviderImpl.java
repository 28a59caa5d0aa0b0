/*
 * Implements IPushProvider by delegating each call. Tag changes go to the MessageDispatcher
 * singleton. The dialog, the guide and the switch query go to NotificationSwitchHelper, and init
 * goes to PushStarter. The class keeps no state of its own beyond the $ipChange hook, which, when
 * set, takes over every method.
 */
package com.garroto.hippo.push;

import android.app.Activity;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.push.notification.NotificationSwitchHelper;

import hema.location.AppContextHolder;
import hema.location.MessageDispatcher;

import java.util.List;

public class PushProviderImpl implements IPushProvider {
    public static transient volatile IpChange $ipChange;

    @Override // com.garroto.hippo.push.IPushProvider
    public void addTags(SkeletonHelper helper, List<String> tags) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("9abc9035", new Object[]{this, helper, tags});
        } else {
            // removeTags hands the same helper and tag pair to unregister.
            MessageDispatcher.getInstance().register(helper, tags);
        }
    }

    @Override // com.garroto.hippo.push.IPushProvider
    public void removeTags(SkeletonHelper helper, List<String> tags) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("d4873214", new Object[]{this, helper, tags});
        } else {
            MessageDispatcher.getInstance().unregister(helper, tags);
        }
    }

    @Override // com.garroto.hippo.push.IPushProvider
    public void showPushGuide(Activity activity) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("68a25ba", new Object[]{this, activity});
        } else {
            NotificationSwitchHelper.showPushGuide(activity);
        }
    }

    @Override // com.garroto.hippo.push.IPushProvider
    public void showPushDialog(Activity activity, PushLifecycleListener listener) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("86308311", new Object[]{this, activity, listener});
        } else {
            NotificationSwitchHelper.showPushDialog(activity, listener);
        }
    }

    @Override // com.garroto.hippo.push.IPushProvider
    public boolean isNotificationEnabled() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            // The patched path has to return a Boolean, because a null result fails at
            // booleanValue.
            return ((Boolean) change.ipc$dispatch("56c6c6c", new Object[]{this})).booleanValue();
        }
        // Unlike HippoAgooIntentService.areNotificationsEnabled, this does not catch exceptions
        // from the check, so they reach the caller.
        return NotificationSwitchHelper.isNotificationEnabled(AppContextHolder.getContext());
    }

    @Override // hema.location.ModuleInitializer
    public void init() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("bbe6c7db", new Object[]{this});
        } else {
            // Module start-up goes through the PushStarter singleton, and the actual start-up work
            // is decided there.
            PushStarter.getInstance().start();
        }
    }
}
