package hema.location;

import android.app.Activity;
import android.text.TextUtils;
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

/**
 * Builds a mini cart float view for an activity and caches it by scene in the shared
 * CartConfig.floatViewCache. It loads cart data into the view and ties refresh and cleanup to the
 * top activity's lifecycle.
 */
public class CartFloatController {
    public static transient volatile IpChange $ipChange;
    public String actionTitle;
    private Activity activity;
    private MiniCartWithMakeupFloatView floatView;

    private String scene = "common_cart";  //场景
    private String shopIds;
    //跟踪参数
    private String spmAB = "";
    private HashMap<String, String> extParams;
    private int bottomOffset;
    private com.alibaba.fastjson.JSONObject params;
    private boolean inline;
    private CartLifecycleBinder dataRequest;

    public CartFloatController() {
    }

    /**
     * Returns null when jSONObject is null or no activity can be found. this.activity is set to the
     * activity used, which is the top activity when the argument is null.
     */
    public View createView(Activity activity, JSONObject jSONObject, boolean inline) {
        String str;
        String str2;
        IpChange ipChange = $ipChange;
        boolean cached = true;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (View) ipChange.ipc$dispatch("9842d9e0", new Object[]{this, activity, jSONObject, new Boolean(inline)});
        } else if (jSONObject == null) {
            return null;
        } else {
            this.activity = activity;
            this.inline = inline;
            HashMap<String, MiniCartWithMakeupFloatView> hashMap = CartConfig.floatViewCache;
            this.params = jSONObject;
            String string = jSONObject.getString("icon");
            boolean booleanValue = jSONObject.getBooleanValue("enableIcon");
            this.actionTitle = jSONObject.getString("actionTitle");
            // The JSON bottomOffset is scaled by DensityUtils.scaleSize before it is used as the
            // bottom margin.
            this.bottomOffset = DensityUtils.scaleSize(jSONObject.getIntValue("bottomOffset"));
            JSONObject jSONObject2 = jSONObject.getJSONObject("extParams");
            this.shopIds = jSONObject.getString("shopIds");
            this.spmAB = jSONObject.getString("spmAB");
            // Empty shopIds falls back to the current location id.
            if (TextUtils.isEmpty(this.shopIds)) {
                this.shopIds = CartHelper.getLocationId();
            }
            this.extParams = new HashMap<>();
            if (jSONObject2 != null) {
                // Only entries whose key and value are both non-empty are copied.
                for (String str3 : jSONObject2.keySet()) {
                    if (!TextUtils.isEmpty(str3) && !TextUtils.isEmpty(jSONObject2.getString(str3))) {
                        this.extParams.put(str3, jSONObject2.getString(str3));
                    }
                }
                // The scene key is built from bizScene and sceneId. For example, bizScene "a" and
                // sceneId "b" give "a_b". Without bizScene the base stays "common_cart".
                if (!TextUtils.isEmpty(jSONObject2.getString("bizScene"))) {
                    this.scene = jSONObject2.getString("bizScene");
                }
                if (!TextUtils.isEmpty(jSONObject2.getString("sceneId"))) {
                    this.scene = this.scene + "_" + jSONObject2.getString("sceneId");
                }
            }
            if (activity == null) {
                activity = ActivityStack.getTopActivity();
            }
            if (activity == null) {
                return null;
            }
            this.activity = activity;
            // The activity hash is appended, e.g. "a_b_12345". scene is never reset, so a second
            // call on the same controller appends to the previous key.
            this.scene += "_" + activity.hashCode();
            // A cache hit reuses the view and skips the fetch and lifecycle binding below.
            if (hashMap.get(this.scene) != null) {
                this.floatView = hashMap.get(this.scene);
            } else {
                cached = false;
            }
            // On a cache miss, a view this controller already holds is kept.
            if (this.floatView == null) {
                this.floatView = new MiniCartWithMakeupFloatView(activity);
            }
            IGrowthProvider iGrowthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
            if (iGrowthProvider != null) {
                // The view is added to the provider on every call, cached or not.
                iGrowthProvider.addFloatView(this.floatView, new GrowthConfig.Builder(this.activity).setBizName(this.scene).setDraggable(false).setGravity(80).setBottomMargin(this.bottomOffset).setType(0).setStyle(999).build());
            }
            // An empty icon uses the default image for both URL arguments.
            if (TextUtils.isEmpty(string)) {
                str2 = "https://img.example/cart_default_icon.png";
                str = "https://img.example/cart_default_icon.png";
            } else {
                str2 = string;
                str = str2;
            }
            this.floatView.updateDockerImgUrl(str, str2, booleanValue);
            if (TextUtils.isEmpty(this.actionTitle)) {
                this.actionTitle = activity.getResources().getString(R.string.cart2_go_to_pay);
            }
            this.floatView.updateDockerNextText(this.actionTitle);
            // Clearing before put leaves at most one entry in the shared map. A new scene evicts
            // the previous entry without removing its view from the provider.
            if (!cached) {
                hashMap.clear();
                hashMap.put(this.scene, this.floatView);
                fetchCart(this.shopIds, this.extParams);
                initDataRequest(hashMap);
            }
            return this.floatView;
        }
    }

    /**
     * The binder is tied to the activity on top at this moment, which need not be this.activity.
     */
    public void initDataRequest(final HashMap<String, MiniCartWithMakeupFloatView> hashMap) {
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
                        // Removes this scene's entry and its view from the provider. Then it drops
                        // the makeup listener, view, binder and activity references held by the
                        // controller.
                        HashMap viewMap = hashMap;
                        if (viewMap != null) {
                            View view = (View) viewMap.get(CartFloatController.getScene(CartFloatController.this));
                            if (view != null) {
                                hashMap.remove(CartFloatController.getScene(CartFloatController.this));
                                IGrowthProvider iGrowthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
                                if (iGrowthProvider != null) {
                                    iGrowthProvider.removeFloatView(view);
                                }
                            }
                        }
                        CartFloatController.setExtParams(CartFloatController.this, null);
                        IMakeupProvider iMakeupProvider2 = ServiceLocator.getInstance().getService(IMakeupProvider.class);
                        if (iMakeupProvider2 != null && CartFloatController.getFloatView(CartFloatController.this) != null && CartFloatController.getFloatView(CartFloatController.this).mMakeupFloatViewListener != null) {
                            iMakeupProvider2.removeMakeupListener(CartFloatController.getFloatView(CartFloatController.this).mMakeupFloatViewListener);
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
            ipChange.ipc$dispatch("656bbc4b", new Object[]{this, hashMap});
        }
    }

    private void fetchCart(String str, HashMap<String, String> hashMap) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // An empty id falls back to the location id and is stored back into shopIds, so later
            // refetches use it.
            if (TextUtils.isEmpty(str)) {
                str = CartHelper.getLocationId();
                this.shopIds = str;
            }
            if (hashMap == null) {
                hashMap = new HashMap<>();
            }
            // Written into the caller's map, so the controller's extParams keeps "assistantMode"
            // for later fetches. A null map is replaced by a new one.
            hashMap.put("assistantMode", "1");
            CartDataManager.getInstance().queryCart(str, hashMap, new CartDataCallback() {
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
        ipChange.ipc$dispatch("3202a441", new Object[]{this, str, hashMap});
    }

    /**
     * Skipped until both an activity and a view exist, so a response arriving after onDestroy is
     * dropped.
     */
    private void applyCartData(DataContext cartData) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.activity != null && cartData != null) {
                MiniCartWithMakeupFloatView miniCartWithMakeupFloatView = this.floatView;
                if (miniCartWithMakeupFloatView != null) {
                    miniCartWithMakeupFloatView.updateDockerNextText(this.actionTitle);
                    IDMComponent component = CartDataUtils.getSubmitComponent((CartActionParams) cartData);
                    if (component != null && component.getFields() != null) {
                        this.floatView.updateDockerSubmitData(this.spmAB, cartData, component.getFields(), this.extParams, this.bottomOffset);
                    }
                    // In inline mode no makeup data is passed, and so no stage either.
                    com.alibaba.fastjson.JSONObject makeupData = !this.inline ? CartDataUtils.getMakeupFields(cartData) : null;
                    this.floatView.updateMakeupView(this.spmAB, makeupData, this.extParams, this.params, makeupData != null ? CartDataUtils.getMakeupStage(cartData) : null);
                    // The listener refetches the cart whenever the calculator asks for a refresh.
                    CartCalculator.getInstance().calculateWithListener(cartData, createListener());
                    CartGlobal parseCartGlobal = CartGlobal.parseCartGlobal(cartData.getGlobal());
                    if (parseCartGlobal != null) {
                        CartDataUtils.saveCartGlobal(parseCartGlobal);
                    }
                    // The tracker gets a copy of extParams, not the controller's map.
                    HashMap hashMap = new HashMap(this.extParams);
                    CartTracker.trackCurrentPage(cartData);
                    CartTracker.trackSpmEvent(0, this.spmAB, "new_front_cart", "new_front_cart.0", hashMap);
                }
            }
        } else {
            ipChange.ipc$dispatch("f992c53", new Object[]{this, cartData});
        }
    }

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
     * Static accessors used from the anonymous callbacks. Each returns the value it stored.
     */
    public static Activity setActivity(CartFloatController cartFloatController, Activity activity2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            cartFloatController.activity = activity2;
            return activity2;
        }
        return (Activity) ipChange.ipc$dispatch("c5840672", new Object[]{cartFloatController, activity2});
    }

    public static MiniCartWithMakeupFloatView setFloatView(CartFloatController cartFloatController, MiniCartWithMakeupFloatView miniCartWithMakeupFloatView) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            cartFloatController.floatView = miniCartWithMakeupFloatView;
            return miniCartWithMakeupFloatView;
        }
        return (MiniCartWithMakeupFloatView) ipChange.ipc$dispatch("375ff0c4", new Object[]{cartFloatController, miniCartWithMakeupFloatView});
    }

    public static CartLifecycleBinder setDataRequest(CartFloatController cartFloatController, CartLifecycleBinder cartLifecycleBinder) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            cartFloatController.dataRequest = cartLifecycleBinder;
            return cartLifecycleBinder;
        }
        return (CartLifecycleBinder) ipChange.ipc$dispatch("35425092", new Object[]{cartFloatController, cartLifecycleBinder});
    }

    public static HashMap setExtParams(CartFloatController cartFloatController, HashMap hashMap) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            cartFloatController.extParams = hashMap;
            return hashMap;
        }
        return (HashMap) ipChange.ipc$dispatch("8f537132", new Object[]{cartFloatController, hashMap});
    }

    public static HashMap getExtParams(CartFloatController cartFloatController) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? cartFloatController.extParams : (HashMap) ipChange.ipc$dispatch("6cb34248", new Object[]{cartFloatController});
    }

    public static String getScene(CartFloatController cartFloatController) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? cartFloatController.scene : (String) ipChange.ipc$dispatch("8d6e2ba", new Object[]{cartFloatController});
    }

    public static MiniCartWithMakeupFloatView getFloatView(CartFloatController cartFloatController) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? cartFloatController.floatView : (MiniCartWithMakeupFloatView) ipChange.ipc$dispatch("c6f85053", new Object[]{cartFloatController});
    }

    public static String getShopIds(CartFloatController cartFloatController) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? cartFloatController.shopIds : (String) ipChange.ipc$dispatch("77d8b7c", new Object[]{cartFloatController});
    }

    public static void refetchCart(CartFloatController cartFloatController, String str, HashMap hashMap) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            cartFloatController.fetchCart(str, hashMap);
        } else {
            ipChange.ipc$dispatch("125b8085", new Object[]{cartFloatController, str, hashMap});
        }
    }

    public static void onCartDataLoaded(CartFloatController cartFloatController, DataContext cartData) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            cartFloatController.applyCartData(cartData);
        } else {
            ipChange.ipc$dispatch("3604c597", new Object[]{cartFloatController, cartData});
        }
    }
}
