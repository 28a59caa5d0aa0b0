/*
 * Drives the home page's collapsible title bar. It binds the location row, address tags, logo,
 * scan button, search box and a corner badge inside an AppBarLayout, and restyles them as the bar
 * scrolls or page data arrives. initViews must run before anything else: it looks up every view,
 * registers the offset, refresh, pull and state listeners, then paints the first colors and
 * location. The scroll offset flows from the AppBarLayout listener into currentOffset, which
 * updateBarState turns into a barMode of 0, 1 or 2. updateColors and updateBarBackground read that
 * mode together with hasTopBanner, barColor and shopGroupType. Data entry points such as
 * onHomeDataLoaded, onHeaderEvent, onCornerInfo and onHotWordChanged change that shared state and
 * re-run the same paint steps.
 */
package com.garroto.hippo.homepage2.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.location.model.HomeAddressInfo;
import com.garroto.hippo.base.mtop.model.location.ShopGroupType;
import com.garroto.hippo.homepage2.HomeContext;
import com.garroto.hippo.homepage2.model.HomeResultModel;
import com.garroto.hippo.homepage2.widget.title.AddressTagView;
import com.garroto.hippo.homepage2.widget.title.TitleBarHelper;
import com.garroto.hippo.homepage2.widget.title.TitleLogoView;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.search.ISearchProvider;
import com.garroto.hippo.uikit.HotWordSwitcherView;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import hema.location.AccessibilityChecker;
import hema.location.AppBarDragHelper;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.ElderModeHelper;
import hema.location.HomeStateObserver;
import hema.location.HomeTabItem;
import hema.location.ImageLoader2;
import hema.location.LocationStateHelper;
import hema.location.NetworkUtils;
import hema.location.PullOffsetObserver;
import hema.location.RefreshObserver;
import hema.location.StatusBarHelper;
import hema.location.ThemeColorUtils;
import hema.location.TrackHelper;
import hema.location.TrackParams;
import hema.location.TrackParams2;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the logo action listener because initViews passes this manager to logoView.init. All
 * view fields are null until initViews has run, so the public methods that touch views need
 * initViews called first.
 */
public class TitleBarManager extends BaseHomeManager implements TitleLogoView.LogoActionListener {

    /**
     * Scroll offset in px up to which a top-banner bar keeps no background at all, so the banner
     * image shows through.
     */
    private static final int minBgOffset = DensityUtils.dp2px(8);
    /**
     * Stroke width used for the search box outline and the right search button outline.
     */
    private static final int strokeWidth = DensityUtils.dp2px(1.25f);

    /**
     * Offset in px from which the bar counts as collapsed (see isOffsetCollapsed), and the span
     * over which the grey background fades in.
     */
    public static final int collapseHeight = DensityUtils.dp2px(44);
    /**
     * Final width of the right placeholder once showRightPlaceholder's animation ends.
     */
    public static final int rightAreaWidth = DensityUtils.dp2px(74);
    /**
     * Full expanded bar height: 39dp of top content, plus the 44dp collapsed row, plus the status
     * bar.
     */
    public static final int totalHeight = DensityUtils.dp2px(39) + collapseHeight + DensityUtils.getStatusBarHeight();

    /**
     * Default tint used by resetBar. It is the same value as the fallback colors used for the
     * corner tint and header theme parsing.
     */
    private final int initialBarColor = 0xFFFF6200;

    private AppBarLayout appBarLayout;
    private TUrlImageView bgImage;
    private FrameLayout searchLayout;
    private FlexboxLayout topLayout;
    private ImageView locationIcon;
    private View locationLayout;
    private TextView locationText;
    private AddressTagView addressTagView;
    private HMIconFontTextView scanIcon;
    private TitleLogoView logoView;
    private TextView rightSearchIcon;
    private HotWordSwitcherView hotWordSwitcher;
    private ViewGroup rightTopArea;
    private ImageView rightTopImage;
    private TUrlImageView cornerImage;
    private View rightPlaceholder;
    private TitleBarHelper titleBarHelper;

    /**
     * Collapsed distance in px, taken from the AppBarLayout listener. It stays 0 when the
     * collapsing layout has no room to collapse.
     */
    private int currentOffset;
    private boolean hasTopBanner;
    private boolean hasSecondFloor;
    private boolean elderStyle;
    /**
     * 0 means a banner is shown while expanded and the bar is drawn in white style; 1 means
     * theme-colored; 2 means tinted with barColor. Only setBarMode changes it, and it triggers a
     * recolor.
     */
    private int barMode;
    /**
     * Tint used in modes 0 and 2. setScrollOffset replaces it, and resetBar restores
     * initialBarColor.
     */
    private int barColor = initialBarColor;
    /**
     * Set once setScrollOffset stores a custom color. It lets elder-style banners use mode 2
     * instead of mode 1.
     */
    private boolean offsetFixed;
    /**
     * Starts true, so the first setDarkMode(true) is a no-op. initViews therefore sets the status
     * bar icons itself at the end.
     */
    private boolean darkMode = true;
    private boolean navTextDark;
    private boolean navDarkMode;
    /**
     * Offset seen by the last updateBarBackground pass. It is separate from the listener's own
     * lastOffset field inside initViews.
     */
    private int lastOffset;

    private String bizTabType;
    private String shopId;
    private JSONObject trackParams;
    /**
     * Latest hot word from onHotWordChanged. Both search click paths read it, and it may be null
     * before the first hot word arrives.
     */
    private HotWordSwitcherView.HotWordBean hotWordBean;
    private boolean cornerShown;
    private ShopGroupType shopGroupType;
    private final ILocationProvider locationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
    private BarStateListener stateListener;

    public TitleBarManager(HomeContext homeContext) {
        super(homeContext);
    }

    @Override
    public void initViews() {
        appBarLayout = (AppBarLayout) rootView;
        final int statusBarHeight = DensityUtils.getStatusBarHeight();
        // Pushes the bar's content below the status bar, because the bar is drawn from the top of
        // the window.
        appBarLayout.setPadding(0, statusBarHeight, 0, 0);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            private int lastOffset;

            @Override
            public void onOffsetChanged(AppBarLayout bar, int verticalOffset) {
                // Skips repeated callbacks with an unchanged offset. This field belongs to the
                // anonymous listener, not to the manager.
                if (lastOffset == verticalOffset) {
                    return;
                }
                lastOffset = verticalOffset;
                int offset = Math.abs(verticalOffset);
                CollapsingToolbarLayout collapsingToolbarLayout = appBarLayout.findViewById(R.id.home_page_titlebar_collapsing_layout);
                // Collapsible range of the layout in px. Example: height 300 with minimum height
                // 200 gives 100.
                int available = collapsingToolbarLayout.getHeight() - collapsingToolbarLayout.getMinimumHeight();

                currentOffset = available > 0 ? offset : 0;
                // Fades the top row out as the bar collapses. With available 100, an offset of 25
                // gives alpha 0.75, and an offset of 100 or more gives 0.
                float alpha = offset >= available ? 0F : (available > 0 ? (1F - offset / (float) available) : 1F);
                topLayout.setAlpha(alpha);
                if (logoView != null) {
                    logoView.onAppBarOffsetChanged();
                }
                // Runs after currentOffset is updated, because the bar mode and the background
                // both depend on the new offset.
                updateBarState();
                if (stateListener != null) {
                    stateListener.onScrollOffset(offset);
                }
            }
        });
        bgImage = appBarLayout.findViewById(R.id.home_page_titlebar_bg_image);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bgImage.getLayoutParams();
        // A negative top margin stretches the background image up behind the status bar padding
        // added above.
        layoutParams.topMargin = -statusBarHeight;
        // A negative bottom margin lets the image extend 39 scaled px below the bar.
        // onHomeDataLoaded changes this value when a home tab is present.
        layoutParams.bottomMargin = -DensityUtils.scaledPx(39);

        topLayout = appBarLayout.findViewById(R.id.home_page_titlebar_top_layout);
        topLayout.setContentDescription("\0");
        // Hides the top row container from accessibility services. Its children are made reachable
        // with their own descriptions, such as locationLayout in updateLocation.
        topLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        locationIcon = appBarLayout.findViewById(R.id.home_page_titlebar_location_icon);
        locationLayout = appBarLayout.findViewById(R.id.home_page_titlebar_location_layout);
        locationText = appBarLayout.findViewById(R.id.home_page_titlebar_location_text);
        addressTagView = appBarLayout.findViewById(R.id.home_page_titlebar_shop_tag_group_layout);
        // The tag view asks for the collapsed state through this callback instead of tracking the
        // offset itself.
        addressTagView.setAddressTagCallback(new AddressTagView.AddressTagCallback() {
            @Override
            public boolean isCollapsed() {
                return isOffsetCollapsed();
            }
        });
        scanIcon = appBarLayout.findViewById(R.id.home_page_titlebar_scan_icon);
        AccessibilityChecker.check(scanIcon);
        logoView = appBarLayout.findViewById(R.id.home_page_titlebar_logo);
        logoView.init(homeContext, this);
        searchLayout = appBarLayout.findViewById(R.id.home_page_titlebar_search_layout);
        hotWordSwitcher = appBarLayout.findViewById(R.id.home_page_titlebar_search_text);
        rightSearchIcon = appBarLayout.findViewById(R.id.home_page_titlebar_right_search_icon);
        rightTopArea = appBarLayout.findViewById(R.id.home_page_titlebar_right_top_area);
        rightTopImage = rightTopArea.findViewById(R.id.home_page_titlebar_right_top_area_image);
        ((ViewGroup.MarginLayoutParams) rightTopArea.getLayoutParams())
                .topMargin = -(collapseHeight + statusBarHeight);
        cornerImage = rightTopArea.findViewById(R.id.home_page_titlebar_right_top_corner_image);
        rightPlaceholder = appBarLayout.findViewById(R.id.home_page_titlebar_right_top_placeholder);
        AccessibilityChecker.check(rightSearchIcon);

        locationIcon.setOnClickListener(this::onLocationClick);
        locationLayout.setOnClickListener(this::onLocationTextClick);
        addressTagView.setOnClickListener(this::onAddressTagClick);
        searchLayout.setOnClickListener(this::onSearchBarClick);
        rightSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In elder mode the right button behaves exactly like tapping the search box.
                if (ElderModeHelper.isElderMode()) {
                    searchLayout.performClick();
                    return;
                }
                final String searchWord = hotWordBean == null ? null : hotWordBean.textName;
                final String longWord = hotWordBean == null ? null : hotWordBean.longWord;
                final String st = hotWordBean == null ? null : hotWordBean.stString;
                final JSONObject trackParams = hotWordBean == null ? null : hotWordBean.trackParams;
                Map<String, String> args = new HashMap<>();
                // The tracking argument tells whether a hot word was shown. Without a hot word the
                // click counts as a plain search box click.
                if (!TextUtils.isEmpty(searchWord)) {
                    args.put("fromType", "bgKeyword");
                    args.put("textName", searchWord);
                } else {
                    args.put("fromType", "search_box");
                }
                UtTracker.controlClickWithArgs("Page_Home", "Search", "a211289.8200897.confirm.1", args);
                // If the search provider opens the search itself and returns true, no URL is
                // built.
                if (ServiceLocator.getInstance().getService(ISearchProvider.class).openSearch(activity, searchWord)) {
                    return;
                }
                try {
                    // Clears the exit transition before leaving. Any failure is ignored so that
                    // navigation still happens.
                    activity.getWindow().setExitTransition(null);
                } catch (Exception e) {
                    //ignore
                }
                final StringBuilder builder = new StringBuilder();
                // A non-empty hot word searches for it directly with textname, st and title.
                // Otherwise the generic search page opens. Values are appended exactly as stored.
                if (!TextUtils.isEmpty(searchWord)) {
                    String url = "https://h5.shop.example/searchresult?searchfrom={\"from\":\"homepage\"}";
                    builder.append(url);
                    builder.append("&textname=");
                    builder.append(searchWord);
                    builder.append("&st=");
                    builder.append(st);
                    builder.append("&title=");
                    builder.append(searchWord);
                    if (!TextUtils.isEmpty(longWord)) {
                        builder.append("&longWord=");
                        builder.append(longWord);
                    }
                    TrackHelper.trackClick(null, trackParams, true);
                } else {
                    String url = "https://h5.shop.example/searchmain?searchfrom={\"from\":\"homepage\"}";
                    builder.append(url);
                }
                // Shop context is added only when both the tab type and the shop id are present,
                // never one of them alone.
                if (!TextUtils.isEmpty(bizTabType) && !TextUtils.isEmpty(shopId)) {
                    builder.append("&bizTabType=");
                    builder.append(bizTabType);
                    builder.append("&shopid=");
                    builder.append(shopId);
                }
                NavBuilder.from(activity).openString(builder.toString());
            }
        });
        // The long-press shortcut is registered only in debuggable builds.
        if (Env.isDebuggable()) {
            searchLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NavBuilder.from(v.getContext()).openString("https://h5.shop.example/debug");
                    return true;
                }
            });
        }
        scanIcon.setOnClickListener(this::onScanClick);
        homeContext.addRefreshCallback(new RefreshObserver.Callback() {
            @Override
            public void onRefreshed() {
                super.onRefreshed();
                // Every page refresh re-reads the address and shop group, so the label and theme
                // colors follow the new data.
                updateLocation();
            }
        });
        homeContext.addPullOffsetCallback(new PullOffsetObserver.Callback() {
            @Override
            public void onOffsetChanged(int oldPosition, int offset) {
                super.onOffsetChanged(oldPosition, offset);
                // Pull-to-refresh movement fades the whole bar (see updateAlpha).
                updateAlpha(oldPosition, offset);
            }
        });
        homeContext.addStateListener(new HomeStateObserver.StateListener() {
            @Override
            public void onLocationRefresh() {
                updateLocation();
            }

            @Override
            public void onElderModeChanged(boolean elderMode) {
                setElderMode(elderMode);
            }

            @Override
            public void onScrollEnabledChanged(boolean enabled) {
                // Turns user dragging of the AppBarLayout on or off when the home page changes its
                // scroll setting.
                AppBarDragHelper.setDragEnabled(appBarLayout, enabled);
            }
        });
        // Must be built before updateLocation runs below, because updateLocation calls
        // titleBarHelper.updateShopName.
        titleBarHelper = new TitleBarHelper(addressTagView, logoView);
        titleBarHelper.bind(homeContext);

        // Initial paint with the starting state: no banner, barMode 0, default color.
        updateColors();
        updateBarBackground();

        setElderMode(ElderModeHelper.isElderMode());

        updateLocation();

        // Needed because setDarkMode only acts on a change, and darkMode already starts as true.
        StatusBarHelper.setDarkIcons(activity, darkMode);
    }

    private void onLocationClick(View view) {
        NavBuilder.from(activity).openString("https://h5.shop.example/switchaddress");
        UtTracker.controlClick("Page_Home", "LocationIcon", "a211289.8200897.navbar.locationicon", null);
    }

    private void onLocationTextClick(View view) {
        // The location text and the address tags both forward to the icon, so all three share one
        // navigation and tracking path.
        locationIcon.performClick();
    }

    private void onAddressTagClick(View view) {
        locationIcon.performClick();
    }

    private void onSearchBarClick(View view) {
        // This click always opens the generic search page. The hot word, if any, travels as
        // parameters instead of starting a result search.
        Map<String, String> args = new HashMap<>();
        args.put("fromType", "search_box");
        UtTracker.controlClickWithArgs("Page_Home", "Search", "a211289.8200897.navbar.search", args);
        try {
            activity.getWindow().setExitTransition(null);
        } catch (Exception e) {
            //ignore
        }
        final String searchWord = hotWordBean == null ? null : hotWordBean.textName;
        final String longWord = hotWordBean == null ? null : hotWordBean.longWord;
        final String st = hotWordBean == null ? null : hotWordBean.stString;
        final JSONObject trackParams = hotWordBean == null ? null : hotWordBean.trackParams;

        final StringBuilder builder = new StringBuilder();
        String url = "https://h5.shop.example/searchmain?searchfrom={\"from\":\"homepage\"}";
        builder.append(url);
        if (!TextUtils.isEmpty(searchWord)) {
            builder.append("&textname=");
            builder.append(searchWord);
            builder.append("&st=");
            builder.append(st);
            if (!TextUtils.isEmpty(longWord)) {
                builder.append("&longWord=");
                builder.append(longWord);
            }
            if (trackParams != null) {
                try {
                    String trackParamsStr = trackParams.toJSONString();
                    // trackParams goes into the URL only when its JSON is non-empty and shorter
                    // than 512 * 1024 characters. Click tracking still runs either way.
                    if (!TextUtils.isEmpty(trackParamsStr) && trackParamsStr.length() < 512 * 1024) {
                        builder.append("&trackParams=");
                        builder.append(trackParamsStr);
                    }
                    // Click tracking uses a copy in which the quoted value "bgKeyword" becomes
                    // "search_box", which marks the click as coming from the box. Any
                    // serialization or parse error skips tracking silently.
                    trackParamsStr = trackParamsStr.replaceAll("\"bgKeyword\"", "\"search_box\"");
                    TrackHelper.trackClick(null, JSON.parseObject(trackParamsStr), true);
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        if (!TextUtils.isEmpty(bizTabType) && !TextUtils.isEmpty(shopId)) {
            builder.append("&bizTabType=");
            builder.append(bizTabType);
            builder.append("&shopid=");
            builder.append(shopId);
        }
        NavBuilder.from(activity).openString(builder.toString());
    }

    private void onScanClick(View view) {
        //扫码跳转
        NavBuilder.from(activity).openString("https://h5.shop.example/scan?from=2");
        UtTracker.controlClick("Page_Home", "scan", "a211289.8200897.navbar.scan", null);
    }

    public void setExpanded(boolean expanded) {
        appBarLayout.setExpanded(expanded, true);
    }

    /**
     * Fades the whole bar during pull only when a top banner or second floor exists; otherwise the
     * bar stays opaque. Example: oldPosition 30 and offset 120 give (120 - 30) / 120 = 0.75. An
     * oldPosition larger than the offset hides the bar.
     */
    private void updateAlpha(int oldPosition, int offset) {
        if (!hasTopBanner && !hasSecondFloor) {
            appBarLayout.setAlpha(1F);
        } else {
            if (oldPosition > offset) {
                appBarLayout.setAlpha(0F);
            } else {
                appBarLayout.setAlpha((offset - oldPosition) / ((float) offset));
            }
        }
    }

    private void updateBarState() {
        // Chooses the mode. A banner with a collapsed bar, or no banner, gives 1. An expanded
        // banner gives 0, or in elder style gives 2 when a custom color is fixed and 1 when it is
        // not.
        if (hasTopBanner) {
            if (isOffsetCollapsed()) {
                setBarMode(1);
            } else {
                setBarMode(elderStyle ? (offsetFixed ? 2 : 1) : 0);
            }
        } else {
            setBarMode(1);
        }
        // The background is refreshed here only for banners. Without a banner it is plain white
        // and set elsewhere.
        if (hasTopBanner) {
            updateBarBackground();
        }
    }

    public void setStateListener(BarStateListener listener) {
        stateListener = listener;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        CollapsingToolbarLayout collapsingToolbarLayout = appBarLayout.findViewById(R.id.home_page_titlebar_collapsing_layout);
        if (collapsingToolbarLayout == null) {
            return;
        }
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // No scroll flag (0) pins the bar. Returning early when the flag already matches avoids
        // re-expanding the bar.
        if (layoutParams.getScrollFlags() == (scrollEnabled ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL : 0)) {
            return;
        }
        layoutParams.setScrollFlags(scrollEnabled ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL : 0);
        collapsingToolbarLayout.setLayoutParams(layoutParams);

        // Expands without animation after changing the flags, so the bar restarts at offset zero
        // and the offset listener repaints from there.
        appBarLayout.setExpanded(true, false);
    }

    public void onHomeDataLoaded(HomeResultModel resultModel, String secondFloorPageId, boolean navTextDarkMode, boolean navDarkMode) {
        // Data for a second floor page is ignored, and the bar keeps its current state.
        if (!TextUtils.isEmpty(secondFloorPageId)) {
            return;
        }
        hasSecondFloor = resultModel.hasSecondFloor();
        final boolean hasBrandBar = resultModel.hasBrandBar();
        navTextDark = navTextDarkMode;
        // Dark navigation counts only when both the caller's flag and the page style flag are set.
        this.navDarkMode = navTextDark && resultModel.style.navTextDarkMode;

        addressTagView.setNewMode(false);
        titleBarHelper.updateDeliveryTips(resultModel.nearestDeliveryTime, resultModel.shopHeadTips);

        JSONArray images = null;
        // Scans every brand bar entry. The last entry with mType "0" and a non-empty resources
        // array wins, and its first resource supplies navTabImages.
        if (hasBrandBar) {
            JSONArray contentArray = resultModel.brandBarObj.getJSONArray("content");
            for (int i = 0; i < contentArray.size(); i++) {
                JSONObject content = contentArray.getJSONObject(i);
                JSONArray resources = content.getJSONArray("resources");
                if (CollectionUtils.isEmpty(resources)) {
                    continue;
                }
                if (!"0".equals(content.getString("mType"))) {
                    continue;
                }
                JSONObject resource = resources.getJSONObject(0);
                images = resource.getJSONArray("navTabImages");
            }
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bgImage.getLayoutParams();
        if (resultModel.hasHomeTab()) {
            // With a home tab, the background image reaches a further 66px (converted by toPx)
            // below the bar.
            layoutParams.bottomMargin = -DensityUtils.scaledPx(39) - DensityUtils.toPx(66);
        } else {
            layoutParams.bottomMargin = -DensityUtils.scaledPx(39);
        }
        bgImage.requestLayout();
        if (hasBrandBar && CollectionUtils.isNotEmpty(images)) {
            // Brand images replace the logo's tag layout. Without images the tag layout comes back
            // and the brand images are hidden.
            logoView.showMindImg(images, isOffsetCollapsed(), hasTopBanner);
            logoView.hideTagLayout();
        } else {
            logoView.hideMindImg();
            logoView.showTagLayout();
        }

        if (stateListener != null) {
            // Reports the shop group stored by the previous updateLocation call. The
            // updateLocation at the end of this method refreshes it afterwards.
            stateListener.onShopGroupChanged(shopGroupType);
        }
        // Sets hasTopBanner from navTextDark and elderStyle from navDarkMode, then repaints
        // everything.
        applyMode(navTextDark, this.navDarkMode);
        updateLocation();
    }

    public void onHeaderEvent(HomeTabItem event) {
        if (event.hasIcon()) {
            // A non-empty icon URL means the tab brings its own theme. That theme acts as the top
            // banner, and the value from getSelectedIconUrl is parsed as the bar color, falling
            // back to the default orange.
            boolean hasTheme = !TextUtils.isEmpty(event.getIconUrl());
            applyMode(hasTheme, event.isVisible());
            if (hasTheme) {
                setScrollOffset(ThemeColorUtils.parseColor(event.getSelectedIconUrl(), 0xFFFF6200), false);
            }
        } else if (event.isNative()) {
            // Native tabs return to the styling from the last home data load. Any other tab gets
            // the plain bar with no banner.
            applyMode(navTextDark, navDarkMode);
        } else {
            applyMode(false, false);
        }
    }

    /**
     * Order matters. State is stored first, the banner image is toggled next, and without a banner
     * the custom color is dropped. Colors, background and mode are then recomputed from that
     * state. resetBar already repaints once, so a no-banner call paints twice.
     */
    private void applyMode(boolean hasTopBanner, boolean elderModeStyle) {
        this.hasTopBanner = hasTopBanner;
        this.elderStyle = elderModeStyle;
        updateTopBackground();
        if (!this.hasTopBanner) {
            resetBar();
        }
        updateColors();
        updateBarBackground();
        updateBarState();
    }

    public void onCornerInfo(JSONObject data) {
        if (!bindCorner(data)) {
            return;
        }
        showRightTopArea(false);
    }

    /**
     * Returns true only when data holds a non-empty cornerPicUrl. In that case the badge is
     * prepared but kept invisible (alpha 0, scale 0.6) until showRightTopArea runs. Any other
     * input hides the badge and placeholder and drops the pending exposure.
     */
    public boolean bindCorner(JSONObject data) {
        if (rightTopArea == null) {
            return false;
        }
        boolean hasData = false;
        if (data != null) {
            String picUrl = data.getString("cornerPicUrl");
            hasData = !TextUtils.isEmpty(picUrl);
            if (hasData) {
                String colorStr = data.getString("cornerColor");
                String linkUrl = data.getString("linkUrl");
                JSONObject trackParams = data.getJSONObject("trackParams");

                // Tints the badge with cornerColor. A missing color or one that Color.parseColor
                // rejects falls back to the default orange.
                if (!TextUtils.isEmpty(colorStr)) {
                    try {
                        rightTopImage.setColorFilter(Color.parseColor(colorStr), PorterDuff.Mode.SRC_IN);
                    } catch (Exception e) {
                        rightTopImage.setColorFilter(0xFFFF6200, PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    rightTopImage.setColorFilter(0xFFFF6200, PorterDuff.Mode.SRC_IN);
                }
                ImageLoader2.load(picUrl, cornerImage);
                rightPlaceholder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap on the placeholder tracks the click, when tracking data exists,
                        // and opens linkUrl, when one is given.
                        if (trackParams != null) {
                            Map<String, String> trackMap = new HashMap<>();
                            trackMap.put("bigSale_status", "2");
                            TrackHelper.trackClick(new TrackParams(trackMap), trackParams, true);
                        }
                        if (!TextUtils.isEmpty(linkUrl)) {
                            NavBuilder.from(activity).openString(linkUrl);
                        }
                    }
                });
                // Stored so that the next showRightTopArea reports exactly one exposure.
                this.trackParams = trackParams;
                cornerShown = false;
                rightTopArea.setVisibility(View.VISIBLE);
                rightTopArea.setAlpha(0F);
                rightTopArea.setScaleX(0.6F);
                rightTopArea.setScaleY(0.6F);
                // The placeholder stays hidden until the badge is shown or showRightPlaceholder
                // runs.
                rightPlaceholder.setVisibility(View.GONE);
            }
        }
        if (!hasData) {
            cornerShown = false;
            rightTopArea.setVisibility(View.GONE);
            rightPlaceholder.setVisibility(View.GONE);
            trackParams = null;
        }
        return hasData;
    }

    public void showRightPlaceholder() {
        if (rightPlaceholder == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = rightPlaceholder.getLayoutParams();
        // Starts at width 0 so the animation grows the placeholder from nothing.
        layoutParams.width = 0;
        rightPlaceholder.setLayoutParams(layoutParams);
        rightPlaceholder.setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofInt(0, rightAreaWidth);
        animator.setDuration(280);
        // The overshoot interpolator pushes widths briefly past rightAreaWidth near the end. The
        // end listener then pins the width to exactly rightAreaWidth.
        animator.setInterpolator(new OvershootInterpolator(1.2F));
        animator.addUpdateListener(this::onPlaceholderAnimate);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams layoutParams = rightPlaceholder.getLayoutParams();
                layoutParams.width = rightAreaWidth;
                rightPlaceholder.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    private void onPlaceholderAnimate(ValueAnimator animation) {
        ViewGroup.LayoutParams layoutParams = rightPlaceholder.getLayoutParams();
        layoutParams.width = (int) animation.getAnimatedValue();
        rightPlaceholder.setLayoutParams(layoutParams);
    }

    /**
     * Shows the badge and its placeholder. With animation, the badge grows from the prepared 0.6
     * scale to full size over 280ms and reports exposure when it finishes. Without animation, it
     * jumps to full size and reports at once.
     */
    public void showRightTopArea(boolean showAnim) {
        if (rightTopArea == null) {
            return;
        }
        cornerShown = true;
        rightTopArea.setVisibility(View.VISIBLE);
        rightPlaceholder.setVisibility(View.VISIBLE);

        if (showAnim) {
            rightTopArea.animate().alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(280)
                    .setInterpolator(new OvershootInterpolator(1.5F))
                    .withEndAction(this::trackCornerExpose)
                    .start();
        } else {
            rightTopArea.setAlpha(1f);
            rightTopArea.setScaleX(1f);
            rightTopArea.setScaleY(1f);
            trackCornerExpose();
        }
    }

    private void trackCornerExpose() {
        // Clearing trackParams after reporting limits exposure to once per bindCorner call. Later
        // calls do nothing until new corner data arrives.
        if (trackParams != null) {
            Map<String, String> trackMap = new HashMap<>();
            trackMap.put("bigSale_status", "2");
            TrackHelper.trackExposure(new TrackParams2(trackMap), trackParams);
            trackParams = null;
        }
    }

    public View getCornerImage() {
        return cornerImage;
    }

    public void resetBar() {
        this.barColor = initialBarColor;
        this.offsetFixed = false;
        updateColors();
        updateBarBackground();
    }

    /**
     * When fixOffset is false, extra becomes the bar color and is marked as fixed. When it is
     * true, the stored color is kept and only a repaint happens.
     */
    public void setScrollOffset(int extra, boolean fixOffset) {
        if (!fixOffset) {
            barColor = extra;
            offsetFixed = true;
        }
        updateColors();
        updateBarBackground();
    }

    @Override
    public int getCurrentOffset() {
        return currentOffset;
    }

    private boolean isOffsetCollapsed() {
        return currentOffset >= collapseHeight;
    }

    private void setBarMode(int mode) {
        // Recolors only on an actual mode change, so repeated offset callbacks stay cheap.
        if (mode == barMode) {
            return;
        }
        barMode = mode;
        updateColors();
    }

    // Light grey whose opacity grows with the scroll offset.
    private int computeBarColor(int offset) {
        // Example: offset 22dp of a 44dp collapseHeight gives alpha 0.5, so the alpha byte is 127
        // and the color is 0x7FF5F5F5.
        float alpha = computeBarAlpha(offset);
        return (((int) (alpha * 255)) << 24) + 0xF5F5F5;
    }

    private float computeBarAlpha(int offset) {
        // Ratio of offset to collapsed height, capped at 1. Both values are px, so the ratio does
        // not depend on screen density.
        return Math.min(offset / (float) collapseHeight, 1);
    }

    private void updateTopBackground() {
        // The default header image shows only without a banner. A banner hides this image so the
        // banner content shows instead.
        if (!hasTopBanner) {
            bgImage.setImageResource(R.drawable.hm_home_header_default_bg);
            bgImage.setVisibility(View.VISIBLE);
        } else {
            bgImage.setVisibility(View.GONE);
        }
    }

    private void updateBarBackground() {
        // Once both the previous and the current pass are collapsed, the background is already
        // white, so the repaint is skipped.
        if (lastOffset >= collapseHeight && isOffsetCollapsed()) {
            return;
        }
        lastOffset = currentOffset;
        if (hasTopBanner) {
            // With a banner the background goes through three stages: none up to 8dp, a
            // translucent grey fade between 8dp and 44dp, and solid white when collapsed.
            if (isOffsetCollapsed()) {
                appBarLayout.setBackgroundColor(0xFFFFFFFF);
            } else if (currentOffset > minBgOffset) {
                appBarLayout.setBackgroundColor(computeBarColor(currentOffset));
            } else {
                appBarLayout.setBackground(null);
            }
        } else {
            appBarLayout.setBackgroundColor(0xFFFFFFFF);
        }
    }

    private void updateColors() {
        // Both backgrounds must be GradientDrawables, because they are cast directly and restroked
        // on every call.
        GradientDrawable searchDrawable = (GradientDrawable) searchLayout.getBackground();
        GradientDrawable rightDrawable = (GradientDrawable) rightSearchIcon.getBackground();
        rightDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rightDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

        // The theme color depends on the shop group, which is why updateLocation recolors after
        // refreshing shopGroupType.
        final int normalColor = ThemeColorUtils.getThemeColor(shopGroupType);
        int color;
        if (hasTopBanner) {
            // With a banner, the light (non-dark) style is used only in mode 0. Mode 1 uses the
            // theme color, and modes 0 and 2 use barColor with white outlines.
            setDarkMode(barMode != 0);
            if (barMode == 1) {
                color = normalColor;
                searchDrawable.setStroke(strokeWidth, normalColor);
                rightDrawable.setStroke(0, normalColor);
            } else {
                color = barColor;
                searchDrawable.setStroke(strokeWidth, 0xFFFFFFFF);
                rightDrawable.setStroke(strokeWidth, 0xFFFFFFFF);
            }
        } else {
            setDarkMode(true);
            color = normalColor;
            searchDrawable.setStroke(strokeWidth, normalColor);
            rightDrawable.setStroke(0, normalColor);
        }

        // Both gradient stops are the same color, so the button is filled solid.
        rightDrawable.setColors(new int[]{color, color});
        scanIcon.setTextColor(color);
        // The logo turns white only for an expanded banner in mode 0.
        logoView.changeWhiteMode(barMode == 0 && hasTopBanner, isOffsetCollapsed());
    }

    private void setDarkMode(boolean darkMode) {
        // Skips the work when nothing changes, so listeners hear only real transitions.
        if (this.darkMode == darkMode) {
            return;
        }
        this.darkMode = darkMode;
        locationIcon.setImageResource(darkMode ? R.drawable.home_titlebar_location_new : R.drawable.home_titlebar_location_new_with_skin);
        locationText.setTextColor(darkMode ? 0xFF333333 : 0xFFFFFFFF);
        addressTagView.setDarkModeStyle(darkMode);
        StatusBarHelper.setDarkIcons(activity, this.darkMode);
        if (stateListener != null) {
            stateListener.onDarkModeChanged(darkMode);
        }
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public void updateLocation() {
        if (locationProvider == null) {
            return;
        }
        final HomeAddressInfo addressInfo = locationProvider.getHomeAddressInfo();
        // String.valueOf turns a null address into "null", so the check below treats a missing
        // address like an empty one.
        String location = String.valueOf(addressInfo.address);
        if (TextUtils.isEmpty(location) || location.contains("null")) {
            // Chooses the fallback text. If location is enabled it shows a locating or failure
            // message. If it is disabled it shows a network error when offline and the failure
            // prompt otherwise.
            if (locationProvider.isLocationEnabled()) {
                if (LocationStateHelper.isLocating()) {
                    location = "定位中...";
                } else {
                    location = "定位失败，手动切换";
                }
            } else {
                if (!NetworkUtils.isConnected()) {
                    location = "网络异常，请检查网络";
                } else {
                    location = "定位失败，手动切换";
                }
            }
        }
        if (!TextUtils.isEmpty(location)) {
            locationText.setText(location);
        }
        shopGroupType = locationProvider.getShopGroupType();
        String shopName = null;
        // An empty shop name is passed on as null.
        if (!TextUtils.isEmpty(addressInfo.shopName)) {
            shopName = addressInfo.shopName;
        }
        titleBarHelper.updateShopName(shopName);

        // The spoken label joins the shown location text with a prompt to switch the delivery
        // address.
        locationLayout.setContentDescription(location + "，点击可切换收货地址");
        updateColors();
        updateBarBackground();
    }

    private void setElderMode(boolean enabled) {
        // Elder mode enlarges the location text (18 vs 16), the scan icon (25 vs 22) and the
        // search button (18 vs 13, width 66dp vs 48dp). The search text also gets a thin stroke
        // for bolder glyphs.
        if (enabled) {
            locationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            scanIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f);
            rightSearchIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            rightSearchIcon.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            rightSearchIcon.getPaint().setStrokeWidth(0.5f);
            rightSearchIcon.getLayoutParams().width = DensityUtils.dp2px(66);
            rightSearchIcon.requestLayout();
        } else {
            locationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            scanIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
            rightSearchIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            rightSearchIcon.getPaint().setStyle(Paint.Style.FILL);
            rightSearchIcon.getPaint().setStrokeWidth(0f);
            rightSearchIcon.getLayoutParams().width = DensityUtils.dp2px(48);
            rightSearchIcon.requestLayout();
        }
        addressTagView.setElderMode(enabled);
    }

    public void onHotWordChanged(@NonNull HotWordSwitcherView.HotWordBean hotWordBean) {
        // Stored even when textName is empty, so clicks still read the bean's other fields.
        this.hotWordBean = hotWordBean;
        if (!TextUtils.isEmpty(hotWordBean.textName)) {
            final String showWord = hotWordSwitcher.showNextInternal(hotWordBean);
            if (!TextUtils.isEmpty(showWord)) {
                // The spoken label uses the word the switcher actually displays, not the raw bean
                // text.
                searchLayout.setContentDescription(showWord + ",搜索栏");
            }
        }
        if (hotWordBean.trackParams != null) {
            TrackHelper.trackExposure((TrackParams2) null, hotWordBean.trackParams);
        }
    }

    /**
     * Callbacks to the page. onScrollOffset receives the absolute collapse offset in px,
     * onDarkModeChanged fires only on real changes, and onShopGroupChanged fires on every home
     * data load.
     */
    public interface BarStateListener {
        void onScrollOffset(int offset);
        void onDarkModeChanged(boolean darkMode);
        void onShopGroupChanged(ShopGroupType shopGroupType);
    }

}
