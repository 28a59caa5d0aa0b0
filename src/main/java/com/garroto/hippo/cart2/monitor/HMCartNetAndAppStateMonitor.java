/*
 * Tells one StateListener when the cart should refresh: when the app comes to the foreground, or
 * when the network goes from disconnected to connected. start() registers an app-state listener
 * and a connectivity broadcast receiver, and stop() removes both. Both paths end in
 * StateListener.onStateChanged. The listener field is read each time an event fires, so
 * setListener works whether it is called before or after start().
 */
package com.garroto.hippo.cart2.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.CartConfig;
import hema.location.NetworkUtils;

/**
 * 购物车网络状态监听 & APP前后台切换状态监听
 */
public class HMCartNetAndAppStateMonitor {

    //app状态变化Listener
    public interface StateListener {
        void onStateChanged();
    }

    private StateListener listener;
    private ActivityStack.AppStateListener appStateListener;
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * 开启监听
     */
    public void start() {
        // When the config flag is off, nothing is registered and both app-state and receiver
        // fields stay null.
        if (!CartConfig.getInstance().isStateMonitorEnabled()) {
            return;
        }
        //注册监听APP前后台切换
        registerAppStateCallback();
        //注册监听网络状态
        registerNetworkReceiver();
    }

    /**
     * 停止监听: removes what start() registered, so a stopped monitor gets no more callbacks.
     */
    public void stop() {
        ActivityStack.removeAppStateListener(appStateListener);
        appStateListener = null;
        // The receiver is null if start() returned early or stop() already ran, so it is only
        // unregistered when it exists.
        if (networkChangeReceiver != null) {
            AppContextHolder.getContext().unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
    }

    /**
     * 设置监听Listener
     * @param listener listener
     */
    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    private void registerAppStateCallback() {
        // Only foreground events reach the listener; onBackground does nothing.
        appStateListener = new ActivityStack.AppStateListener() {
            @Override
            public void onForeground() {
                //注册onForeground()的回调
                if (listener != null) {
                    listener.onStateChanged();
                }
            }

            @Override
            public void onBackground() {
                //注册onBackground()的回调
            }
        };
        ActivityStack.addAppStateListener(appStateListener);
    }

    /**
     * 监听网络状态
     */
    private void registerNetworkReceiver() {
        networkChangeReceiver = new NetworkChangeReceiver();
        // The receiver's callback goes through notifyListener, which reads this monitor's current
        // listener when the callback fires.
        networkChangeReceiver.setListener(() -> notifyListener(HMCartNetAndAppStateMonitor.this));
        //网络状态变化的广播Action
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AppContextHolder.getContext().registerReceiver(networkChangeReceiver, filter);
    }

    //网络状态广播接收
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        //网络监听Listener
        public interface NetworkListener {
            void onNetworkConnected();
        }

        /**
         * The connection state seen last. The callback fires only when this changes from false to
         * true.
         */
        private boolean lastConnected;
        private NetworkListener listener;

        //最开始的网络状态
        private NetworkChangeReceiver() {
            // If the connectivity check throws, the state counts as disconnected, so the next
            // successful check can report a reconnect.
            try {
                lastConnected = NetworkUtils.isConnected();
            } catch (Throwable throwable) {
                lastConnected = false;
            }
        }

        /**
         * 设置监听Listener
         * @param listener listener
         */
        public void setListener(NetworkListener listener) {
            this.listener = listener;
        }

        /**
         * 处理网络状态变化
         * @param context context
         * @param intent intent
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // With no listener the broadcast is ignored and lastConnected is not updated.
            if (listener == null) {
                return;
            }

            boolean connected;
            try {
                connected = NetworkUtils.isConnected();
            } catch (Throwable throwable) {
                connected = false;
            }
            //网络-false到true，从无网络到有网络
            if (!lastConnected && connected) {
                listener.onNetworkConnected();
            }
            lastConnected = connected;
        }

    }

    /**
     * 通知appStateListener
     * @param monitor monitor
     */
    private static void notifyListener(HMCartNetAndAppStateMonitor monitor) {
        // Takes the field once into a local, so the null check and the call use the same object.
        final StateListener appStateListener = monitor.listener;
        if (appStateListener != null) {
            appStateListener.onStateChanged();
        }
    }

}
