/*
 * Hosts the order search flow, swapping an input fragment and a results fragment in one container.
 * With a valid session, onCreate shows the input screen at once; otherwise it starts an
 * interactive login and leaves the layout unbuilt. Every swap builds a new fragment carrying the
 * keyword as "searchWord", commits it and runs pending transactions so the change applies
 * immediately. It then binds a SearchListener whose callbacks go to dispatchSearch.
 * currentFragment is the single record of which screen is shown, and getCartView reads it to
 * expose the results fragment's cart icon.
 */
package com.garroto.hippo.order.listUltron.search;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.track.TrackFragmentActivity;

import hema.location.CategoryPageHost;
import hema.location.StatusBarHelper;
import hema.location.SearchListener;
import hema.location.SearchLoginCallback;
import hema.location.DeviceUtils2;
import hema.location.KeyboardUtils;

public class OrderSearchActivity extends TrackFragmentActivity implements CategoryPageHost {
    public static transient volatile IpChange $ipChange;
    /**
     * The fragment most recently added by showSearchFragment or showResultFragment. Cleared in
     * onDestroy.
     */
    private Fragment currentFragment;
    /**
     * Assigned only in initView. Both show methods dereference it, so neither may run before
     * initView.
     */
    private FragmentManager fragmentManager;

    /**
     * Maps three method keys to the superclass lifecycle calls through the super$ helpers. Any
     * other key throws InstantReloadException.
     */
    public static Object ipc$super(OrderSearchActivity orderSearchActivity, String str, Object... objArr) throws InstantReloadException {
        switch (str.hashCode()) {
            case -1504501726:
                orderSearchActivity.super$onDestroy();
                return null;
            case -641568046:
                orderSearchActivity.super$onCreate((Bundle) objArr[0]);
                return null;
            case 143326307:
                orderSearchActivity.super$onBackPressed();
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/order/listUltron/search/OrderSearchActivity"));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onCreate(bundle);
            // Runs before the login check, so it happens whether or not the session is valid.
            DeviceUtils2.setup(this);
            if (HMLogin.isSessionValid()) {
                initView();
                return;
            } else {
                // Without a valid session, initView is not called here, so no layout or fragment
                // exists yet. What happens after login is left to SearchLoginCallback, which
                // receives this activity.
                HMLogin.loginInteractive(new SearchLoginCallback(this));
                return;
            }
        }
        ipChange.ipc$dispatch("d9c272d2", new Object[]{this, bundle});
    }

    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The soft keyboard is hidden before the default back handling runs.
            KeyboardUtils.hideSoftKeyboard(this);
            super.onBackPressed();
            return;
        }
        ipChange.ipc$dispatch("88afc63", new Object[]{this});
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Drops the reference to the shown fragment before the activity is destroyed.
            this.currentFragment = null;
            super.onDestroy();
            return;
        }
        ipChange.ipc$dispatch("a6532022", new Object[]{this});
    }

    public void initView() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The layout must be set first, because both show methods add fragments into
            // R.id.search_order_root. The first screen is the input fragment with an empty
            // keyword.
            setContentView(R.layout.activity_search_order);
            setupStatusBar();
            this.fragmentManager = getSupportFragmentManager();
            showSearchFragment("");
            return;
        }
        ipChange.ipc$dispatch("57a83e9", new Object[]{this});
    }

    private void bindFragmentListener() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Every swap creates a new fragment instance, so its listener must be set again each
            // time. A null fragment or any other fragment type gets no listener.
            Fragment fragment = this.currentFragment;
            if (fragment instanceof OrderSearchFragment) {
                ((OrderSearchFragment) fragment).setSearchListener(new SearchListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onSearch(int i, String keyword) {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                            OrderSearchActivity.this.dispatchSearch(i, keyword);
                        } else {
                            ipChange2.ipc$dispatch("20f12ca5", new Object[]{this, new Integer(i), keyword});
                        }
                    }
                });
                return;
            } else if (fragment instanceof OrderSearchResultFragment) {
                ((OrderSearchResultFragment) fragment).setListener(new SearchListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onSearch(int i, String keyword) {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                            OrderSearchActivity.this.dispatchSearch(i, keyword);
                        } else {
                            ipChange2.ipc$dispatch("20f12ca5", new Object[]{this, new Integer(i), keyword});
                        }
                    }
                });
                return;
            } else {
                return;
            }
        }
        ipChange.ipc$dispatch("5889b6a", new Object[]{this});
    }

    private void setupStatusBar() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Applies only from API level 23 (M), where SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists,
            // and only when needStatusBarWithLightStyle returns true. Otherwise the window is left
            // unchanged.
            if (needStatusBarWithLightStyle() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.vpi__background_holo_light));
                // Dark status bar icons on the light background.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("596b2eb", new Object[]{this});
    }

    /**
     * Example: onSearch(1, "milk") from either fragment arrives here and calls
     * showResultFragment("milk"). onSearch(0, "milk") reopens the input screen prefilled with
     * "milk".
     */
    public void dispatchSearch(int i, String keyword) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // 0 returns to the input screen; any other value shows results. Either way keyword is
            // passed on as "searchWord".
            if (i == 0) {
                showSearchFragment(keyword);
            } else {
                showResultFragment(keyword);
            }
        } else {
            ipChange.ipc$dispatch("20f12ca5", new Object[]{this, new Integer(i), keyword});
        }
    }

    public void showSearchFragment(String keyword) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
            Fragment fragment = this.currentFragment;
            // Only a results fragment that is still added is removed here. An input fragment that
            // is current is not removed before the new one is added.
            if ((fragment instanceof OrderSearchResultFragment) && fragment.isAdded()) {
                beginTransaction.remove(this.currentFragment);
            }
            Bundle bundle = new Bundle();
            bundle.putString("searchWord", keyword);
            OrderSearchFragment orderSearchFragment = new OrderSearchFragment();
            orderSearchFragment.setArguments(bundle);
            // Added with tag "item" and shown in the same transaction; currentFragment then points
            // at it.
            beginTransaction.add(R.id.search_order_root, orderSearchFragment, "item").show(orderSearchFragment);
            this.currentFragment = orderSearchFragment;
            // commitAllowingStateLoss lets the commit go through even after the activity state has
            // been saved, though the change may then be lost on restore.
            // executePendingTransactions applies it synchronously, so the fragment is added before
            // its listener is bound.
            beginTransaction.commitAllowingStateLoss();
            this.fragmentManager.executePendingTransactions();
            bindFragmentListener();
            return;
        }
        ipChange.ipc$dispatch("f3a64c32", new Object[]{this, keyword});
    }

    public void showResultFragment(String keyword) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The keyboard is hidden before switching to results.
            KeyboardUtils.hideSoftKeyboard(this);
            FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
            Fragment fragment = this.currentFragment;
            // The current fragment, input or result, is removed if it is still added, so only the
            // new one stays attached.
            if (fragment != null && fragment.isAdded()) {
                // If neither branch removes a fragment, the new one is added next to nothing, as
                // on a fresh start.
                beginTransaction.remove(this.currentFragment);
            }
            Bundle bundle = new Bundle();
            bundle.putString("searchWord", keyword);
            OrderSearchResultFragment orderSearchResultFragment = new OrderSearchResultFragment();
            orderSearchResultFragment.setArguments(bundle);
            // Results use the tag "list", distinct from the input fragment's "item".
            beginTransaction.add(R.id.search_order_root, orderSearchResultFragment, "list").show(orderSearchResultFragment);
            this.currentFragment = orderSearchResultFragment;
            beginTransaction.commitAllowingStateLoss();
            // Same order as showSearchFragment: apply the transaction now, then bind the listener
            // to the new fragment.
            this.fragmentManager.executePendingTransactions();
            bindFragmentListener();
            return;
        }
        ipChange.ipc$dispatch("3dd7e573", new Object[]{this, keyword});
    }

    @Override
    public View getCartView() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Fragment fragment = this.currentFragment;
            // The cart icon is available only while a results fragment is current and added. On
            // the input screen, or with nothing attached, this returns null.
            if ((fragment instanceof OrderSearchResultFragment) && fragment.isAdded()) {
                return ((OrderSearchResultFragment) this.currentFragment).getCartIcon();
            }
            return null;
        }
        return (View) ipChange.ipc$dispatch("195fbaaa", new Object[]{this});
    }

    @Override // com.garroto.hippo.base.track.TrackFragmentActivity
    public String getPageName() {
        IpChange ipChange = $ipChange;
        // Page name reported to TrackFragmentActivity.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "Page_OrderSearch" : (String) ipChange.ipc$dispatch("707fddc9", new Object[]{this});
    }

    @Override // com.garroto.hippo.base.track.TrackFragmentActivity
    public String getSpmcnt() {
        IpChange ipChange = $ipChange;
        // Tracking code string returned unchanged to TrackFragmentActivity.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "a211289.27811957" : (String) ipChange.ipc$dispatch("5f70f9aa", new Object[]{this});
    }

    /**
     * These helpers let the static ipc$super reach the superclass lifecycle methods, which a
     * static method cannot call through super.
     */
    private void super$onBackPressed() {
        super.onBackPressed();
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void super$onDestroy() {
        super.onDestroy();
    }
}
