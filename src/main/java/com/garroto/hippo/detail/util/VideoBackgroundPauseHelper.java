/*
 * Pauses a playing video when its host Activity stops and restarts it when that same Activity
 * starts again. It only restarts playback that it paused itself. The constructor finds the
 * Activity behind the given Context and, if the remote config switch allows it, registers
 * lifecycle callbacks on the Application. Because those callbacks fire for every Activity, each
 * one is filtered through isHostActivity. The mPausedByBackground flag links the stop and start
 * events. Unregistration happens in detach, which runs either when the host Activity is destroyed
 * or when a caller invokes it.
 */
package com.garroto.hippo.detail.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.media.video.HMVideoView;

import java.lang.ref.WeakReference;

public class VideoBackgroundPauseHelper {

    public static transient volatile IpChange $ipChange;

    private static final String TAG = "detail";

    /**
     * The provider is queried on every event rather than cached, so it may return a different
     * view, or null, over time.
     */
    private final VideoProvider mProvider;

    /**
     * A weak reference, so the helper does not keep the Activity from being collected. Once the
     * Activity is collected, isHostActivity returns false.
     */
    private final WeakReference<Activity> mActivityRef;

    /**
     * True only between a pause made by this helper and the next start of the host Activity, or
     * until reset clears it.
     */
    private boolean mPausedByBackground;

    /**
     * Non-null only while the callbacks are registered, and detach uses it as its flag for that
     * state.
     */
    private Application mApplication;

    public VideoBackgroundPauseHelper(Context context, VideoProvider provider) {
        // Both final fields are assigned before the early return, because Java requires them to be
        // definitely assigned on every path.
        mProvider = provider;
        Activity activity = unwrapActivity(context);
        mActivityRef = new WeakReference<>(activity);
        // The config is read once, here. If it is disabled, nothing is registered, mApplication
        // stays null and detach does nothing.
        if (!isEnable()) {
            return;
        }
        if (activity != null && activity.getApplicationContext() instanceof Application) {
            mApplication = (Application) activity.getApplicationContext();
            // mLifecycleCallbacks is a field initializer, so it has already been built when the
            // constructor body runs.
            mApplication.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
    }

    private void pauseToBackground() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("79f3b826", new Object[]{this});
            return;
        }
        HMVideoView videoView = mProvider.getVideoView();
        // A video that is absent or already paused clears the flag, so a later start will not
        // resume a video the user paused.
        if (videoView == null || !videoView.isPlaying()) {
            mPausedByBackground = false;
            return;
        }
        mPausedByBackground = true;
        videoView.pause();
    }

    private void resumeFromBackground() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("47dd780c", new Object[]{this});
            return;
        }
        if (!mPausedByBackground) {
            return;
        }
        // The flag is cleared before the view is looked up, so one stop leads to at most one
        // resume attempt.
        mPausedByBackground = false;
        HMVideoView videoView = mProvider.getVideoView();
        if (videoView == null || videoView.isPlaying()) {
            return;
        }
        videoView.start();
    }

    /**
     * Clears the flag only, so the next start of the host Activity will not restart playback. The
     * callbacks stay registered.
     */
    public void reset() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("788e6256", new Object[]{this});
        } else {
            mPausedByBackground = false;
        }
    }

    public void detach() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("b7b39a9a", new Object[]{this});
            return;
        }
        // Safe to call more than once, because the second call finds mApplication null.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mApplication = null;
        }
    }

    private boolean isHostActivity(Activity activity) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("fd614c7e", new Object[]{this, activity});
        }
        Activity currentActivity = mActivityRef.get();
        // Compares by identity, so another instance of the same Activity class does not match.
        return currentActivity != null && currentActivity == activity;
    }

    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        public transient volatile IpChange $ipChange;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("cce650e1", new Object[]{this, activity, bundle});
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("5e01616c", new Object[]{this, activity});
                return;
            }
            if (isHostActivity(activity)) {
                resumeFromBackground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("3e8abf42", new Object[]{this, activity});
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("a4658a75", new Object[]{this, activity});
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("dc236bb8", new Object[]{this, activity});
                return;
            }
            if (isHostActivity(activity)) {
                pauseToBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("2c9c12a", new Object[]{this, activity, bundle});
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("4148cc84", new Object[]{this, activity});
                return;
            }
            if (isHostActivity(activity)) {
                detach();
            }
        }
    };

    private static boolean isEnable() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("f2312d58", new Object[0]);
        }
        // Defaults to "true" when the key is missing. The comparison is exact and case-sensitive,
        // so any other value, "TRUE" included, disables the helper.
        return "true".equals(OrangeConfig.getInstance()
                .getConfig("hema_android_detail", "videoBackgroundPauseEnable", "true"));
    }

    /**
     * Walks the ContextWrapper chain to find the hosting Activity.
     */
    private static Activity unwrapActivity(Context context) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Activity) change.ipc$dispatch("3485239", new Object[]{context});
        }
        // Walks through the base contexts until it finds an Activity. A ContextThemeWrapper around
        // an Activity yields that Activity. A chain that ends in a non-wrapper context returns
        // null, and then no callbacks are registered.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public interface VideoProvider {
        HMVideoView getVideoView();
    }
}
