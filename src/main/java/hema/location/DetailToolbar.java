/*
 * Builds the product-detail title bar: a transparent top bar over a floating bar, each with back
 * and share buttons, plus a search entry and tab controls. bind must run first, because it looks
 * up every view, attaches the click handlers and creates the top tab bar that updateData,
 * setPanelFlag and getTopTabBar depend on. setShareImageUrl swaps the static share icons for
 * animated ones and starts IconFlipTask on the shared handler, and the task keeps reposting itself
 * until cancelFlip or another setShareImageUrl call removes it. Share clicks all go to whatever
 * ShareActionListener is set when the click happens.
 */
package hema.location;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.uikit.feature.features.ImageShapeFeature;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.manager.UltronDetailToolKitManager;
import com.garroto.hippo.detail.ultron.utils.AbTestUtils;
import com.garroto.hippo.detail.ultron.view.DetailSearchLayout;
import com.garroto.hippo.detail.ultron.view.MarketingBarView;
import com.garroto.hippo.detail.ultron.view.MpuTabSwitchView;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.detail.util.ScreenUtils;
import com.garroto.hippo.media.image.ApngImageView;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.HotWordSwitcherView;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DetailToolbar {

    private UltronDetailToolKitManager manager;
    private ShareActionListener shareListener;
    private LinearLayout topToolLayout;

    private HMIconFontTextView backIcon;
    private HMIconFontTextView searchIcon;
    private HMIconFontTextView shareIcon;
    private HMIconFontTextView shareIconTop;
    private ApngImageView shareAnimIcon;
    private ApngImageView shareAnimIconTop;
    private ViewGroup floatToolLayout;
    private DetailSearchLayout searchLayout;
    private boolean searchVisible;

    private DetailTopTabBar topTabBar;
    private MpuTabSwitchView tabSwitchView;
    private LinearLayout tabLayout;
    private MarketingBarView marketingBarView; //营销tab
    private View shareView;
    private View shareViewTop;
    private HMIconFontTextView topBackIcon;

    /**
     * One task instance is reused for every schedule, so removeCallbacks(flipTask) can cancel
     * whatever is pending.
     */
    private final IconFlipTask flipTask = new IconFlipTask(this);

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this toolbar, so flips
     * run on that thread.
     */
    public Handler handler = new Handler();

    // Alternates between the static and the animated share icons
    private static class IconFlipTask implements Runnable {
        /**
         * Held weakly so a pending post on the handler does not keep the toolbar reachable; once
         * it is collected, run returns without reposting.
         */
        private final WeakReference<DetailToolbar> toolbarRef;

        public IconFlipTask(DetailToolbar toolbar) {
            toolbarRef = new WeakReference<>(toolbar);
        }

        @Override
        public void run() {
            final DetailToolbar toolbar = toolbarRef.get();
            if (toolbar == null) {
                return;
            }
            // The two icon pairs are toggled independently, each from its own current state, so a
            // pair that another call has put out of step stays out of step.
            if (toolbar.shareIcon.getVisibility() == View.VISIBLE) {
                toolbar.shareIcon.setVisibility(View.GONE);
                toolbar.shareAnimIcon.setVisibility(View.VISIBLE);
            } else {
                toolbar.shareIcon.setVisibility(View.VISIBLE);
                toolbar.shareAnimIcon.setVisibility(View.GONE);
            }

            if (toolbar.shareIconTop.getVisibility() == View.VISIBLE) {
                toolbar.shareIconTop.setVisibility(View.GONE);
                toolbar.shareAnimIconTop.setVisibility(View.VISIBLE);
            } else {
                toolbar.shareIconTop.setVisibility(View.VISIBLE);
                toolbar.shareAnimIconTop.setVisibility(View.GONE);
            }
            // Reposts itself every 3000 ms, so flipping continues until the callback is removed
            // from the handler.
            toolbar.handler.postDelayed(this,3000);
        }
    }

    private class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The listener is read at click time, so setShareListener may be called before or
            // after bind; with none set, a click does nothing.
            if (shareListener != null) {
                shareListener.onShare(v);
            }
        }
    }

    public DetailToolbar(UltronDetailToolKitManager manager) {
        this.manager = manager;
    }

    public void bind(final ViewGroup container, final UltronContext context) {
        // Computed before the search icon is found, because it decides that icon's visibility
        // below.
        searchVisible = isSearchEnabled();
        backIcon = container.findViewById(R.id.icon_back);
        backIcon.setOnClickListener(v -> onBackClick(context,v));
        shareView = container.findViewById(R.id.fl_share);
        shareView.setOnClickListener(new ClickListenerWrapper(800L, new ShareClickListener()));
        shareIcon = container.findViewById(R.id.icon_share);
        shareIconTop = container.findViewById(R.id.icon_share2);
        shareAnimIcon = container.findViewById(R.id.icon_share_anim);
        // Loops the animation effectively forever; the flip task, not the loop count, ends each
        // display.
        shareAnimIcon.setMaxLoopCount(Integer.MAX_VALUE);
        shareAnimIcon.removeFeature(ImageShapeFeature.class);
        shareAnimIcon.setSkipAutoSize(true);
        shareAnimIcon.setOnClickListener(new ClickListenerWrapper(800L, new ShareClickListener()));
        shareAnimIconTop = container.findViewById(R.id.icon_share_anim2);
        shareAnimIconTop.setMaxLoopCount(Integer.MAX_VALUE);
        shareAnimIconTop.removeFeature(ImageShapeFeature.class);
        shareAnimIconTop.setSkipAutoSize(true);
        shareAnimIconTop.setOnClickListener(new ClickListenerWrapper(800L, new ShareClickListener()));

        searchIcon = container.findViewById(R.id.icon_search);
        searchIcon.setVisibility(searchVisible ? View.VISIBLE : View.GONE);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardSearchClick(context,searchIcon);
            }
        });
        searchLayout = container.findViewById(R.id.detailSearchLayout);
        searchLayout.setOnSearchClickListener(new DetailSearchLayout.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view, HotWordSwitcherView.HotWordBean bean) {
                forwardSearchClick(context, searchLayout);
            }
        });
        // Must run before the large-screen block, which sizes topBackIcon and shareViewTop, both
        // assigned in bindTopViews.
        bindTopViews(context, container);
        // On large screens the buttons get a fixed size of 60 by 60 px and the glyph text is set
        // to 48 px.
        if(DeviceUtils2.isLargeScreen()){
            ScreenUtils.setViewPxSize(topBackIcon,60,60);
            ScreenUtils.setViewPxSize(backIcon,60,60);
            ScreenUtils.setViewPxSize(shareView,60,60);
            ScreenUtils.setViewPxSize(shareViewTop,60,60);
            ScreenUtils.setViewPxSize(searchIcon,60,60);
            ScreenUtils.setPxTextSize(topBackIcon,48);
            ScreenUtils.setPxTextSize(backIcon,48);
            ScreenUtils.setPxTextSize(searchIcon,48);
            ScreenUtils.setPxTextSize(shareIcon,48);
            ScreenUtils.setPxTextSize(shareIconTop,48);
        }

        // Records one exposure of the search entry per bind, whether or not the search icon is
        // visible.
        context.getTrackHelper()
               .builder()
               .spmC("tittlebar")
               .spmD("search")
               .addParam("item_id", context.getDetailInfo().itemId)
               .exposure();

    }

    private static void onBackClick(final UltronContext context,View view) {
        // Tracking is skipped when detail data or its item model is missing, but the page still
        // goes back.
        if (context.getDetailData() != null && context.getDetailData().getItemModel() != null) {
            DetailTrackUtil.clickUT("information_dropdown", "Page_Detail", "a211289.8208021.information.dropdown", context.getDetailData().getItemModel().itemId, context.getDetailData().getItemModel().shopId);
        }
        context.goBack();
    }

    private void forwardSearchClick(UltronContext context, View v) {
        // With no detail info, the click does nothing at all: no navigation and no tracking.
        if (context.getDetailInfo() != null) {
            String searchUrl;
            String textName = null;
            // Only the search layout supplies a keyword; a click on the plain search icon always
            // falls through to the item-id query.
            if (v instanceof DetailSearchLayout) {
                textName = ((DetailSearchLayout)v).getTextName();
            }
            // For example, a keyword "milk" gives a textname=milk query; an empty or null keyword
            // uses itemid with the current item's id instead.
            if (!TextUtils.isEmpty(textName)) {
                searchUrl = UrlBuilder.appendQueryParameter("https://h5.retail.example/searchmain", "textname", textName);
            } else {
                searchUrl = UrlBuilder.appendQueryParameter("https://h5.retail.example/searchmain","itemid",context.getDetailInfo().itemId);
            }
            JSONObject object = new JSONObject();
            object.put("from","detail");
            // The searchfrom value is the JSON text {"from":"detail"}, appended after the textname
            // or itemid parameter.
            searchUrl = UrlBuilder.appendQueryParameter(searchUrl,"searchfrom", object.toString());
            NavBuilder.from(context.getContext())
                      .withTransition("searchEditText", v)
                      .openString(searchUrl);
            context.getTrackHelper()
                   .builder()
                   .spmC("tittlebar")
                   .spmD("search")
                   .addParam("item_id", context.getDetailInfo().itemId)
                   .click(true);
        }
    }

    private void bindTopViews(UltronContext context, ViewGroup container) {
        topToolLayout = container.findViewById(R.id.ll_detail_tool_top_layout);
        // Starts fully transparent; callers are expected to raise the alpha, for example while
        // scrolling, through getTopToolLayout.
        topToolLayout.setAlpha(0.0f);
        topToolLayout.setClickable(true);
        // Top padding equal to the status-bar height keeps the bar's content below the status bar.
        topToolLayout.setPadding(0, DensityUtils.getStatusBarHeight(),0, 0);

        floatToolLayout = container.findViewById(R.id.rl_detail_tool_top_layout_float);
        // The cast assumes the parent gives MarginLayoutParams; any other parent type throws
        // ClassCastException here.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)floatToolLayout.getLayoutParams();
        params.topMargin = DensityUtils.getStatusBarHeight();
        // The params object was changed in place, so a layout request is needed for the new top
        // margin to take effect.
        floatToolLayout.requestLayout();

        tabLayout = container.findViewById(R.id.ll_detail_tab);
        tabSwitchView = container.findViewById(R.id.mpu_tab_switch_view_top);
        marketingBarView = container.findViewById(R.id.marketing_bar_view_top);
        LinearLayout layout = tabLayout;

        topBackIcon = container.findViewById(R.id.iv_detail_tool_top_actionbar_back);
        topBackIcon.setOnClickListener(v -> onTopBackClick(context,v));

        shareViewTop = container.findViewById(R.id.fl_share2);
        shareViewTop.setOnClickListener(new ClickListenerWrapper(800L, new ShareClickListener()));
        // topTabBar exists only after this line, so updateData and setPanelFlag fail before bind.
        topTabBar = new DetailTopTabBar(context.getActivity(), layout);
    }

    private static void onTopBackClick(final UltronContext context,View view) {
        if (context.getDetailData() != null && context.getDetailData().getItemModel() != null) {
            DetailTrackUtil.clickUT("information_dropdown", "Page_Detail", "a211289.8208021.information.dropdown", context.getDetailData().getItemModel().itemId, context.getDetailData().getItemModel().shopId);
        }
        context.goBack();
    }

    public void setShareImageUrl(String imgUrl) {
        // Clears any pending flip first, so repeated calls never stack several self-reposting
        // tasks.
        handler.removeCallbacks(flipTask);
        if (!TextUtils.isEmpty(imgUrl)) {
            shareIcon.setVisibility(View.GONE);
            shareIconTop.setVisibility(View.GONE);
            shareAnimIcon.setVisibility(View.VISIBLE);
            shareAnimIconTop.setVisibility(View.VISIBLE);
            shareAnimIcon.setImageUrl(imgUrl);
            shareAnimIconTop.setImageUrl(imgUrl);
            // The animated icon stays visible for 4 seconds, then the flip task alternates the
            // icons every 3 seconds.
            handler.postDelayed(flipTask, 4000);
        } else {
            // An empty or null URL stops both animations and shows only the static icons, with
            // flipping already cancelled above.
            shareAnimIcon.stop();
            shareAnimIconTop.stop();
            shareIcon.setVisibility(View.VISIBLE);
            shareIconTop.setVisibility(View.VISIBLE);
            shareAnimIcon.setVisibility(View.GONE);
            shareAnimIconTop.setVisibility(View.GONE);
        }
    }

    public void updateData(DetailData itemModel, UltronContext context) {
        // Throws NullPointerException if bind has not run, since topTabBar is created there.
        topTabBar.bind(itemModel, context);
        // Share views are only ever hidden here, never shown again, so a later update with sharing
        // allowed leaves them hidden.
        if (itemModel.shareDisabled || itemModel.shareRestricted) {
            shareView.setVisibility(View.GONE);
            shareViewTop.setVisibility(View.GONE);
        }
        searchLayout.updateData(itemModel.itemId);
        Map<String,String> params = new HashMap<>();
        params.put("itemid",String.valueOf(itemModel.itemId));
        params.put("shopid",String.valueOf(itemModel.shopId));
        params.put("spm-url","a211289.8208021.information.share");
        DetailTrackUtil.exposureEvent("information_share",params);
    }

    public View getTopToolLayout() {
        return topToolLayout;
    }

    public View getFloatToolLayout() {
        return floatToolLayout;
    }

    /**
     * Flags are matched by equality, not as bits: 1 is comments, 2 is menu, 4 is recommend, and a
     * combined value such as 3 or any other value changes nothing.
     */
    public void setPanelFlag(int flag, boolean visible) {
        if (flag == 1) {
            topTabBar.setCommentTabVisible(visible);
        } else if (flag == 2) {
            topTabBar.setMenuTabVisible(visible);
        } else if (flag == 4) {
            topTabBar.setRecommendTabVisible(visible);
        }
    }

    public DetailTopTabBar getTopTabBar() {
        return topTabBar;
    }

    public void setTabVisible(boolean isVisible) {
        if (tabLayout != null) {
            // The two tab controls are mutually exclusive: true shows the switch view and hides
            // the tab layout, and false does the reverse.
            tabLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
        if (tabSwitchView != null) {
            tabSwitchView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        // The marketing bar is only ever hidden here; passing true does not show it.
        if (!isVisible && marketingBarView != null) {
            marketingBarView.setVisibility(View.GONE);
        }
    }

    public MpuTabSwitchView getTabSwitchView() {
        return tabSwitchView;
    }
    public MarketingBarView getMarketingBarView() {
        return marketingBarView;
    }

    public void setShareListener(ShareActionListener shareListener) {
        this.shareListener = shareListener;
    }

    public void cancelFlip() {
        // The flip task reposts itself forever, so owners should call this when the page goes away
        // to stop further posts.
        handler.removeCallbacks(flipTask);
    }

    public interface ShareActionListener {
        void onShare(View view);
    }
    private boolean isSearchEnabled() {
        // Search needs both the remote config value and the A/B switch; a missing config key
        // defaults to "true", which leaves the A/B check to decide.
        String configVal = OrangeConfig.getInstance().getConfig("hema_android_detail", "detailShowSearch", "true");
        return "true".equals(configVal) && AbTestUtils.isSearchOpen();
    }
}
