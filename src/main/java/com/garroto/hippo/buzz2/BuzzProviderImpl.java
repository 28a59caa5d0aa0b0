package com.garroto.hippo.buzz2;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.buzz.IBuzzProvider;
import com.garroto.hippo.buzz2.track.BehaviorTracker;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.BuzzTracker;

import java.util.Collections;

/**
 * The buzz provider the start registers (ServiceHub): init starts the rule engine (BuzzTracker,
 * at the async init chain's InitBuzz task) and tells it when the user signs in or out and the app
 * goes to the foreground or background; a page shown is a page-in of the engine, an event a custom behaviour of its page,
 * each matched against the rules and their feedback.
 */
public class BuzzProviderImpl implements IBuzzProvider {

    @Override
    public void init() {
        BuzzTracker.init();
        // signing in or out is a behaviour of its own (App_Login, App_Logout) and reloads the rules;
        // BuzzTracker hands these on under onUserLogin and onUserLogout
        HMLogin.addLoginCallback(new LoginListener() {
            @Override
            public void onSuccess() {
                BuzzTracker.onUserLogin();
            }

            @Override
            public void onLogout() {
                BuzzTracker.onUserLogout();
            }
        });
        // the app going to the foreground or background is a behaviour of its own (App_Switch)
        ActivityStack.addAppStateListener(new ActivityStack.AppStateListener() {
            @Override
            public void onForeground() {
                BehaviorTracker.onAppStateChanged("foreground", AppContextHolder.getContext().getPackageName());
            }

            @Override
            public void onBackground() {
                BehaviorTracker.onAppStateChanged("background", AppContextHolder.getContext().getPackageName());
            }
        });
    }

    @Override
    public void triggerEvent(String pageName, Object page, String eventName, Object control, JSONObject params) {
        BehaviorTracker.trackPage(pageName, null, "custom", eventName, null, params);
    }

    @Override
    public void onPageShow(Context context, String pageName) {
        BuzzTracker.pageAppear(pageName, context, Collections.emptyMap());
    }
}
