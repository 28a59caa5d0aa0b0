/*
 * Keeps the tab bar's "CART" entry in step with the cart. It shows either a numeric badge with the
 * item count or a small floating label with the cart's corner text, until the user clicks the tab
 * that day. A single shared instance registers as tab listener and cart listener in
 * attachToActivity. Each cart change runs refreshCartState, which recomputes the count and text
 * and then calls updateTabBadge. Tab changes repaint the badge, a "CART" click records the day and
 * hides the label, and detach undoes the registrations.
 */
package hema.location;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartInfo;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.navigation2.BaseTabActivity;
import com.garroto.hippo.navigation2.TabChangeListener;
import com.garroto.hippo.navigation2.TabListenerRegistry;
import com.garroto.hippo.navigation2.TabState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CartTabBadgeManager implements TabChangeListener {
    /**
     * Key returned by addFloatView for the label on the tab; null when none is shown.
     */
    private String tabKey;
    private CartListener cartListener;
    /**
     * Text of the label last scheduled for display, used so repaints do not re-add the same label.
     */
    private String pendingKey = "";
    /**
     * Corner text to show; empty or null means the count badge is used instead.
     */
    private String cartDigest = "";
    private WeakReference<TabListenerRegistry> tabHostRef = new WeakReference<TabListenerRegistry>(null);
    private int cartCount;
    private JSONObject exposureData;

    private CartTabBadgeManager() {}

    public static CartTabBadgeManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public TabListenerRegistry getTabHost() {
        // Returns the registry singleton whenever the reference field is non-null, which holds
        // after construction; the referent itself is not read.
        return tabHostRef != null ? TabListenerRegistry.getInstance() : null;
    }

    public void attachToActivity(AppCompatActivity activity) {
        if (activity instanceof BaseTabActivity) {
            tabHostRef = new WeakReference<TabListenerRegistry>(((BaseTabActivity) activity).getTabRegistry());
            if (getTabHost() != null) {
                getTabHost().addTabChangeListener(this);
            }
        }
        registerCartListener();
    }

    public void registerCartListener() {
        if (cartListener == null) {
            cartListener = new CartListener() {
                @Override
                public void onCartDataChanged(CartEvent event) {
                    refreshCartState();
                }
            };
        }

        ICartProvider cartProvider = ServiceLocator.getInstance().getService(ICartProvider.class);
        if (cartProvider != null) {
            cartProvider.addCartListener(cartListener);
            cartProvider.queryCart(0, "", true, null);
        }
    }

    public void detach() {
        if (cartListener != null) {
            ICartProvider localCartProvider = ServiceLocator.getInstance().getService(ICartProvider.class);
            if (localCartProvider != null) {
                localCartProvider.removeCartListener(cartListener);
            }
        }
        if (getTabHost() != null) {
            getTabHost().removeTabChangeListener(this);
        }
        this.removeFloatView();
        this.cartDigest = "";
    }

    private void refreshCartState() {
        ICartProvider cartProvider = ServiceLocator.getInstance().getService(ICartProvider.class);
        if (getTabHost() == null || cartProvider == null)
            return;

        CartInfo cartInfo = cartProvider.queryCart(0, "", false, null);
        if (cartInfo != null) {
            cartCount = (int) cartInfo.count;
            // Compares this user's stored tab-click time with today. The default of 0 never counts
            // as today, so a user who has not clicked sees the corner text.
            boolean hasClicked = DateUtils.isToday(ConfigCenter2.getInstance().getLong("cart", "click_tab_time" + HMLogin.getUserId(), 0L));
            if (!hasClicked) {
                String cartTitle = cartInfo.getCornerText();
                // Exposure is tracked only when non-empty text differs from the text already held,
                // so repeated updates with the same text record it once.
                if (!TextUtils.isEmpty(cartTitle) && !TextUtils.equals(cartDigest, cartTitle)) {
                    exposureData = cartInfo.getTrackParams();
                    trackCornerEvent(1, exposureData);
                }
                cartDigest = cartTitle;
            } else {
                // After a click today the text is dropped, and the count badge takes over until
                // the day changes.
                cartDigest = "";
            }
        } else {
            cartCount = 0;
            cartDigest = "";
        }

        updateTabBadge();
    }

    private void updateTabBadge() {
        TabListenerRegistry tabHost = getTabHost();
        if (tabHost == null)
            return;

        // A logged-out session shows neither badge nor label.
        if (!HMLogin.isSessionValid()) {
            tabHost.setBadge("CART", 0, null);
            removeFloatView();
            return;
        }

        if (!TextUtils.isEmpty(cartDigest)) {
            // pendingKey is null after removeFloatView, so a removed label is shown again, while
            // text that is already pending is not rescheduled.
            if (TextUtils.isEmpty(pendingKey) || !TextUtils.equals(pendingKey, cartDigest)) {
                tabHost.setBadge("CART", 0, null);
                showFloatView(cartDigest);
            }
        } else {
            removeFloatView();
            // For example, 3 items show "3", and zero clears the badge.
            if (cartCount == 0) {
                tabHost.setBadge("CART", 0, null);
            } else {
                tabHost.setBadge("CART", 1, String.valueOf(cartCount));
            }
        }
    }

    public void onCartTabClicked() {
        if (!TextUtils.isEmpty(cartDigest)) {
            ConfigCenter2.getInstance().putLong("cart", "click_tab_time" + HMLogin.getUserId(), System.currentTimeMillis());
            // Clearing the text makes updateTabBadge remove the label and fall back to the count.
            // The click is tracked with the exposure data of the last text shown.
            cartDigest = null;
            updateTabBadge();
            trackCornerEvent(0, exposureData);
        }
    }

    public void trackCornerEvent(int type, JSONObject data) {
        try {
            Map<String, String> params = new HashMap<>();
            if (data != null) {
                // Values are copied as strings, and any exception while building or sending is
                // swallowed.
                for (String key : data.keySet()) {
                    params.put(key, data.getString(key));
                }
            }
            String spm = "a211289.8241374.cart_tab_corner.0";
            params.put("spm-url", spm);
            // Only types 0 and 1 send anything; other types build the parameters and stop.
            if (type == 0) {
                // click
                UtTracker.trackClick("Page_Cart", "cartTabCorner_Click", spm, params);
            } else if (type == 1) {
                // exposure
                UtTracker.trackExposure("Page_Cart", "cartTabCorner_Exposure", 0, params);
            }
        } catch (Exception e) {
        }
    }

    public void removeFloatView() {
        // Acts only when a label was added; clearing pendingKey lets the same text be shown again
        // later.
        if (tabKey != null) {
            if (TabListenerRegistry.getInstance() != null) {
                TabListenerRegistry.getInstance().removeFloatView(tabKey);
            }
            tabKey = null;
            pendingKey = null;
        }
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialised, which the JVM does once and
         * thread-safely.
         */
        private static final CartTabBadgeManager instance = new CartTabBadgeManager();

        public static CartTabBadgeManager getInstance() {
            return instance;
        }
    }

    @Override
    public void onTabChanged(int tabIndex, TabState tabState) {
        updateTabBadge();
    }

    @Override
    public void onTabClicked(int tabIndex, TabState tabState) {
        if (TextUtils.equals(tabState.tabCode, "CART")) {
            onCartTabClicked();
        }
    }

    private void showFloatView(final String digest) {
        // Runs on the UI thread after 50 ms. pendingKey is set only then, so two calls within that
        // delay both schedule a run.
        TaskExecutor.runOnUiDelayed(new NamedTask("showCartTabFloatView") {
            @Override
            public void run() {
                // Removing first means a second scheduled run replaces the earlier label instead
                // of stacking another.
                removeFloatView();
                TextView floatTextView = new TextView(AppContextHolder.getContext());
                floatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                floatTextView.setTextColor(Color.WHITE);
                floatTextView.setPadding(
                        DensityUtils.dp2px(5),
                        DensityUtils.dp2px(2),
                        DensityUtils.dp2px(5),
                        DensityUtils.dp2px(2));
                floatTextView.setBackgroundResource(R.drawable.cart_dot_text_corner);
                floatTextView.setText(digest);
                // Measured against screen-sized AT_MOST bounds so its size is known before it is
                // attached.
                floatTextView.measure(View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenHeight(), View.MeasureSpec.AT_MOST));

                if (TabListenerRegistry.getInstance() != null) {
                    // Offsets come from the measured size: a label 40 px wide and 20 px high is
                    // placed at 20 px plus 2dp across and 20 px plus 4dp down.
                    tabKey = TabListenerRegistry.getInstance().addFloatView("CART", floatTextView, floatTextView.getMeasuredWidth() / 2 +
                                    DensityUtils.dp2px(2),
                            floatTextView.getMeasuredHeight() + DensityUtils.dp2px(4));
                }
                // Recorded even when the registry is null and no label was added.
                pendingKey = digest;
            }
        }, 50);
    }
}
