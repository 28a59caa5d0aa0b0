/*
 * Shows and removes one floating free-send badge on the cart page through the growth provider; a
 * lazily created singleton holds it. refresh decides from the cart's second component list whether
 * the badge should exist. It dismisses the badge when the activity resource is missing and
 * recreates it when it is absent or belongs to another activity. showFloatView builds the
 * placement and registers the view, dismiss unregisters it, and clearView only drops the
 * reference. A set $ipChange takes over each method through ipc$dispatch.
 */
package hema.location;

import android.app.Activity;
import android.view.Gravity;

import com.ali.adapt.api.ServiceLocator;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.cart2.view.CartFreeSendFloatView;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.IGrowthProvider;

public class CartFreeSendManager {
    public static transient volatile IpChange $ipChange;
    /**
     * Fetched in the constructor and again in showFloatView if still null; dismiss does nothing
     * while it is null.
     */
    private IGrowthProvider             growthProvider;
    private CartFreeSendFloatView floatView;

    private CartFreeSendManager() {
        growthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
    }

    /**
     * The holder class defers creating the instance until getInstance is first called.
     */
    public static class InstanceHolder {
        public static transient volatile IpChange $ipChange;
        private static final CartFreeSendManager instance = new CartFreeSendManager();

        public static CartFreeSendManager getInstance() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (CartFreeSendManager) ipChange.ipc$dispatch("a6fddeac", new Object[0]);
            }
            return instance;
        }
    }

    public static CartFreeSendManager getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? InstanceHolder.getInstance() : (CartFreeSendManager) ipChange.ipc$dispatch("a6fddeac", new Object[0]);
    }

    public void refresh(Activity activity, CartPresenter cartPresenter, ComponentLists componentLists) {
        IDMComponent component;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("8ed7a43c", new Object[]{this, activity, cartPresenter, componentLists});
            return;
        }
        try {
            // Acts only on the cart page and not while the presenter is in managing mode; a null
            // presenter counts as not managing.
            if (CartHelper.isCartPage() && (cartPresenter == null || !cartPresenter.isManaging())) {
                if (componentLists != null) {
                    component = CartDataUtils.getComponent(componentLists.getSecondList());
                } else {
                    component = null;
                }
                if (component == null || component.getFields() == null || component.getFields().getJSONObject("hemaActivityResource") == null) {
                    dismiss();
                    return;
                } else if (floatView == null || floatView.mContext != activity) {
                    dismiss();
                    showFloatView(activity, cartPresenter, component);
                }
            }
        } catch (Exception unused) {
        }
    }

    public void dismiss() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
        } else if (floatView != null && growthProvider != null) {
            this.growthProvider.removeFloatView(floatView);
            floatView = null;
        }
    }

    public void showFloatView(Activity activity, CartPresenter cartPresenter, IDMComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("f8589f8b", new Object[]{this, activity, cartPresenter, component});
            return;
        }
        if (this.growthProvider == null) {
            this.growthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
        }
        // Anchored bottom-right, 2dp from the side and 120dp plus the bottom inset from the
        // bottom.
        GrowthConfig config = new GrowthConfig.Builder(activity).setBizName("cart_free").setDraggable(false).setSideMargin(DensityUtils.dp2px(2.0f)).setGravity(Gravity.BOTTOM | Gravity.RIGHT).setBottomMargin(DensityUtils.dp2px(120.0f) + DensityUtils.getBottomInset()).build();
        this.floatView = new CartFreeSendFloatView(activity);
        this.floatView.updateData(this.growthProvider, cartPresenter, component);
        this.growthProvider.addFloatView(this.floatView, config);
    }

    /**
     * Drops the reference without calling removeFloatView, so the next refresh that needs a badge
     * creates a new one.
     */
    public void clearView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
        } else if (floatView != null) {
            floatView = null;
        }
    }
}
