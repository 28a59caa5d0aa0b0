/*
 * Singleton helper for cart guide bubbles. It picks a guide picture from cart extra data unless it
 * matches the one cached in the config center, and it shows or dismisses popup views through the
 * growth provider.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.cart2.view.CartTipsPopupView;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.IGrowthProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车引导气泡
 *
 */
public class CartTipsManager {
    public boolean visible;
    public IGrowthProvider growthProvider;

    /**
     * 获取引导图url，与已缓存的相同时返回空
     */
    public String getGuidePic(CartActionParams actionParams) {
        JSONObject data = CartDataUtils.getExtraData(actionParams);
        // Returns an empty string when the cart has no extra data.
        if (data == null) {
            return "";
        }

        String guidePic = data.getString("guidePic");
        // An empty or missing guidePic is returned as it is, which may be null rather than an
        // empty string.
        if(TextUtils.isEmpty(guidePic)){
            return guidePic;
        }

        String cachedGuidePic = ConfigCenter2.getInstance().getValue("cart", "guidePic","");
        // The same picture as the cached one returns empty so it is not shown again; this class
        // only reads that cache.
        if(!TextUtils.isEmpty(cachedGuidePic) && TextUtils.equals(cachedGuidePic,guidePic)){
            return "";
        }

        return guidePic;
    }

    public static class TipsManagerHolder {
        private static final CartTipsManager instance = new CartTipsManager();

        public static CartTipsManager getInstance() {
            return instance;
        }
    }

    private CartTipsManager() {
        // The provider may be null here; TipsCloseListener checks for that before dismissing.
        growthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
    }

    public static CartTipsManager getInstance() {
        return TipsManagerHolder.getInstance();
    }

    public static void showTipsPopup(Context context, String title, String msg, final String scene) {
        if (context == null) {
            // Without a context, the current activity's context is used.
            context = ActivityStack.getCurrentContext();
        }

        // The literal text "null" in title or msg counts as missing.
        if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(msg) || TextUtils.equals("null", title) || TextUtils.equals("null", msg)) {
            return;
        }
        IGrowthProvider growthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
        // The scene becomes the biz name, and this popup gets priority 1, where the discount panel
        // uses 0.
        String displayName = TextUtils.isEmpty(scene) ? "tips_popup" : scene;
        GrowthConfig config = new GrowthConfig.Builder(context)
                .setBizName(displayName)
                .setCancelable(false)
                .setGravity(Gravity.BOTTOM)
                .setPriority(1)
                .setDimBehind(true)
                .build();
        CartTipsPopupView view = new CartTipsPopupView(context);
        view.setContent(title, msg);
        // The popup is built even without a provider, but it is only shown when one exists.
        if (growthProvider != null) {
            growthProvider.show(view, config);
        }
    }

    public static void hideView(final View view) {
        if (view == null) {
            return;
        }

        IGrowthProvider svc = ServiceLocator.getInstance().getService(IGrowthProvider.class);
        // Without a provider the view stays visible.
        if (svc != null) {
            view.setVisibility(View.GONE);
            svc.dismiss(view);
        }
    }

    public static List<String> getTipPages() {
        // Each call returns a new list holding one page name.
        List<String> pages = new ArrayList<String>();
        pages.add("Page_Cart");
        return pages;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
