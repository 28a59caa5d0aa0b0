/*
 * Decides whether a shop-switch popup is shown after a location change, and gives callers a
 * one-shot wait point for the home page refresh broadcast. decideShopPop answers the GPS-refresh
 * trigger at once with an empty decision and passes every other source to NeighborhoodAddressPop.
 * registerHomeRefreshReceiver installs a local receiver. When the broadcast arrives, that
 * receiver's onReceive holds the shared lock, sets the registered flag, calls notify on the lock
 * and unregisters itself. As a result, a thread that waits on getLock() is woken by the first
 * refresh event after registration.
 */
package com.garroto.hippo.location.ui.pop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_location_kmp.model.KLocationSource;
import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo;
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopSwitchStrategy;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;

import hema.location.AppContextHolder;

/**
 * Decides whether a shop switch popup is shown and waits for the home page refresh event.
 */

public class LocationPopManager {
    /**
     * Monitor handed out by getLock(). onReceive must hold it to call notify, which would
     * otherwise throw IllegalMonitorStateException.
     */
    private final  Object lock = new Object();
    /**
     * Set just before a receiver is registered and cleared after it is unregistered.
     * registerHomeRefreshReceiver does nothing while this is set, so at most one receiver is
     * active at a time.
     */
    private HomePageRefreshBroadcastReceiver homeRefreshReceiver;
    /**
     * Set to true by onReceive when the refresh broadcast arrives. It is volatile so that
     * isRegistered can read it without taking the lock. Nothing in this class sets it back to
     * false.
     */
    private volatile boolean registered;
    private static LocationPopManager instance;
    /**
     * When this holds an IpChange, every method below except the constructor passes a fixed key
     * and its arguments to ipc$dispatch and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    private LocationPopManager() {
    }

    public static LocationPopManager getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (LocationPopManager) ipChange.ipc$dispatch("c4c940e4", new Object[0]);
        }
        // Creates the single instance lazily. The second null check, made inside the class lock,
        // stops two threads that both passed the first check from each constructing an instance.
        if (instance == null) {
            synchronized(LocationPopManager.class) {
                if (instance == null) {
                    instance = new LocationPopManager();
                }
            }
        }
        return instance;
    }


    public interface DecideCallback {
        void onDecided(MainDecideShopPopSwitchStrategy mainDecideShopPopSwitchStrategy, KShopGroupEntity kShopGroupEntity);
    }

    /**
     * On the GPS-refresh source, decideCallback is called with two nulls and false is returned, so
     * decideCallback must be non-null on that path. Any other source goes to a new
     * NeighborhoodAddressPop with all arguments, and its showPop result is returned.
     */
    public boolean decideShopPop(KAddressShopInfo kAddressShopInfo, KShopDecideEntity kShopDecideEntity, int source, MainDecideShopPopSwitchStrategy mainDecideShopPopSwitchStrategy, final DecideCallback decideCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("2972c68e", new Object[]{this, kAddressShopInfo, kShopDecideEntity, new Integer(source), mainDecideShopPopSwitchStrategy, decideCallback})).booleanValue();
        }
        if (source == KLocationSource.TRIGGER_GPS_REFRESH.getValue()) {
            decideCallback.onDecided(null, null);
            return false;
        }
        return new NeighborhoodAddressPop().showPop(source, kAddressShopInfo, mainDecideShopPopSwitchStrategy, kShopDecideEntity, decideCallback);
    }

    /**
     * Because nothing here resets the flag, this stays true once any refresh event has arrived.
     */
    public boolean isRegistered() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.registered : ((Boolean) ipChange.ipc$dispatch("57a83ed", new Object[]{this})).booleanValue();
    }

    public Object getLock() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.lock : ipChange.ipc$dispatch("ca3f7d08", new Object[]{this});
    }

    /**
     * Listens for the home page refresh action on the app-wide LocalBroadcastManager. A second
     * call before the event arrives does nothing. After onReceive has cleared the receiver, a new
     * call registers a fresh one.
     */
    public void registerHomeRefreshReceiver() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
        } else if (this.homeRefreshReceiver != null) {
        } else {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_home_page_refresh_event");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContextHolder.getAppContext());
            HomePageRefreshBroadcastReceiver homePageRefreshBroadcastReceiver = new HomePageRefreshBroadcastReceiver();
            this.homeRefreshReceiver = homePageRefreshBroadcastReceiver;
            localBroadcastManager.registerReceiver(homePageRefreshBroadcastReceiver, intentFilter);
        }
    }

    private void unregisterHomeRefreshReceiver() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).unregisterReceiver(this.homeRefreshReceiver);
        // Clearing the field is what lets registerHomeRefreshReceiver register again.
        this.homeRefreshReceiver = null;
    }

    public class HomePageRefreshBroadcastReceiver extends BroadcastReceiver {
        public static transient volatile IpChange $ipChange;
        /**
         * Always throws InstantReloadException, naming the requested method string, its hash code
         * and this class.
         */
        public static Object ipc$super(HomePageRefreshBroadcastReceiver homePageRefreshBroadcastReceiver, String str, Object... objArr) throws InstantReloadException {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/location/ui/pop/LocationPopManager$HomePageRefreshBroadcastReceiver"));
        }

        public HomePageRefreshBroadcastReceiver() {
        }

        // Marks the refresh, wakes a thread waiting on the lock and unregisters itself.
        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("3c04d85a", new Object[]{this, context, intent});
                return;
            }
            // All three steps run under the lock, so a woken waiter that checks isRegistered sees
            // true. notify wakes only one waiting thread. Unregistering here makes each
            // registration fire at most once.
            synchronized(LocationPopManager.this.lock) {
                LocationPopManager.this.registered = true;
                LocationPopManager.this.lock.notify();
                LocationPopManager.this.unregisterHomeRefreshReceiver();
            }
        }
    }
}
