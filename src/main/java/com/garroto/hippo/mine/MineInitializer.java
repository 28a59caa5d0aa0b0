/*
 * Sets up user-data refreshes through one lazily created shared instance. handleFirstLaunch queues
 * a one-time task that reaches the private refreshUserData through the static refreshOnLaunch.
 * registerLoginListener subscribes a receiver for the location-finished local broadcast and a
 * LoginCallback2 that reloads the user managers on login and clears them on logout. The static
 * firstLaunchHandled flag is shared by every caller, so the first-launch task is queued at most
 * once per process. Every method first checks $ipChange and, when it is set, hands off to it and
 * skips its own body.
 */
package com.garroto.hippo.mine;

import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.user.mtop.ishemax.MtopWdkHemaxUserIshemaxResponseData;

import hema.location.AppContextHolder;
import hema.location.TaskExecutor;
import hema.location.NamedTask;
import hema.location.UserProfileManager;
import hema.location.UserStatusManager;
import hema.location.UserHemaxState;
import hema.location.MeBotConfig;

/**
 * 我的初始化
 */
public class MineInitializer {

    /**
     * Dispatch hook: when non-null, each method of this class forwards its arguments to
     * ipc$dispatch and returns without running the code below the check.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Static bridge that lets the anonymous task in handleFirstLaunch call the private
     * refreshUserData on the given instance.
     */
    public static void refreshOnLaunch(MineInitializer mineInitializer) {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("772b7d4c", new Object[]{mineInitializer});
            return;
        }

        mineInitializer.refreshUserData();
    }

    private static MineInitializer instance;
    private static final byte[] lock = new byte[0];

    /**
     * Static, so it stays set for the life of the process; nothing here resets it.
     */
    private static boolean firstLaunchHandled;

    private MineInitializer() {
    }

    public static MineInitializer getInstance() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            return (MineInitializer) support.ipc$dispatch("b216c80c", new Object[0]);
        }

        // Double-checked creation: the outer check skips the lock once the instance exists, and
        // the inner check stops a second racing thread from building another one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MineInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * 首次初始化
     */
    public void handleFirstLaunch() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }

        if (firstLaunchHandled) {
            return;
        }
        // Set before the task is queued, so a second call returns early even if the first task has
        // not run yet.
        firstLaunchHandled = true;
        TaskExecutor.execute(new NamedTask("HandleFirstLaunchTask") {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange support = $ipChange;
                if (support != null && (support instanceof IpChange)) {
                    support.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }

                refreshOnLaunch(MineInitializer.this);
            }
        });
    }

    /**
     * 注册登陆监听
     */
    public void registerLoginListener() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }

        // Registers the location receiver first and the login callback second. Nothing here guards
        // against repeated calls, so each call adds one more of each.
        registerLocationReceiver();
        //注册登陆监听
        HMLogin.addLoginCallback(new LoginCallback2());
    }

    /**
     * 监听位置定位完成
     */
    private void registerLocationReceiver() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garroto.hippo.location.finish");
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process, matched
        // on the single action in the filter.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                .registerReceiver(new BundleEventReceiver(), intentFilter);
    }

    public static class LoginCallback2 implements LoginListener {
        public static transient volatile IpChange $ipChange;

        @Override
        public void onSuccess() {
            IpChange support = $ipChange;
            if (support != null && (support instanceof IpChange)) {
                support.ipc$dispatch("d0e393ab", new Object[]{this});
                return;
            }

            UserProfileManager.getInstance().refresh();
            UserHemaxState.getInstance().refresh();
            UserStatusManager.getInstance().refresh();
        }

        /**
         * onCancel, onFailed and isInLogin have nothing after the dispatch check, so they do
         * nothing unless the hook is set.
         */
        @Override
        public void onCancel() {
            IpChange support = $ipChange;
            if (support != null && (support instanceof IpChange)) {
                support.ipc$dispatch("379d4540", new Object[]{this});
            }
        }

        @Override
        public void onFailed() {
            IpChange support = $ipChange;
            if (support != null && (support instanceof IpChange)) {
                support.ipc$dispatch("e8bb1183", new Object[]{this});
            }
        }

        @Override
        public void onLogout() {
            IpChange support = $ipChange;
            if (support != null && (support instanceof IpChange)) {
                support.ipc$dispatch("a9512450", new Object[]{this});
                return;
            }

            // On logout the profile gets null and the state gets a null response, and the bot
            // config's link is refreshed; UserStatusManager is not touched here.
            UserProfileManager.getInstance().update(null);
            UserHemaxState.getInstance().applyResponse((MtopWdkHemaxUserIshemaxResponseData) null);
            MeBotConfig.getInstance().refreshLinkUrl();
        }

        @Override
        public void isInLogin() {
            IpChange support = $ipChange;
            if (support != null && (support instanceof IpChange)) {
                support.ipc$dispatch("c6364041", new Object[]{this});
            }
        }

        private LoginCallback2() {
        }
    }

    /**
     * 刷新用户相关数据
     */
    private void refreshUserData() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }

        // The state refresh needs both a valid session and a positive user id; for example, a
        // session with id 0 skips it. The status refresh below runs in every case.
        if (HMLogin.isSessionValid() && HMLogin.getUserId() > 0) {
            UserHemaxState.getInstance().refresh();
        }
        UserStatusManager.getInstance().refresh();
    }
}
