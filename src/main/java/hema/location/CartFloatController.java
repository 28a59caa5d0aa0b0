/*
 * Builds the mini-cart float view shown at the bottom of a page, fills it from cart query results
 * and tears it down when the bound page ends. createView reads the config and derives the scene
 * key. It then reuses the view cached under that key or creates one, and registers it with the
 * growth provider; only for a fresh view does it start the first cart query and bind lifecycle
 * callbacks. Query results go through onCartDataLoaded to applyCartData, which pushes submit,
 * makeup and tracking data into the view and starts a calculation whose pending listener can
 * trigger another query. The static accessors let the anonymous callbacks read and clear the
 * controller's fields. When $ipChange is set, each method hands its arguments to ipc$dispatch and
 * returns that result instead of running its own body.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.imp.DataContext;
import com.garroto.hippo.alicart.data.model.CartGlobal;
import com.garroto.hippo.cart2.CartConfig;
import com.garroto.hippo.cart2.data.CartDataManager;
import com.garroto.hippo.cart2.mini.MiniCartWithMakeupFloatView;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.makeup.IMakeupProvider;

import java.util.HashMap;

public class CartFloatController {
    public static transient volatile IpChange $ipChange;
    /**
     * Button text for the docker, taken from config and defaulting to the go-to-pay string
     * resource; applyCartData re-applies it on every cart data load.
     */
    public String actionTitle;
    private Activity activity;
    /**
     * One view per controller; onDestroy sets it to null, after which applyCartData does nothing.
     */
    private MiniCartWithMakeupFloatView floatView;

    /**
     * Final form is bizScene, an optional _sceneId, then _activity hashCode, e.g. "home_7_123"; it
     * is both the key in CartConfig.floatViewCache and the biz name given to the growth provider.
     */
    private String scene = "common_cart";  //场景
    /**
     * Falls back to CartHelper.getLocationId() when empty, both in createView and in fetchCart.
     */
    private String shopIds;
    //跟踪参数
    private String spmAB = "";
    /**
     * Holds only the non-empty keys and values from the config's extParams; fetchCart adds
     * assistantMode=1 to this same map, and onDestroy sets it to null.
     */
    private HashMap<String, String> extParams;
    /**
     * Config bottomOffset already scaled by DensityUtils.scaleSize; it is the float's bottom
     * margin and is also passed along with submit data.
     */
    private int bottomOffset;
    private com.alibaba.fastjson.JSONObject params;
    /**
     * When true, applyCartData passes no makeup data and no stage to the view.
     */
    private boolean inline;
    /**
     * Lifecycle binder created in initDataRequest and set to null by its own onDestroy callback.
     */
    private CartLifecycleBinder dataRequest;

    public CartFloatController() {
    }

    /**
     * Returns null when config is null or no activity can be found. this.activity is set to the
     * activity used, which is the top activity when the argument is null.
     */
    public View createView(Activity activity, JSONObject config, boolean inline) {
        String iconUrl;
        String iconLink;
        IpChange ipChange = $ipChange;
        // Stays true only when the cache already holds a view for the final scene key; a cached
        // view skips the first query and the lifecycle binding.
        boolean cached = true;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (View) ipChange.ipc$dispatch("9842d9e0", new Object[]{this, activity, config, new Boolean(inline)});
        } else if (config == null) {
            return null;
        } else {
            // Fields are stored before the activity fallback, so a null return for a missing
            // activity still leaves the config values in place.
            this.activity = activity;
            this.inline = inline;
            HashMap<String, MiniCartWithMakeupFloatView> viewCache = CartConfig.floatViewCache;
            this.params = config;
            String icon = config.getString("icon");
            boolean enableIcon = config.getBooleanValue("enableIcon");
            this.actionTitle = config.getString("actionTitle");
            this.bottomOffset = DensityUtils.scaleSize(config.getIntValue("bottomOffset"));
            JSONObject extParamsJson = config.getJSONObject("extParams");
            this.shopIds = config.getString("shopIds");
            this.spmAB = config.getString("spmAB");
            if (TextUtils.isEmpty(this.shopIds)) {
                this.shopIds = CartHelper.getLocationId();
            }
            this.extParams = new HashMap<>();
            if (extParamsJson != null) {
                for (String key : extParamsJson.keySet()) {
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(extParamsJson.getString(key))) {
                        this.extParams.put(key, extParamsJson.getString(key));
                    }
                }
                // bizScene replaces the default scene and sceneId is appended, e.g. bizScene
                // "home" with sceneId "7" gives "home_7".
                if (!TextUtils.isEmpty(extParamsJson.getString("bizScene"))) {
                    this.scene = extParamsJson.getString("bizScene");
                }
                if (!TextUtils.isEmpty(extParamsJson.getString("sceneId"))) {
                    this.scene = this.scene + "_" + extParamsJson.getString("sceneId");
                }
            }
            if (activity == null) {
                activity = ActivityStack.getTopActivity();
            }
            if (activity == null) {
                return null;
            }
            this.activity = activity;
            // The activity hash makes the key per page instance: "home_7" in an activity with
            // hashCode 123 becomes "home_7_123". The suffix is appended to the field itself.
            this.scene += "_" + activity.hashCode();
            if (viewCache.get(this.scene) != null) {
                this.floatView = viewCache.get(this.scene);
            } else {
                cached = false;
            }
            // Without a cache hit, a view this controller already holds from an earlier call is
            // kept; a new one is created only when none is held.
            if (this.floatView == null) {
                this.floatView = new MiniCartWithMakeupFloatView(activity);
            }
            IGrowthProvider growthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
            if (growthProvider != null) {
                // The view is added to the provider on every call, cached or not, pinned to the
                // bottom and not draggable.
                growthProvider.addFloatView(this.floatView, new GrowthConfig.Builder(this.activity).setBizName(this.scene).setDraggable(false).setGravity(Gravity.BOTTOM).setBottomMargin(this.bottomOffset).setType(0).setStyle(999).build());
            }
            // An empty icon uses the same default image for both the image URL and the link.
            if (TextUtils.isEmpty(icon)) {
                iconLink = "https://img.example/cart_default_icon.png";
                iconUrl = "https://img.example/cart_default_icon.png";
            } else {
                iconLink = icon;
                iconUrl = iconLink;
            }
            this.floatView.updateDockerImgUrl(iconUrl, iconLink, enableIcon);
            if (TextUtils.isEmpty(this.actionTitle)) {
                this.actionTitle = activity.getResources().getString(R.string.cart2_go_to_pay);
            }
            this.floatView.updateDockerNextText(this.actionTitle);
            // Clearing first leaves only this scene's entry in the shared cache map. The first
            // query and the lifecycle binding run only for a newly created view.
            if (!cached) {
                viewCache.clear();
                viewCache.put(this.scene, this.floatView);
                fetchCart(this.shopIds, this.extParams);
                initDataRequest(viewCache);
            }
            return this.floatView;
        }
    }

    /**
     * Binds a lifecycle binder to the current top activity, which may differ from this.activity
     * when one was passed in. Refresh re-queries with the current shopIds and extParams. Destroy
     * removes this scene's view from the cache and the growth provider, detaches the makeup
     * listener, and nulls extParams, floatView, dataRequest and activity. Pause hides the discount
     * view.
     */
    public void initDataRequest(final HashMap<String, MiniCartWithMakeupFloatView> viewCache) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.dataRequest = new CartLifecycleBinder(ActivityStack.getTopActivity());
            this.dataRequest.setCallback(new CartRefreshCallback() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onRefresh() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        CartFloatController controller = CartFloatController.this;
                        CartFloatController.refetchCart(controller, CartFloatController.getShopIds(controller), CartFloatController.getExtParams(CartFloatController.this));
                    } else {
                        ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                    }
                }

                @Override
                public void onDestroy() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // viewCache is the map captured at bind time, and the view is looked up
                        // under the controller's scene key at destroy time.
                        HashMap viewMap = viewCache;
                        if (viewMap != null) {
                            View view = (View) viewMap.get(CartFloatController.getScene(CartFloatController.this));
                            if (view != null) {
                                viewCache.remove(CartFloatController.getScene(CartFloatController.this));
                                IGrowthProvider growthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
                                if (growthProvider != null) {
                                    growthProvider.removeFloatView(view);
                                }
                            }
                        }
                        // Nulling these makes later callbacks harmless: applyCartData returns
                        // early without activity and floatView, and fetchCart builds a fresh map
                        // for null extParams.
                        CartFloatController.setExtParams(CartFloatController.this, null);
                        IMakeupProvider makeupProvider = ServiceLocator.getInstance().getService(IMakeupProvider.class);
                        if (makeupProvider != null && CartFloatController.getFloatView(CartFloatController.this) != null && CartFloatController.getFloatView(CartFloatController.this).mMakeupFloatViewListener != null) {
                            makeupProvider.removeMakeupListener(CartFloatController.getFloatView(CartFloatController.this).mMakeupFloatViewListener);
                        }
                        CartFloatController.setFloatView(CartFloatController.this, null);
                        CartFloatController.setDataRequest(CartFloatController.this, null);
                        CartFloatController.setActivity(CartFloatController.this, null);
                        return;
                    }
                    ipChange2.ipc$dispatch("57a83e9", new Object[]{this});
                }

                @Override
                public void onPause() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        CartCalculator.getInstance().hideDiscountView();
                    } else {
                        ipChange2.ipc$dispatch("5889b6a", new Object[]{this});
                    }
                }
            });
        } else {
            ipChange.ipc$dispatch("656bbc4b", new Object[]{this, viewCache});
        }
    }

    /**
     * Queries the cart for shopIds with the given params plus assistantMode=1; a successful result
     * is routed through onCartDataLoaded to applyCartData.
     */
    private void fetchCart(String shopIds, HashMap<String, String> extParams) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Empty shopIds fall back to the location id, which is also stored so later refetches
            // reuse it.
            if (TextUtils.isEmpty(shopIds)) {
                shopIds = CartHelper.getLocationId();
                this.shopIds = shopIds;
            }
            if (extParams == null) {
                extParams = new HashMap<>();
            }
            // Writes into the caller's map; from createView and refetchCart that is the
            // controller's extParams, so the flag also reaches submit, makeup and tracking data.
            extParams.put("assistantMode", "1");
            CartDataManager.getInstance().queryCart(shopIds, extParams, new CartDataCallback() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onSuccess(DataContext cartData) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        CartFloatController.onCartDataLoaded(CartFloatController.this, cartData);
                    } else {
                        ipChange2.ipc$dispatch("f992c53", new Object[]{this, cartData});
                    }
                }

                @Override
                public void onError() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                    }
                }
            });
            return;
        }
        ipChange.ipc$dispatch("3202a441", new Object[]{this, shopIds, extParams});
    }

    /**
     * Does nothing unless activity, cartData and floatView are all present, which drops results
     * that arrive after onDestroy.
     */
    private void applyCartData(DataContext cartData) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.activity != null && cartData != null) {
                MiniCartWithMakeupFloatView miniCartWithMakeupFloatView = this.floatView;
                if (miniCartWithMakeupFloatView != null) {
                    miniCartWithMakeupFloatView.updateDockerNextText(this.actionTitle);
                    IDMComponent component = CartDataUtils.getSubmitComponent((CartActionParams) cartData);
                    // Submit data is pushed only when the submit component and its fields both
                    // exist.
                    if (component != null && component.getFields() != null) {
                        this.floatView.updateDockerSubmitData(this.spmAB, cartData, component.getFields(), this.extParams, this.bottomOffset);
                    }
                    // Inline mode sends null makeup data and a null stage; the stage is read only
                    // when makeup fields were found.
                    com.alibaba.fastjson.JSONObject makeupData = !this.inline ? CartDataUtils.getMakeupFields(cartData) : null;
                    this.floatView.updateMakeupView(this.spmAB, makeupData, this.extParams, this.params, makeupData != null ? CartDataUtils.getMakeupStage(cartData) : null);
                    // When the calculator calls onRefresh on this listener, the cart is
                    // re-queried, which leads back into this method.
                    CartCalculator.getInstance().calculateWithListener(cartData, createListener());
                    CartGlobal cartGlobal = CartGlobal.parseCartGlobal(cartData.getGlobal());
                    if (cartGlobal != null) {
                        CartDataUtils.saveCartGlobal(cartGlobal);
                    }
                    // Tracking gets a copy, so anything added to it stays out of extParams.
                    HashMap trackParams = new HashMap(this.extParams);
                    CartTracker.trackCurrentPage(cartData);
                    CartTracker.trackSpmEvent(0, this.spmAB, "new_front_cart", "new_front_cart.0", trackParams);
                }
            }
        } else {
            ipChange.ipc$dispatch("f992c53", new Object[]{this, cartData});
        }
    }

    /**
     * Returns a new listener on each call; its onRefresh re-queries with the controller's current
     * shopIds and extParams.
     */
    public CartCalculator.PendingListener createListener() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new CartCalculator.PendingListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onRefresh() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    CartFloatController controller = CartFloatController.this;
                    CartFloatController.refetchCart(controller, CartFloatController.getShopIds(controller), CartFloatController.getExtParams(CartFloatController.this));
                } else {
                    ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                }
            }
        } : (CartCalculator.PendingListener) ipChange.ipc$dispatch("deffb0cf", new Object[]{this});
    }

    /**
     * The static accessors from here on let the anonymous callbacks reach private fields; each
     * setter returns the value it stored.
     */
    public static Activity setActivity(CartFloatController controller, Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            controller.activity = activity;
            return activity;
        }
        return (Activity) ipChange.ipc$dispatch("c5840672", new Object[]{controller, activity});
    }

    public static MiniCartWithMakeupFloatView setFloatView(CartFloatController controller, MiniCartWithMakeupFloatView floatView) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            controller.floatView = floatView;
            return floatView;
        }
        return (MiniCartWithMakeupFloatView) ipChange.ipc$dispatch("375ff0c4", new Object[]{controller, floatView});
    }

    public static CartLifecycleBinder setDataRequest(CartFloatController controller, CartLifecycleBinder dataRequest) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            controller.dataRequest = dataRequest;
            return dataRequest;
        }
        return (CartLifecycleBinder) ipChange.ipc$dispatch("35425092", new Object[]{controller, dataRequest});
    }

    public static HashMap setExtParams(CartFloatController controller, HashMap extParams) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            controller.extParams = extParams;
            return extParams;
        }
        return (HashMap) ipChange.ipc$dispatch("8f537132", new Object[]{controller, extParams});
    }

    public static HashMap getExtParams(CartFloatController controller) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? controller.extParams : (HashMap) ipChange.ipc$dispatch("6cb34248", new Object[]{controller});
    }

    public static String getScene(CartFloatController controller) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? controller.scene : (String) ipChange.ipc$dispatch("8d6e2ba", new Object[]{controller});
    }

    public static MiniCartWithMakeupFloatView getFloatView(CartFloatController controller) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? controller.floatView : (MiniCartWithMakeupFloatView) ipChange.ipc$dispatch("c6f85053", new Object[]{controller});
    }

    public static String getShopIds(CartFloatController controller) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? controller.shopIds : (String) ipChange.ipc$dispatch("77d8b7c", new Object[]{controller});
    }

    /**
     * Lets the callbacks rerun fetchCart on a given controller.
     */
    public static void refetchCart(CartFloatController controller, String shopIds, HashMap extParams) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            controller.fetchCart(shopIds, extParams);
        } else {
            ipChange.ipc$dispatch("125b8085", new Object[]{controller, shopIds, extParams});
        }
    }

    /**
     * Lets the query callback run applyCartData on a given controller.
     */
    public static void onCartDataLoaded(CartFloatController controller, DataContext cartData) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            controller.applyCartData(cartData);
        } else {
            ipChange.ipc$dispatch("3604c597", new Object[]{controller, cartData});
        }
    }
}
