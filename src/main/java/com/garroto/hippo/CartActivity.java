/*
 * Hosts the cart screen. onCreate reads the cart type and scene extras from the launching intent.
 * For an offline dinner cart it shows a toast and finishes; otherwise it places a
 * CartContainerFragment built from those extras into R.id.container. onNewIntent repeats the
 * offline check on each new intent. onDestroy clears the shared cart config value and dismisses
 * the free-send and makeup floating managers. Back presses first let the container fragment
 * dismiss its guide. ipc$super and the super$ helpers let a replacement installed in $ipChange
 * reach the superclass lifecycle methods.
 */
package com.garroto.hippo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.cart2.CartConfig;
import com.garroto.hippo.cart2.data.CartDataManager;
import com.garroto.hippo.nav.NavUtil;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.ActivityInitializer;
import hema.location.CartFreeSendManager;
import hema.location.DinnerOfflineChecker;
import hema.location.MakeupFloatManager;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

public class CartActivity extends TrackFragmentActivity {

    public static transient volatile IpChange $ipChange;

    /**
     * The fragment placed in the container. It is kept so onBackPressed can reach it, and it is
     * cleared in onDestroy.
     */
    private Fragment contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }
        // super.onCreate must run even on the early-finish path; otherwise the framework throws
        // SuperNotCalledException.
        super.onCreate(savedInstanceState);

        // An offline dinner cart shows a toast and finishes before any layout or fragment is
        // created.
        if (DinnerOfflineChecker.isDinnerOffline(getCartType(getIntent()))) {
            DialogToast.show(getString(R.string.cart_dinner_offline));
            finish();
            return;
        }

        setContentView(R.layout.activity_cart);
        // The scene extras come through NavUtil.getFirstStringExtra, while the cart type comes
        // from getCartType, which checks two key spellings.
        String scenarioGroup = NavUtil.getFirstStringExtra(getIntent(), "scenarioGroup");
        String subSceneCode = NavUtil.getFirstStringExtra(getIntent(), "subSceneCode");
        String tableId = NavUtil.getFirstStringExtra(getIntent(), "tableId");
        // These four values become the container fragment's arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("cartType", getCartType(getIntent()));
        bundle.putString("scenarioGroup", scenarioGroup);
        bundle.putString("subSceneCode", subSceneCode);
        bundle.putString("tableId", tableId);

        ActivityInitializer.init(this);

        contentFragment = createFragment(bundle);

        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved; in that case the change may be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, contentFragment)
                .commitAllowingStateLoss();

        UtTracker.trackPage(this);

    }

    private Fragment createFragment(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Fragment) ipChange.ipc$dispatch("16f9a522", new Object[]{this, bundle});
        }

        return CartContainerFragment.newInstance(true, bundle);
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        // Resets the shared cart config value and dismisses both floating managers before
        // super.onDestroy runs. The makeup manager is given this activity so it can close its
        // overlay.
        CartConfig.getInstance().setValue("");
        CartFreeSendManager.getInstance().dismiss();
        MakeupFloatManager.getInstance().dismiss(this);
        // Dropping the reference lets the fragment be collected even if the activity object
        // lingers.
        contentFragment = null;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4b57eb01", new Object[]{this, intent});
            return;
        }
        super.onNewIntent(intent);
        // A new intent that points at an offline dinner cart closes the screen that is already
        // open.
        if (DinnerOfflineChecker.isDinnerOffline(getCartType(intent))) {
            DialogToast.show(getString(R.string.cart_dinner_offline));
            finish();
        }
    }

    /**
     * Checks the lower-case key "carttype" first, then "cartType". Missing, empty or non-numeric
     * values all yield 0. For example, carttype absent and cartType="3" gives 3, and
     * cartType="abc" gives 0.
     */
    private int getCartType(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("d8033c18", new Object[]{this, intent})).intValue();
        }
        String cartType = intent.getStringExtra("carttype");
        if (TextUtils.isEmpty(cartType)) {
            cartType = intent.getStringExtra("cartType");
        }
        if (TextUtils.isEmpty(cartType)) {
            return 0;
        }

        try {
            return Integer.parseInt(cartType);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a5d6cd73", new Object[]{this});
            return;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2f87fc5e", new Object[]{this});
            return;
        }
        super.onPause();
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    }

    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("88afc63", new Object[]{this});
            return;
        }
        // Only a CartContainerFragment gets its guide dismissed. The back press then proceeds
        // normally in every case.
        if (contentFragment instanceof CartContainerFragment) {
            ((CartContainerFragment) contentFragment).dismissGuide();
        }
        super.onBackPressed();
    }

    @Override
    public Map<String, String> getPageExtendParam() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("68da284a", new Object[]{this});
        }

        // Page parameters carry the current valid and invalid item IDs from the shared cart data
        // manager. They are read fresh on each call.
        Map<String, String> properties = new HashMap<>();
        properties.put("itemIds", CartDataManager.getInstance().getItemIds());
        properties.put("invalidItemIds", CartDataManager.getInstance().getInvalidItemIds());
        return properties;
    }

    /**
     * Maps a method name, by its hash code, to the matching private super$ helper so that
     * replacement code can run the superclass version. An unknown name throws
     * InstantReloadException naming the string and this class.
     */
    public static Object ipc$super(CartActivity activity, String s, Object... os) throws InstantReloadException {
        switch (s.hashCode()) {
            case -1512649357:
                activity.super$onResume();
                return null;
            case -1504501726:
                activity.super$onDestroy();
                return null;
            case -641568046:
                activity.super$onCreate((Bundle) os[0]);
                return null;
            case 143326307:
                activity.super$onBackPressed();
                return null;
            case 797441118:
                activity.super$onPause();
                return null;
            case 1264052993:
                activity.super$onNewIntent((Intent) os[0]);
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "com/garroto/hippo/CartActivity"));
        }
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("707fddc9", new Object[]{this});
        }
        // Fixed page name handed to the tracking base class.
        return "NO_SEND";
    }

    /**
     * A super call can be made only from inside the subclass, so ipc$super reaches the superclass
     * methods through these private wrappers.
     */
    private void super$onResume() {
        super.onResume();
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void super$onBackPressed() {
        super.onBackPressed();
    }

    private void super$onPause() {
        super.onPause();
    }

    private void super$onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
