package com.alibaba.android.dingtalk.anrcanary.confirm;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.List;

/**
 * Lets a test say which processes the system lists as being in an error state.
 */
@Implements(ActivityManager.class)
public class ShadowErrorStateActivityManager extends ShadowActivityManager {

    public static volatile List<ActivityManager.ProcessErrorStateInfo> errorStates;

    @Implementation
    protected List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
        return errorStates;
    }
}
