/*
 * Static front end for the login SDK: init configures Login, LoginStatus, AliUserLogin and
 * AliMemberSDK once per Application and registers one broadcast receiver, and the login, logout
 * and token methods start SDK work whose outcome comes back through that receiver. The receiver
 * sends each success, cancel, failure or logout event to two listener sets: loginCallbacks, kept
 * until removed, and pendingCallbacks, which hear one event and are then cleared, so a listener
 * passed to a login or logout call is queued as pending. init must run before the login calls,
 * since the receiver and appContext are only set there. The accessors read user data from the live
 * session and fall back on the uid and nick the receiver cached in ConfigCenter2 at the last
 * success. Nearly every method first checks $ipChange and, when it is set, hands its arguments to
 * ipc$dispatch and skips its own body.
 */
package com.garroto.hippo.base.login;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.login.LoginDataRepository;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.model.LoginType;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.ConfigCenter2;
import hema.location.NamedTask;
import hema.location.StringCodec;
import hema.location.TaskExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class HMLogin {

    /**
     * When non-null, each method in this class that reads it forwards its call to ipc$dispatch
     * under a fixed key and returns that result instead of running its own code; the anonymous and
     * nested classes carry their own field of the same name, checked the same way.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * The Application from the last init that got past its guard; the receiver is registered and
     * unregistered against it, and it stays null until init runs.
     */
    private static Context appContext;
    /**
     * Listeners that hear every receiver event until removed; a CopyOnWriteArraySet lets
     * dispatchEvent iterate while other threads add or remove, and set semantics keep each
     * listener stored once.
     */
    private static CopyOnWriteArraySet<LoginListener> loginCallbacks;
    /**
     * One-shot listeners: each hears the next event dispatched after it is added, and
     * dispatchEvent then clears the whole set.
     */
    private static CopyOnWriteArraySet<LoginListener> pendingCallbacks;
    /**
     * The receiver registered by registerLoginReceiver, or null before init and after
     * unregisterLoginReceiver.
     */
    private static BroadcastReceiver loginReceiver;
    /**
     * Set by init and never reset; together with appContext it decides whether a repeat init can
     * return early.
     */
    private static boolean initialized;
    private static boolean loginFlag;
    private static boolean forceRefresh;

    static {
        pendingCallbacks = new CopyOnWriteArraySet<>();
        loginCallbacks = new CopyOnWriteArraySet<>();
    }

    /**
     * Delegates to queryAlipayInstalled; doLogin uses the answer to decide whether the Alipay SSO
     * guide can apply.
     */
    public static boolean isAlipayInstalled(Context context) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (boolean)
                change.ipc$dispatch("9e1d6464", new Object[] {context});
        }
        return queryAlipayInstalled(context);
    }

    /**
     * Public route to addPendingCallback, used by the tasks that doLogin and doLogout post; a null
     * listener is dropped.
     */
    public static void queuePendingCallback(LoginListener loginListener) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("e3a158ae", new Object[] {loginListener});
            return;
        }

        addPendingCallback(loginListener);
    }

    public static boolean getLoginFlag() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (boolean)
                change.ipc$dispatch("6076ef7", new Object[] {});
        } else return loginFlag;
    }

    /**
     * Returns the live set itself, so anything a caller adds or removes through it changes who
     * dispatchEvent reaches.
     */
    public static CopyOnWriteArraySet getLoginCallbacks() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (CopyOnWriteArraySet)
                change.ipc$dispatch("5ad1a255", new Object[] {});
        } else return loginCallbacks;
    }

    /**
     * Also the live set; dispatchEvent reads and clears pendingCallbacks through this getter
     * rather than the field.
     */
    public static CopyOnWriteArraySet getPendingCallbacks() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (CopyOnWriteArraySet)
                change.ipc$dispatch("14492ff4", new Object[] {});
        } else return pendingCallbacks;
    }

    /**
     * Synchronized and guarded by initialized, so only the first call for an Application does
     * anything and that Application is kept as appContext (a later Application, as each Robolectric
     * test makes, gets the SDK and the receiver again instead of the earlier, dead one).
     */
    public static synchronized void init(Application application) {
        // A set $ipChange takes the whole call here, so none of the SDK setup or the receiver
        // registration below happens.
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("75c56f77", new Object[] {application});
            return;
        }

        // Example: init(appA) called twice returns early the second time, while init(appB) after
        // init(appA) runs every step below again against appB.
        if (initialized && appContext == application) {
            return;
        }
        initialized = true;
        appContext = application;
        // Env supplies the ttid, app version and environment type; HMAppProvider supplies the
        // flags and theme the SDK reads for its login screens.
        Login.init(appContext, Env.getTtid(), Env.getAppVersion(), Env.getLoginEnvType(), new HMAppProvider());
        LoginStatus.init(appContext);
        com.taobao.tao.remotebusiness.login.h.a(new HMRemoteLogin());

        // Both overrides return true, so the SDK's login pages get a toolbar and a back button.
        LoginApprearanceExtensions appearanceExtensions = new LoginApprearanceExtensions() {

            public static transient volatile IpChange $ipChange;

            @Override
            public boolean isNeedToolbar() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (boolean)
                        ipChange.ipc$dispatch("d2365186", new Object[] {this});
                }
                return true;
            }

            @Override
            public boolean needLoginBackButton() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (boolean)
                        ipChange.ipc$dispatch("a328da57", new Object[] {this});
                }
                return true;
            }
        };
        // Each setter below swaps in a class of this package for one SDK screen or helper; none of
        // it takes effect until setLoginAppreanceExtions hands the object to AliUserLogin.
        appearanceExtensions.setFullyCustomizeGuideFragment(HMLoginGuideFragment.class);
        appearanceExtensions.setFullyCustomizeLoginFragment(HMLoginAccountCustomFragment.class);
        appearanceExtensions.setFullyCustomizeMobileLoginFragment(HMLoginMobileCustomFragment.class);
        appearanceExtensions.setFullyCustomizedTwoStepMobileRegisterFragment(HMRegisterMobileFragment.class);
        appearanceExtensions.setFullyCustomizedRegSmsCodeFragment(HMRegisterSMSVerificationFragment.class);
        appearanceExtensions.setFullyCustomizedOneKeyLoginFragment(HMOneKeyLoginFragment.class);
        appearanceExtensions.setFullyCustomizeOneKeyRegisterFragment(HMOneKeyRegisterFragment.class);
        appearanceExtensions.setDialogHelper(DialogHelper.class);
        appearanceExtensions.setABHelper(AbHelper.class);
        appearanceExtensions.setUccHelper(UccHelper.class);

        AliUserLogin.setLoginAppreanceExtions(appearanceExtensions);
        // onFailure does nothing past its $ipChange check, and registerLoginReceiver below runs
        // whichever way this callback goes.
        AliMemberSDK.init(appContext, new InitResultCallback() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("d0e393ab", new Object[] {this});
                    return;
                }

                // Filled only on success, with the Alipay platform, fixed app id and pid values,
                // "RSA" and a fresh random string, then passed on through
                // com.taobao.android.sns4android.c.a.
                com.taobao.android.sns4android.d sns4AndroidConfig = new com.taobao.android.sns4android.d();
                sns4AndroidConfig.b = "ALIPAY_APP_ID_PLACEHOLDER";
                sns4AndroidConfig.d = "ALIPAY_PID_PLACEHOLDER";
                sns4AndroidConfig.e = "RSA";
                // A random UUID string is 36 characters including four dashes, so removing them
                // leaves 32 hex characters, new on each successful init.
                sns4AndroidConfig.f = UUID.randomUUID().toString().replace("-", "");
                sns4AndroidConfig.a = SNSPlatform.PLATFORM_ALIPAY;
                com.taobao.android.sns4android.c.a(sns4AndroidConfig);
            }

            @Override
            public void onFailure(int code, String message) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("9a2a071b", new Object[] {this, new Integer(code), message});
                    return;
                }
            }
        });
        // Registered last, after appContext is set, because registerLoginReceiver registers
        // against appContext.
        registerLoginReceiver();
    }

    private static void registerLoginReceiver() {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("631b576", new Object[] {});
            return;
        }

        // A receiver left from an earlier init is unregistered first, so events are not dispatched
        // twice by two receivers.
        if (loginReceiver != null) {
            unregisterLoginReceiver();
        }
        loginReceiver = new HMLoginBroadcastReceiver() {

            public static transient volatile IpChange $ipChange;
            // The events passed to dispatchEvent and switched on in dispatchToCallback.
            public final int EVENT_SUCCESS = 1;
            public final int EVENT_CANCEL = 2;
            public final int EVENT_FAILURE = 3;
            public final int EVENT_LOGOUT = 4;

            @Override
            public void onLoginSuccess() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("56c6c68", new Object[] {this});
                    return;
                }

                HMLogin.getLoginFlag();
                dispatchEvent(EVENT_SUCCESS, null);
                // Only a positive id is cached: a session id of "2088" stores 2088, while the -1
                // fallback fails the test and leaves the earlier cached uid in place.
                final long uid = StringCodec.parseLongOr(Login.getUserId(), -1L);
                if (uid > 0) {
                    ConfigCenter2.getInstance().putLong("HM_CACHE_UID", uid);
                }
                // A null or empty nick is not cached, so the previous HM_CACHE_NICK value stays.
                final String nick = Login.getNick();
                if (!TextUtils.isEmpty(nick)) {
                    ConfigCenter2.getInstance().putString("HM_CACHE_NICK", nick);
                }
            }

            @Override
            public void onLoginCancel() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("57a83e9", new Object[] {this});
                    return;
                }

                HMLogin.getLoginFlag();
                dispatchEvent(EVENT_CANCEL, null);
            }

            @Override
            public void onLoginFailed(String message) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("f3a64c32", new Object[] {this, message});
                    return;
                }

                // Cancel and failure touch no cache; the failure message reaches each listener
                // through onError.
                HMLogin.getLoginFlag();
                dispatchEvent(EVENT_FAILURE, message);
            }

            @Override
            public void onLoggedOut() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5889b6a", new Object[] {this});
                    return;
                }

                HMLogin.getLoginFlag();
                // The cached uid is reset to 0 before listeners run, so getUserId returns 0 once
                // the session id is gone; the cached nick is left as it was, so getNick can still
                // return the last nick.
                ConfigCenter2.getInstance().putLong("HM_CACHE_UID", 0L);
                dispatchEvent(EVENT_LOGOUT, null);
            }

            // Synchronized on the receiver so two events cannot interleave their dispatch;
            // persistent listeners are served before pending ones, and a listener present in both
            // sets hears the event twice.
            private synchronized void dispatchEvent(final int event, final String msg) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("20f12ca5", new Object[] {this, new Integer(event), msg});
                    return;
                }

                final Iterator<LoginListener> loginIterator = HMLogin.getLoginCallbacks().iterator();
                while (loginIterator.hasNext()) {
                    final LoginListener loginListener = loginIterator.next();
                    this.dispatchToCallback(loginListener, event, msg);
                }
                final Iterator<LoginListener> pendingIterator = HMLogin.getPendingCallbacks().iterator();
                while (pendingIterator.hasNext()) {
                    this.dispatchToCallback(pendingIterator.next(), event, msg);
                }
                // Clearing after dispatch means a pending listener is not called again for any
                // later event.
                HMLogin.getPendingCallbacks().clear();
            }

            // Maps the event constants to listener calls; only EVENT_FAILURE passes msg on,
            // through onError, and a null listener or an unknown event does nothing.
            private void dispatchToCallback(final LoginListener loginListener, final int event, final String msg) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("b4a52899", new Object[] {this, loginListener, new Integer(event), msg});
                    return;
                }

                if (loginListener == null) {
                    return;
                }
                switch (event) {
                case EVENT_SUCCESS:
                    loginListener.onSuccess();
                    break;
                case EVENT_CANCEL:
                    loginListener.onCancel();
                    break;
                case EVENT_FAILURE:
                    loginListener.onError(msg);
                    break;
                case EVENT_LOGOUT:
                    loginListener.onLogout();
                    break;
                default:
                    break;
                }
            }
        };
        LoginBroadcastHelper.registerLoginReceiver(appContext, loginReceiver);
    }

    private static void unregisterLoginReceiver() {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("63fccf7", new Object[] {});
            return;
        }

        // Clearing the field makes a second call do nothing and lets registerLoginReceiver tell
        // whether a receiver is registered.
        if (loginReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(appContext, loginReceiver);
            loginReceiver = null;
        }
    }

    private static void addPendingCallback(LoginListener loginListener) {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("44f3f54d", new Object[] {loginListener});
            return;
        }

        // Null is ignored; being a set, re-adding a listener already waiting has no effect.
        if (loginListener != null) {
            pendingCallbacks.add(loginListener);
        }
    }

    public static void addLoginCallback(LoginListener loginListener) {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9bb1acf4", new Object[] {loginListener});
            return;
        }

        // Null and a listener already present are both ignored, so this set calls each listener
        // once per event.
        if (loginListener != null && !loginCallbacks.contains(loginListener)) {
            loginCallbacks.add(loginListener);
        }
    }

    public static void removeLoginCallback(LoginListener loginListener) {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fd044993", new Object[] {loginListener});
            return;
        }

        // Removing a listener that was never added does nothing, and a copy of it queued as
        // pending is left in pendingCallbacks.
        loginCallbacks.remove(loginListener);
    }

    private static void doLogin(final boolean interactive, final Bundle bundle, final LoginListener callback) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bdd1a774", new Object[] {interactive, bundle, callback});
            return;
        }
        // The work runs in a posted task, so this method returns before the login starts and the
        // outcome reaches callback only through the receiver.
        TaskExecutor.postTask(new NamedTask("internalLogin") {

            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {

                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c510192", new Object[] {this});
                    return;
                }

                // Queued before Login.login is called, so the callback is already waiting when the
                // receiver dispatches this login's event.
                if (callback != null) {
                    HMLogin.queuePendingCallback(callback);
                }

                // Every caller in this class passes null, so a new Bundle is made each time; an
                // autoLogin value in a supplied bundle would be kept.
                final Bundle extras = bundle == null ? new Bundle()
                    : bundle;
                // autoLogin is the inverse of interactive: loginAuto and startLogin give true,
                // loginInteractive and requireLogin give false.
                if (!extras.containsKey("autoLogin")) {
                    extras.putBoolean("autoLogin", !interactive);
                }

                // The password guide is asked for only when neither SSO guide can apply (Taobao
                // guide off or SSO v2 unsupported, and Alipay guide off or Alipay missing) and the
                // password guide flag is on. Example: with all three guide flags true, a device
                // lacking Taobao SSO v2 support and Alipay gets launchPassGuideFragment set to
                // true.
                if (!DataProviderFactory.getDataProvider().isNeedTaobaoSsoGuide() || !SsoLogin.isSupportTBSsoV2(DataProviderFactory.getApplicationContext())) {
                    if (!DataProviderFactory.getDataProvider().isNeedAlipaySsoGuide() || !HMLogin.isAlipayInstalled(DataProviderFactory.getApplicationContext())) {
                        if (DataProviderFactory.getDataProvider().isNeedPwdGuide()) {
                            extras.putBoolean("launchPassGuideFragment", true);
                        }
                    }
                }
                // The one-key page is chosen when OneKeyLoginHelper reports it available,
                // otherwise the guide page; source is pop_login in both cases.
                extras.putString("pageLoginType", OneKeyLoginHelper.isOneKeyLoginAvailable() ? "pageOnekeyLogin": "pageGuideLogin");
                extras.putString("source", "pop_login");
                // Nothing is returned here; success, cancel or failure comes back as an event to
                // the receiver registered by init.
                Login.login(interactive, extras);
            }
        });
    }

    private static boolean queryAlipayInstalled(final Context context) {
        final IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {
            return (boolean)
                ipChange.ipc$dispatch("9eca1003", new Object[] {context});
        }

        // getPackageInfo throws when the package is absent; any exception, that one included,
        // counts as not installed.
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (final Exception ex) {
            return false;
        }
    }

    private static void doLogout(final Context context, final LoginListener loginListener) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b60193fc", new Object[] {context, loginListener});
            return;
        }
        // Posted like doLogin, so the listener is queued just before Login.logout runs and hears
        // the next event the receiver dispatches.
        TaskExecutor.postTask(new NamedTask("internalLogout") {

            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {

                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c510192", new Object[] {this});
                    return;
                }
                if (loginListener != null) {
                    HMLogin.queuePendingCallback(loginListener);
                }

                Login.logout(context);
            }
        });
    }

    public static void setForceRefresh(boolean refresh) {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[] {refresh});
            return;
        }

        forceRefresh = refresh;
    }

    public static void loginAuto(LoginListener loginListener) {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5e56e632", new Object[] {loginListener});
            return;
        }

        ensureLogin(loginListener, false);
    }

    public static void loginInteractive(LoginListener loginListener) {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bfa982d1", new Object[] {loginListener});
            return;
        }

        ensureLogin(loginListener, true);
    }

    private static void ensureLogin(final LoginListener loginListener, boolean interactive) {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("da84a460", new Object[] {loginListener, interactive});
            return;
        }

        // A valid session answers onSuccess at once on the calling thread, with no SDK call.
        if (Login.checkSessionValid()) {
            if (loginListener != null) {
                loginListener.onSuccess();
            }
            return;
        }
        // A login already running answers isInLogin without queuing the listener, so it is not
        // told how that login ends unless it is also in loginCallbacks.
        if (LoginStatus.isLogining()) {
            if (loginListener != null) {
                loginListener.isInLogin();
            }
            return;
        }
        doLogin(interactive, null, loginListener);
    }

    public static void requireLogin(final LoginListener2 listener) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9bb22153", new Object[] {listener});
            return;
        }
        // A null listener does nothing at all, not even start a login.
        if (listener == null) {
            return;
        }
        if (Login.checkSessionValid()) {
            listener.onLogin();
            return;
        }
        // The adapter forwards only onSuccess, so listener.onLogin runs after a successful
        // interactive login, while cancel, failure, logout and a login already running are not
        // reported.
        HMLogin.ensureLogin(new LoginListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("d0e393ab", new Object[] {this});
                    return;
                }

                listener.onLogin();
            }

            @Override
            public void isInLogin() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("c6364041", new Object[] {this});
                    return;
                }
            }

            @Override
            public void onCancel() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("379d4540", new Object[] {this});
                    return;
                }
            }

            @Override
            public void onFailed() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("e8bb1183", new Object[] {this});
                    return;
                }
            }

            @Override
            public void onLogout() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a9512450", new Object[] {this});
                    return;
                }
            }
        }, true);
    }

    /**
     * url is opened only after a successful login; if the login does not succeed nothing is opened.
     */
    public static void navigateAfterLogin(final Context context, final String url) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("61b6362a", new Object[] {context, url});
            return;
        }
        HMLogin.requireLogin(new LoginListener2() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onLogin() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("979dd451", new Object[] {this});
                    return;
                }
                NavBuilder.from(context).openString(url);
            }
        });
    }

    public static void startLogin(LoginListener loginListener) {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("20fc1f70", new Object[] {loginListener});
            return;
        }

        // Unlike loginAuto, this skips the session and in-progress checks, so a non-interactive
        // login is posted even when the session is valid.
        doLogin(false, null, loginListener);
    }

    public static void logoutWithCallback(LoginListener loginListener) {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("824ebc0f", new Object[] {loginListener});
            return;
        }

        // Both logout methods pass a null context, which doLogout forwards unchanged to
        // Login.logout.
        doLogout(null, loginListener);
    }

    public static void logout() {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[] {});
            return;
        }

        doLogout(null, null);
    }

    public static void loginWithPassword(final String loginId, final String password, final LoginListener loginListener) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8c09fe60", new Object[] {loginId, password, loginListener});
            return;
        }
        // Queued before the RPC so the listener hears the event that follows success; the RPC is
        // started here on the calling thread rather than through TaskExecutor.
        if (loginListener != null) {
            HMLogin.addPendingCallback(loginListener);
        }

        // Fixed fields for a plain password login: site 0 as in HMAppProvider, no device token,
        // hid 0, with password as the native login type and pwdLogin as the source.
        final LoginParam loginParam = new LoginParam();
        loginParam.isFromAccount = false;
        loginParam.site = 0;
        loginParam.loginId = loginId;
        loginParam.password = password;
        loginParam.deviceTokenKey = "";
        loginParam.hid = 0L;
        loginParam.nativeLoginType = "password";
        loginParam.loginSourceType = "pwdLogin";
        LoginDataRepository.getInstance().unifyLoginWithTaobaoGW(loginParam, new RpcRequestCallback() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(RpcResponse rpcResponse) {

                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("2811f422", new Object[] {this, rpcResponse});
                    return;
                }

                // Success calls the listener nothing directly; processLoginReturnData gets the
                // return data tagged with loginType PasswordLogin, and a null response is ignored.
                if (rpcResponse != null) {
                    final LoginReturnData returnData = (LoginReturnData) rpcResponse.returnValue;
                    final Map<String, String> map = new HashMap<>();
                    map.put("loginType", LoginType.ServerLoginType.PasswordLogin.getType());
                    LoginDataHelper.processLoginReturnData(true, returnData, map);
                }
            }

            @Override
            public void onError(RpcResponse rpcResponse) {

                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("4b349f7d", new Object[] {this, rpcResponse});
                    return;
                }

                // Failure is reported directly to the listener with the response message.
                if (loginListener != null) {
                    loginListener.onError(rpcResponse.message);
                }
            }
        });
    }

    public static void loginWithToken(final String token, final LoginListener loginListener) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ff806e6a", new Object[] {token, loginListener});
            return;
        }
        if (loginListener != null) {
            HMLogin.addPendingCallback(loginListener);
        }

        final LoginParam loginParam = new LoginParam();
        loginParam.token = token;
        // The listener is both queued as pending and handed to SsoTokenLoginTask, which calls it
        // itself; the task runs through TaskExecutor.execute under an empty name.
        TaskExecutor.execute(new SsoTokenLoginTask("", loginParam, loginListener));
    }

    public static long getUserId() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number)
                ipChange.ipc$dispatch("57a83dd", new Object[] {})).longValue();
        }
        // The session id comes first, with 0 as the parse fallback; only a positive value is
        // returned, otherwise the uid cached at the last success, which is 0 after logout or when
        // nothing was cached.
        final long uid = StringCodec.parseLongOr(Login.getUserId(), 0L);
        if (uid > 0) {
            return uid;
        }
        return ConfigCenter2.getInstance().getLong("HM_CACHE_UID", (long) 0);
    }

    public static String getNick() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String)
                ipChange.ipc$dispatch("bd025a76", new Object[] {});
        }
        // The session nick comes first, then the cached nick, then "" when neither is set.
        final String nick = Login.getNick();
        if (!TextUtils.isEmpty(nick)) {
            return nick;
        }
        return ConfigCenter2.getInstance().getString("HM_CACHE_NICK", "");
    }

    public static String getDisplayNick() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String)
                ipChange.ipc$dispatch("43881515", new Object[] {});
        }
        // Unlike getNick, there is no cache fallback here.
        return Login.getDisplayNick();
    }

    public static String getSid() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String)
                ipChange.ipc$dispatch("ca0dcfb4", new Object[] {});
        }
        return Login.getSid();
    }

    public static String getEcode() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String)
                ipChange.ipc$dispatch("50938a53", new Object[] {});
        }
        return Login.getEcode();
    }

    public static String getHeadPicLink() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String)
                ipChange.ipc$dispatch("d71944f2", new Object[] {});
        }
        return Login.getHeadPicLink();
    }

    public static String getOneTimeToken() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String)
                ipChange.ipc$dispatch("5d9eff91", new Object[] {});
        }
        return Login.getOneTimeToken();
    }

    public static boolean isCommentUsed() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean)
                ipChange.ipc$dispatch("5dd2874", new Object[] {});
        }
        return Login.getCommentUsed();
    }

    public static boolean isSessionValid() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean)
                ipChange.ipc$dispatch("5eb3ff5", new Object[] {});
        }
        // The same check ensureLogin and requireLogin make before deciding whether to start a
        // login.
        return Login.checkSessionValid();
    }

    public static boolean isInitialized() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean)
                ipChange.ipc$dispatch("5f95776", new Object[] {});
        }
        // True from the first init onward, since the flag is set before the SDK setup steps and is
        // never reset.
        return initialized;
    }

    /**
     * Fixed configuration handed to Login.init: SSO and password guides, mobile login, two-step
     * mobile register and the history page on, enterprise register off, the HMThemeLogin style,
     * and through the overrides below one-key login, one-key register and the new Mtop API.
     */
    public static class HMAppProvider extends DefaultTaobaoAppProvider {

        public static transient volatile IpChange $ipChange;

        public HMAppProvider() {
            this.isTaobaoApp = false;
            this.supportTwoStepMobileRegister = true;
            this.refreshCookieDegrade = false;
            this.site = 0;
            this.needEnterPriseRegister = false;
            this.needAlipaySsoGuide = true;
            this.needTaobaoSsoGuide = true;
            this.needPwdGuide = true;
            this.supportMobileLogin = true;
            this.showHistoryFragment = true;
            this.alipaySsoDesKey = "authlogin_hema_android_aes128";
            this.orientation = 1;
            this.loginStyle = R.style.HMThemeLogin;
            this.maxHistoryAccount = 0;
            this.alwaysSMSLoginPriority = true;
        }

        @Override
        public boolean supportOneKeyLogin() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (boolean)
                    ipChange.ipc$dispatch("46e82d8c", new Object[] {this});
            }
            return true;
        }

        @Override
        public boolean supportOneKeyRegister() {

            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (boolean)
                    ipChange.ipc$dispatch("cc6a3c96", new Object[] {this});
            }
            return true;
        }

        @Override
        public boolean useNewMtopApi() {

            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (boolean)
                    ipChange.ipc$dispatch("8e44ae64", new Object[] {this});
            }
            return true;
        }

        @Override
        public String getAuthSDKInfo() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (String)
                    ipChange.ipc$dispatch("2b49c12f", new Object[] {this});
            }

            // Returns "" when the SecurityGuardManager or its static data store is unavailable,
            // otherwise whatever the store holds under login_num_auth_secret; context is the field
            // inherited from DefaultTaobaoAppProvider.
            String secret = "";
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            if (securityGuardManager == null) {
                return secret;
            }
            IStaticDataStoreComponent staticDataStore = securityGuardManager.getStaticDataStoreComp();
            if (staticDataStore == null) {
                return secret;
            }
            secret = staticDataStore.getExtraData("login_num_auth_secret");

            return secret;
        }
    }
}
