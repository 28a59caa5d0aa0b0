/*
 * Sets up the app's push channel and keeps its user binding in step with login state. start() runs
 * initPush once per singleton: it records a notification-enabled metric and configures the ACCS
 * client and Agoo registration with one environment code, then hands binding to a background task.
 * That task binds the app and user, registers the device and, in the main process, adds login,
 * unlock and app-state listeners. After registration succeeds or a login completes, the user id
 * becomes the push alias; logout clears it. Each method other than the constructors first checks
 * the static $ipChange field and, when it holds an IpChange, passes its call to ipc$dispatch
 * instead of running its own body.
 */
package com.garroto.hippo.push;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.push.mtop.MtopReportPushRequest;
import com.garroto.hippo.push.notification.NotificationSwitchHelper;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.NamedTask;
import hema.location.ProcessUtil;
import hema.location.ServerConfig;
import hema.location.SpmTracker;
import hema.location.TaskExecutor;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class PushStarter {

    /**
     * Read by this class's methods and by the anonymous callbacks declared inside them, which pass
     * themselves as the first dispatch argument; InternalLoginCallback has its own field.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Zero-length array used only as a monitor for creating the singleton.
     */
    private static final byte[] LOCK = new byte[0];
    /**
     * Static, so the AppMonitor measure set is registered at most once per process rather than
     * once per instance.
     */
    private static boolean monitorRegistered;
    private static PushStarter instance;
    /**
     * Set by start() so that a second call returns without repeating initPush.
     */
    private boolean started;
    /**
     * Volatile because the registration callback writes it on whatever thread the SDK uses, while
     * setAliasIfNeeded reads it from login callbacks.
     */
    private volatile boolean registered;
    /**
     * Last user id sent as the alias; reset to null on logout so the next login sends it again.
     */
    private String alias;

    private PushStarter() {
    }

    public static PushStarter getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (PushStarter) ipChange.ipc$dispatch("658b74be",new Object[0]);
        }

        // Double-checked creation: the unlocked test skips the monitor once the instance exists,
        // and the second test inside the lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PushStarter();
                }
            }
        }
        return instance;
    }

    public void start() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9",new Object[]{this});
            return;
        }
        if (started) {
            return;
        }
        started = true;
        initPush(AppContextHolder.getContext());
    }

    private void initPush(final Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9e1d6460",new Object[]{this, context});
            return;
        }
        try {
            // The flag is set before registering, so if register throws, a later call will not try
            // it again.
            if (!monitorRegistered) {
                monitorRegistered = true;
                final MeasureSet measureSet = MeasureSet.create().addMeasure("isOpenPush");
                measureSet.addMeasure("userId");
                AppMonitor.register("hemaPush", "openPush", measureSet, null);
            }
            // The metric is only committed for a logged-in user with a positive id, with
            // isOpenPush as 1.0 when notifications are enabled and 0.0 otherwise. Any exception
            // here is swallowed so that push setup still continues.
            if (HMLogin.getUserId() > 0L) {
                final boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
                final MeasureValueSet measureValues = MeasureValueSet.create();
                measureValues.setValue("isOpenPush", areNotificationsEnabled ? 1.0 : 0.0);
                measureValues.setValue("userId", (double) HMLogin.getUserId());
                AppMonitor.Stat.commit("hemaPush", "openPush", null, measureValues);
            }
        } catch (Exception ex) {
            // ignored
        }
        // Only the main process stores the context in GlobalClientInfo and makes the follow-up
        // call.
        if (ProcessUtil.isMainProcess(context)) {
            GlobalClientInfo.mContext = context;
            com.taobao.accs.utl.f.a().a(AppContextHolder.getContext());
        }
        ALog.setUseTlog(false);
        anet.channel.util.ALog.setUseTlog(false);
        // All four environment settings below use getEnvironment(), so the ACCS manager, client,
        // config and Agoo registration share one code, e.g. 2 for DAILY.
        ACCSManager.setAppkey(context, Env.getAppKey(), getEnvironment());
        ACCSClient.setEnvironment(context, getEnvironment());
        // A failure while building the config or setting up Agoo is caught, and the binding task
        // below is still scheduled.
        try {
            final AccsClientConfig accsConfig = new AccsClientConfig.Builder()
                    .setAppKey(Env.getAppKey())
                    .setConfigEnv(getEnvironment())
                    .setKeepAlive(true)
                    .setTag("default")
                    .build();
            ACCSClient.init(context, accsConfig);
            TaobaoRegister.setEnv(context, getEnvironment());
            TaobaoRegister.setAgooMsgReceiveService(HippoAgooIntentService.class.getName());
            // "default" is the tag that bindAccsInternal later passes to getAccsClient and
            // TaobaoRegister.register.
            TaobaoRegister.setAccsConfigTag(context, "default");

        } catch (Throwable e) {
            String message = "PushStarter.initPush, ACCS/Agoo config init error: " + e.getMessage();
        }
        // Binding runs on TaskExecutor, so initPush returns before any bind or registration has
        // happened; the context is captured by the task.
        TaskExecutor.execute(new NamedTask("bindPush") {
            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c510192",new Object[]{this});
                    return;
                }
                bindAccsInternal(context);
            }
        });
    }

    private void bindAccsInternal(final Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9eca0fff",new Object[]{this, context});
            return;
        }
        try {
            // Throws or fails without stopping the method: the connect receiver and binding below
            // still run.
            final ACCSClient accsClient = ACCSClient.getAccsClient("default");
            accsClient.setLoginInfo(new AccsLoginInfoProvider());
        } catch (Throwable e) {
            String message = "PushStarter.initPush, setLoginInfo error: " + e.getMessage();
        }
        final IntentFilter intentFilter = new IntentFilter();
        final AccsConnectReceiver accsConnectReceiver = new AccsConnectReceiver();
        intentFilter.addAction("com.taobao.accs.intent.action.CONNECTINFO");
        // The CONNECTINFO receiver is registered on the application context each time this method
        // runs, which start() limits to once per instance.
        AppContextHolder.getContext().registerReceiver(accsConnectReceiver, intentFilter);
        final AccsServiceRegistry accsServiceRegistry = new AccsServiceRegistry();
        try {
            final ACCSClient accsClient = ACCSClient.getAccsClient("default");
            // The app is bound with the ttid and an AccsServiceRegistry instance created for this
            // call.
            accsClient.bindApp(Env.getTtid(), accsServiceRegistry);
            // The user is bound here only when a session already exists; otherwise
            // InternalLoginCallback.onSuccess binds them after login.
            if (HMLogin.isSessionValid() && HMLogin.getUserId() > 0L) {
                accsClient.bindUser(String.valueOf(HMLogin.getUserId()));
            }
            TaobaoRegister.register(context, "default", Env.getAppKey(), null, Env.getTtid(), new IRegister() {
                @Override
                public void onSuccess(final String deviceToken) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("37d948b5",new Object[]{this, deviceToken});
                        return;
                    }
                    // registered must be true before setAliasIfNeeded runs, or it returns at its
                    // registered check and no alias is sent.
                    PushStarter.this.registered = true;
                    PushStarter.this.setAliasIfNeeded();
                }

                @Override
                public void onFailure(final String errorCode, final String errorMessage) {
                    // A failed registration leaves registered false, so later login callbacks will
                    // not set an alias.
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("cccc2dc6",new Object[]{this, errorCode, errorMessage});
                        return;
                    }
                }
            });
            // Skipped if any earlier call in this try block throws, since the catch ends the
            // block.
            PushPluginLoader.loadPluginAsync(AppContextHolder.getContext());
        } catch (Throwable e2) {
            String message = "PushStarter.bindPush, error: " + e2.getMessage();
        }

        // The login callback, unlock receiver and app-state listener are only installed in the
        // main process.
        if (ProcessUtil.isMainProcess(AppContextHolder.getContext())) {
            final InternalLoginCallback internalLoginCallback = new InternalLoginCallback(context);
            HMLogin.addLoginCallback(internalLoginCallback);
            this.registerUnlockReceiver();
            this.registerAppStateListener();
        }
    }

    /**
     * Called both when registration succeeds and when login succeeds, so whichever happens last
     * sends the alias. Example: registered, session valid, user id 12345, alias null, so alias
     * becomes "12345" and setAlias runs; a second call for the same user returns at the equals
     * check.
     */
    private void setAliasIfNeeded() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("596b2eb",new Object[]{this});
            return;
        }

        // Outside the main process no alias is ever set.
        if (!ProcessUtil.isMainProcess(AppContextHolder.getContext())) {
            return;
        }
        final String tmpAlias;
        // Checking and updating alias under the instance monitor stops two concurrent callers from
        // both sending the same alias; the setAlias call itself runs after the lock is released.
        synchronized (this) {
            if (!this.registered) {
                return;
            }
            if (!HMLogin.isSessionValid() || HMLogin.getUserId() <= 0L) {
                return;
            }

            tmpAlias = String.valueOf(HMLogin.getUserId());
            if (tmpAlias.equals(alias)) {
                return;
            }
            // The alias is recorded before the setAlias outcome is known, and neither callback
            // below changes it.
            alias = tmpAlias;

        }
        TaobaoRegister.setAlias(AppContextHolder.getContext(), tmpAlias, new ICallback() {
            @Override
            public void onSuccess() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("d0e393ab",new Object[]{this});
                    return;
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("cccc2dc6",new Object[]{this, errorCode, errorMessage});
                    return;
                }
            }
        });
    }

    /**
     * Synchronized on the instance, the same monitor setAliasIfNeeded uses around its alias check.
     */
    private synchronized void resetAlias() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }
        alias = null;
    }

    private void registerUnlockReceiver() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
            return;
        }
        final IntentFilter intentFilter = new IntentFilter();
        // Listens for Intent.ACTION_USER_PRESENT, which the system broadcasts after the user
        // unlocks the device.
        final UnLockStatusReceiver unLockStatusReceiver = new UnLockStatusReceiver();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        AppContextHolder.getContext().registerReceiver(unLockStatusReceiver, intentFilter);
    }

    private void registerAppStateListener() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c0f96e", new Object[]{this});
            return;
        }
        // Reports once straight away, then again from each onForeground callback.
        reportPushSwitch();
        final ActivityStack.AppStateListener appStateListener = new ActivityStack.AppStateListener() {
            @Override
            public void onForeground() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("56c6c68",new Object[]{this});
                    return;
                }
                PushStarter.this.reportPushSwitch();
            }

            @Override
            public void onBackground() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("57a83e9",new Object[]{this});
                    return;
                }
            }
        };
        ActivityStack.addAppStateListener(appStateListener);
    }

    private void reportPushSwitch() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5cf10ef", new Object[]{this});
            return;
        }
        // Without a valid session nothing is sent.
        if (!HMLogin.isSessionValid()) {
            return;
        }
        // pushEnabled is read once and captured, so the success event records the same value the
        // request carried.
        final boolean pushEnabled = NotificationSwitchHelper.isNotificationEnabled(AppContextHolder.getContext());
        final MtopReportPushRequest mtopReportPushRequest = new MtopReportPushRequest();
        mtopReportPushRequest.pushEnable = pushEnabled;
        MtopRequestBuilder2.create(mtopReportPushRequest, new MtopCallback2() {
            @Override
            public ServerConfig getAlarmMonitorParam(final boolean systemError, final MtopResponse mtopResponse) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return (ServerConfig) ipChange.ipc$dispatch("eedd5252",new Object[]{this, systemError, mtopResponse});
                }
                return null;
            }

            @Override
            public void onSuccess(final int requestType, final MtopResponse mtopResponse, final Object requestContext, final BaseOutDo baseOutDo) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("4dfef361",new Object[]{this, requestType, mtopResponse, requestContext, baseOutDo});
                    return;
                }
                // On success a tracking event records enabled as "1" or "0".
                SpmTracker.create().setPageName("Page_Buzz").setControlId("Notifications").setSpmSite("a211289.28272093").setSpmModule("notifications").setSpmPosition("status").putParam("enabled", pushEnabled ? "1" : "0").sendEvent("19999");
            }

            @Override
            public void onError(final boolean systemError, final int requestType, final MtopResponse mtopResponse, final Object requestContext) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("2961b100",new Object[]{this, systemError, requestType, mtopResponse, requestContext});
                    return;
                }
                // On error the event records whether it was a system error, the request type as
                // token, and the response code and message, using "none" for both when
                // mtopResponse is null.
                SpmTracker.create().setPageName("Page_Buzz").setControlId("network_trace").putParam("is_system", systemError ? "1" : "0").putParam("token", requestType).putParam("code", (mtopResponse != null) ? mtopResponse.getResponseCode() : "none").putParam("msg", (mtopResponse != null) ? mtopResponse.getRetMsg() : "none").sendEvent("19999");
            }
        }).execute();
    }

    /**
     * Maps Env.getEnv() to the integer environment code passed to the ACCS and Agoo setup: DAILY
     * gives 2, PREPARE gives 1 and any other value gives 0.
     */
    public static int getEnvironment() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("5889b5d", new Object[0])).intValue();
        }
        switch (Env.getEnv()) {
            case DAILY:
                return 2;
            case PREPARE:
                return 1;
            default:
                return 0;
        }
    }


    /**
     * Login listener added by bindAccsInternal in the main process; it keeps the ACCS user binding
     * and alias in step with login state.
     */
    public static class InternalLoginCallback implements LoginListener {
        public static transient volatile IpChange $ipChange;
        private final Context context;

        private InternalLoginCallback(final Context context) {
            this.context = context;
        }

        /**
         * Binds the new user id through ACCSManager and through the "default" client when one
         * exists, then updates the alias and reports the notification switch. Any Throwable is
         * caught silently, so a failed bind skips the steps after it.
         */
        @Override
        public void onSuccess() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("d0e393ab",new Object[]{this});
                return;
            }
            try {
                final String userId = String.valueOf(HMLogin.getUserId());
                ACCSManager.bindUser(this.context, userId);
                final ACCSClient accsClient = ACCSClient.getAccsClient("default");
                if (accsClient != null) {
                    accsClient.bindUser(userId);
                }
                // Sends the alias only if device registration has already succeeded; otherwise the
                // registration callback sends it later.
                PushStarter.getInstance().setAliasIfNeeded();
                PushStarter.getInstance().reportPushSwitch();
            } catch (Throwable t) {
            }
        }

        /**
         * Resets the cached alias before any call that can throw, so the next login sends the
         * alias again even if unbinding fails.
         */
        @Override
        public void onLogout() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("a9512450",new Object[]{this});
                return;
            }
            PushStarter.getInstance().resetAlias();
            // Only AccsException is caught here; any other exception from these calls reaches the
            // caller.
            try {
                ACCSManager.unbindUser(this.context);
                final ACCSClient accsClient = ACCSClient.getAccsClient("default");
                if (accsClient != null) {
                    accsClient.unbindUser();
                }
                // The alias-removal callbacks only check dispatch, so the result is not acted on.
                TaobaoRegister.removeAlias(AppContextHolder.getContext(), new ICallback() {
                    @Override
                    public void onSuccess() {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("d0e393ab",new Object[]{this});
                            return;
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("cccc2dc6",new Object[]{this, errorCode, errorMessage});
                            return;
                        }
                    }
                });
            } catch (AccsException ex) {
                //ignore
            }
        }

        /**
         * onCancel, isInLogin and onFailed take no action beyond the dispatch check.
         */
        @Override
        public void onCancel() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("379d4540",new Object[]{this});
                return;
            }
        }

        @Override
        public void isInLogin() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("c6364041",new Object[]{this});
                return;
            }
        }

        @Override
        public void onFailed() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("e8bb1183",new Object[]{this});
                return;
            }
        }
    }
}
