/*
 * Drives a home channel page's title bar: initViews binds the back, search and cart views and
 * their click handlers, updateTitleBar applies a per-shop theme from the home result, and
 * onHotWordChanged records the rotating search word. The search click reads the stored hot word
 * and shop id to build the search page address and tracking data. The cart badge is redrawn by
 * updateCartBadge, reached either through the cart listener or through the lifecycle listener
 * registered in the constructor.
 */
package hema.location;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.homepage2.HomeContext;
import com.garroto.hippo.homepage2.manager.BaseHomeManager;
import com.garroto.hippo.homepage2.model.HomeResultModel;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.HMBadgeTipsLayout;
import com.garroto.hippo.uikit.HotWordSwitcherView;

import java.util.HashMap;
import java.util.Map;

public class HomeTitleBar extends BaseHomeManager {

    // 返回按钮
    private TextView backView;
    // 标题文字
    private TextView titleView;
    // logo
    private TUrlImageView logoView;
    // 搜索按钮
    private View searchLayout;
    // 轮播热词
    private HotWordSwitcherView searchTextView;
    // 购物车按钮
    private HMBadgeTipsLayout cartView;

    /**
     * Looked up once per instance; getCartCount treats a null provider as an empty cart and
     * returns 0.
     */
    private final ICartProvider cartProvider = ServiceLocator.getInstance().getService(ICartProvider.class);
    /**
     * Kept in a final field so the very same listener object is handed to both the add and the
     * remove call.
     */
    private final CartListener cartCallback = cartEvent -> onCartChanged(cartEvent);

    // 当前正在展示的热词
    private HotWordSwitcherView.HotWordBean hotWord;
    // 当前正在展示的店铺id
    private String shopId;

    /**
     * Supplies the fallback shop id and the bizTabType sent with both search navigation and click
     * tracking.
     */
    private final ChannelDataSource tabInfo;

    /**
     * Spliced into the middle segment of the spm strings for the search and cart clicks.
     */
    private final String pageId;

    public HomeTitleBar(HomeContext homeContext,
                        ChannelDataSource tabInfo,
                        String pageId) {
        super(homeContext);
        this.tabInfo = tabInfo;
        this.pageId = pageId;
        // The listener ties cart-listener registration to start and stop and a badge refresh to
        // resume.
        homeContext.addLifecycleListener(new HomeTitleBarListener(this));
    }

    ICartProvider getCartProvider() {
        return cartProvider;
    }

    CartListener getCartCallback() {
        return cartCallback;
    }

    /**
     * Package-visible entry point for HomeTitleBarListener, since updateCartBadge is private.
     */
    void refreshCartBadge() {
        updateCartBadge();
    }

    /**
     * The event content is not read; each change re-reads the whole count from the provider.
     */
    private void onCartChanged(CartEvent cartEvent) {
        updateCartBadge();
    }

    @Override
    public void initViews() {
        backView = rootView.findViewById(R.id.home_page_back);
        backView.setOnClickListener(view -> onBackClick(view));
        titleView = rootView.findViewById(R.id.home_page_titlebar_text);
        logoView = rootView.findViewById(R.id.home_page_titlebar_logo);
        searchLayout = rootView.findViewById(R.id.home_page_titlebar_search_layout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four hot-word fields fall back to null before any word arrives, which leaves
                // only the base address plus shop id and tab type.
                String textName = hotWord == null ? null : hotWord.textName;
                String longWord = hotWord == null ? null : hotWord.longWord;
                String st = hotWord == null ? null : hotWord.stString;
                JSONObject trackParams = hotWord == null ? null : hotWord.trackParams;
                StringBuilder urlSb = new StringBuilder("https://h5.shop.example/searchmain?searchfrom={\"from\":\"shopChannelPage\"}");
                // Search text, st and the optional long word and track params are appended only
                // when a hot word with a non-empty name is present.
                if (!TextUtils.isEmpty(textName)) {
                    urlSb.append("&textname=").append(textName).append("&st=").append(st);
                    if (!TextUtils.isEmpty(longWord)) {
                        urlSb.append("&longWord=").append(longWord);
                    }
                    if (trackParams != null) {
                        try {
                            String trackParamsJson = trackParams.toJSONString();
                            // Track params go into the address only below 512 * 1024 characters;
                            // the merge below still runs for larger ones.
                            if (!TextUtils.isEmpty(trackParamsJson) && trackParamsJson.length() < 512 * 1024) {
                                urlSb.append("&trackParams=").append(trackParamsJson);
                            }
                            // The bgKeyword key is renamed to search_box before merging into the
                            // shared track params; any failure here is swallowed so navigation
                            // still proceeds.
                            JSONObject properties = JSON.parseObject(trackParamsJson.replaceAll("\"bgKeyword\"", "\"search_box\""));
                            TrackHelper.mergeTrackParams(null, properties, true);
                        } catch (Exception ignore) {
                        }
                    }
                }
                // A shop id set by updateTitleBar wins; while it is unset or empty, the tab's shop
                // id is used.
                urlSb.append("&shopid=").append(TextUtils.isEmpty(shopId) ? tabInfo.shopId : shopId).append("&bizTabType=").append(tabInfo.bizTabType);
                NavBuilder.from(activity).openString(urlSb.toString());
                Map<String, String> properties = new HashMap<>();
                properties.put("bizTabType", tabInfo.bizTabType);
                UtTracker.trackClick(activity.getUtPageName(),
                        "navbar_search",
                        "YOUR_SPM_A." + pageId + ".navbar.search",
                        properties);
            }
        });
        searchTextView = rootView.findViewById(R.id.home_page_titlebar_search_text);
        cartView = rootView.findViewById(R.id.home_page_titlebar_cart);
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavBuilder.from(activity).openString("https://h5.shop.example/cart");
                Map<String, String> properties = new HashMap<>();
                properties.put("bizTabType", tabInfo.bizTabType);
                UtTracker.trackClick(activity.getUtPageName(),
                        "navbar_cart",
                        "YOUR_SPM_A." + pageId + ".navbar.cart",
                        properties);
            }
        });
    }

    private void onBackClick(View view) {
        activity.finish();
    }

    public HMBadgeTipsLayout getCartView() {
        return cartView;
    }

    private void updateCartBadge() {
        if (cartView == null) {
            return;
        }
        int cartCount = getCartCount();
        // A count of 0, which is also what a missing provider, empty info or unparsable JSON
        // yields, hides the badge; any other value is shown as text.
        if (cartCount == 0) {
            cartView.hideTips();
        } else {
            cartView.showTips(String.valueOf(cartCount));
        }
        // The accessibility label includes the count only when it is positive.
        if (cartCount > 0) {
            cartView.setContentDescription("购物车，" + cartCount);
        } else {
            cartView.setContentDescription("购物车");
        }
    }

    public int getCartCount() {
        if (cartProvider != null) {
            // The provider returns the cart as a JSON string; optInt yields 0 when the cnt key is
            // absent or not numeric.
            String cartInfo = cartProvider.getCartInfo(0, CartQueryHelper.getCartQuery());
            if (!TextUtils.isEmpty(cartInfo)) {
                try {
                    org.json.JSONObject json = new org.json.JSONObject(cartInfo);
                    return json.optInt("cnt");
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return 0;
    }

    public void updateTitleBar(HomeResultModel homeResultModel, String cityCode) {
        // The shop id is recorded before the early return, so the search click uses it even when
        // theming is skipped.
        shopId = homeResultModel.currentShopId;
        // A non-empty city code skips all theming and leaves the previous colors and title in
        // place.
        if (!TextUtils.isEmpty(cityCode)) {
            return;
        }

        com.alibaba.fastjson.JSONObject theme = DynamicResourceParser.parse(homeResultModel.channelTitleBarObj);
        if (theme == null) {
            return;
        }

        String picBackgroundColor = theme.getString("picBackgroundColor");
        int backgroundColor = ColorParser.parseColor(picBackgroundColor, 0xfff5f5f5);
        // Text color defaults to dark grey on the default light background and to white when a
        // picture background color is given, unless titleColor overrides it.
        int textColor = ColorParser.parseColor(theme.getString("titleColor"), TextUtils.isEmpty(picBackgroundColor) ? 0xff333333 : 0xffffffff);
        String title = theme.getString("title");
        String extendPicUrl = theme.getString("extendPicUrl");

        rootView.setBackgroundColor(backgroundColor);

        // 设置状态栏颜色
        StatusBarHelper.setStatusBarColor(activity, backgroundColor);
        // 计算状态栏字体颜色
        int brightness = (int) (Color.red(backgroundColor) * 0.299
                + Color.green(backgroundColor) * 0.587
                + Color.blue(backgroundColor) * 0.114);
        // Brightness uses weights 0.299, 0.587 and 0.114; for the default 0xfff5f5f5 each channel
        // is 245, giving 245 and so true, while pure red 0xffff0000 gives 76 and false.
        StatusBarHelper.setLightStatusBar(activity, brightness >= 192);

        // 设置返回按钮文字颜色
        backView.setTextColor(textColor);

        // Both are hidden first so a previous theme's logo or title does not linger; the logo then
        // takes precedence, and a blank or whitespace-only title shows neither.
        titleView.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(extendPicUrl)) {
            // logo显示，隐藏文字
            logoView.setVisibility(View.VISIBLE);
            ImageLoader2.load(extendPicUrl, logoView);
        } else if (title != null && !TextUtils.isEmpty(title.trim())) {
            // title显示，隐藏logo
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            titleView.setTextColor(textColor);
        }

        // 非默认背景色时搜索框为选中样式
        searchLayout.setSelected(backgroundColor != 0xfff5f5f5);
        // The cart icon shares the title text color so it matches the chosen background.
        cartView.setIconViewColor(textColor);
    }

    public void onHotWordChanged(@NonNull HotWordSwitcherView.HotWordBean hotWord) {
        this.hotWord = hotWord;
        // The bean is stored even without a name so the search click uses the latest word, but the
        // switcher only advances for a named one.
        if (!TextUtils.isEmpty(hotWord.textName)) {
            searchTextView.showNextInternal(hotWord);
        }
        if (hotWord.trackParams != null) {
            TrackHelper.updateTrackParams((TrackContext) null, hotWord.trackParams);
        }
    }

}
