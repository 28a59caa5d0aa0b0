/*
 * Drives a product detail page built from Ultron data. onViewCreated pre-inflates layouts,
 * registers the preload containers and creates the helper managers, then asks the DetailModel to
 * load. When loading finishes, onLoadFinish pushes page tracking properties and binds the loaded
 * UltronData into the managers and module containers. Adding to cart goes through the
 * CollocationManager, whose listener moves the HeaderManager through prepare, then refresh and
 * complete once the cart response arrives. Lifecycle callbacks work in pairs: the feedback
 * listener and the belt broadcast receiver are added in onResume and removed in onPause, and
 * scroll listeners, requests and video views are released in onDestroy.
 */
package com.garroto.hippo.detail.ultron;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.UltronTradeContainer;
import com.garroto.hippo.base.feedback.FeedbackListener;
import com.garroto.hippo.base.feedback.IFeedbackProvider;
import com.garroto.hippo.base.fragment.search.BooleanCallback;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.detail.ultron.dialog.HemaxHighValueDialog;
import com.garroto.hippo.detail.ultron.manager.ActivityTracker;
import com.garroto.hippo.detail.ultron.manager.CollocationManager;
import com.garroto.hippo.detail.ultron.manager.ComponentManager;
import com.garroto.hippo.detail.ultron.manager.FooterManager;
import com.garroto.hippo.detail.ultron.manager.HeaderManager;
import com.garroto.hippo.detail.ultron.manager.HighValueHelper;
import com.garroto.hippo.detail.ultron.manager.LiveVideoManager;
import com.garroto.hippo.detail.ultron.manager.ShareInvitorManager;
import com.garroto.hippo.detail.ultron.manager.UltronDetailToolKitManager;
import com.garroto.hippo.detail.ultron.manager.VideoExplanationManager;
import com.garroto.hippo.detail.ultron.utils.AbTestUtils;
import com.garroto.hippo.detail.ultron.utils.ModuleUtil;
import com.garroto.hippo.detail.ultron.utils.ViewUtil;
import com.garroto.hippo.detail.ultron.view.Banner3DVideoView;
import com.garroto.hippo.detail.ultron.view.preload.CookbookV2PreLoadContainer;
import com.garroto.hippo.detail.ultron.view.preload.UltronDetailCollocationContainer;
import com.garroto.hippo.detail.ultron.view.preload.UltronDetailHotPotContainer;
import com.garroto.hippo.detail.ultron.view.preload.UltronDetailRecommendContainer;
import com.garroto.hippo.detail.ultron.view.preload.UltronDetailWebContainer;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.detailmodel.module.FloatWindowModule;
import com.garroto.hippo.mtop.utils.MtopTracker;
import com.garroto.hippo.smartengine.ExperimentTypeEnum;
import com.garroto.hippo.smartengine.HMSmartEngineClient;
import com.garroto.hippo.smartengine.model.ExperimentItem;
import com.garroto.hippo.uikit.scrollview.ScrollHelper;

import hema.location.BannerHolder;
import hema.location.CollectManager;
import hema.location.CollectionUtils;
import hema.location.DataView;
import hema.location.DensityUtils;
import hema.location.DetailDataHolder;
import hema.location.DetailDxViewCreator;
import hema.location.DetailPresenter;
import hema.location.DeviceUtils2;
import hema.location.MpuTabViewHolder;
import hema.location.NamedTask;
import hema.location.TaskExecutor;
import hema.location.UltronData;
import hema.location.UtTracker;
import hema.location.ViewInflater;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class DetailUltronFragment extends BaseUltronFragment {
    public Banner3DVideoView bannerVideoView;
    private ActivityTracker trackManager;
    private DetailPresenter presenter;
    private CollectManager collectManager;
    private VideoExplanationManager videoExplanationManager;
    private LiveVideoManager liveVideoManager;
    private DetailDxViewCreator dxViewCreator;
    private UltronDetailToolKitManager toolKitManager;
    private ScrollHelper scrollHelper;

    /**
     * Keyed by module tag, such as "detailWeb" or "collocation". registerLayouts fills it,
     * bindModules binds it, findView reads it and onDestroy empties it.
     */
    private final HashMap<String, DataView> preloadContainers = new HashMap<>();
    /**
     * Not final because onDestroy sets it to null. addToCartWithFlags checks for null, so an add
     * after destroy does nothing.
     */
    private CollocationManager collocationManager = new CollocationManager(this);

    private final ComponentManager componentManager = new ComponentManager();
    private final FooterManager footerManager = new FooterManager();
    private final HeaderManager headerManager = new HeaderManager();
    private final ShareInvitorManager shareInvitorManager = new ShareInvitorManager(this);

    /**
     * Holds a copy of the page's tracking properties, taken on the first onResume and written back
     * on later resumes.
     */
    private final Map<String, String> trackProperties = new HashMap<>();
    private final ViewInflater pageLoader = new ViewInflater();
    private final FeedbackHandler feedbackHandler = new FeedbackHandler();

    /**
     * Created in registerLayouts, so bindModules and getRecommendView depend on that method having
     * run first.
     */
    private UltronDetailRecommendContainer recommendContainer;

    /** A flash-sale belt asks the shown page to load again when its sale starts or ends. */
    private final BroadcastReceiver beltQueryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with clean and notify both false, the same as resetRefresh.
            resetRefresh();
        }
    };

    @Override
    public UltronTradeContainer createDataProvider(String str) {
        // Each call builds a new DetailModel from the container params and ignores the string
        // argument. getDetailModel later casts dataContainer to this type.
        return new DetailModel(this, getContainerParams());
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The order matters. registerLayouts creates recommendContainer and fills
        // preloadContainers, and initManagers creates toolKitManager and presenter. Only then does
        // refresh start the load, and its onLoadFinish uses all of these.
        registerLayouts();
        initManagers();
        // The first load passes true for both flags. Later reloads from resetRefresh and onResume
        // pass false for both.
        refresh(true, true);
    }

    @Override
    public void refresh(boolean clean, boolean notify) {
        // Does nothing when there is no model; otherwise forwards both flags unchanged.
        if (getDetailModel() != null) {
            getDetailModel().loadData(clean, notify);
        }
    }

    @Override
    public ViewInflater getViewInflater() {
        return pageLoader;
    }

    private void initManagers() {
        // Calls getDetailModel() without a null check, so the data container must already exist
        // when onViewCreated runs. The skeleton is shown before any data arrives.
        SkeletonHelper.showSkeletonView(getDetailModel().getDetailInfo().skeletonInfo);
        // The cast requires the host activity to be a TrackFragmentActivity; any other host throws
        // ClassCastException here.
        trackManager = new ActivityTracker((TrackFragmentActivity) getActivity());
        presenter = new DetailPresenter(this);
        collectManager = new CollectManager(getActivity());
        videoExplanationManager = new VideoExplanationManager(this);
        liveVideoManager = new LiveVideoManager(this);
        dxViewCreator = new DetailDxViewCreator(getActivity());
        toolKitManager = new UltronDetailToolKitManager(this, contentLayout);
        // toolKitManager is both a click source and a scroll listener on recyclerView. onDestroy
        // removes the scroll listener again.
        toolKitManager.setOnItemClickListener(view -> onToolKitClick((View) view));
        recyclerView.addOnScrollListener(toolKitManager);
        collocationManager.setCartListener(new CollocationManager.CollocationListener() {
            @Override
            public void onCartStart() {
                // Skips the header step for the two listed service type and order scene values and
                // on tablets. onCartResult opens with the same checks, so under unchanged
                // conditions a skipped prepare is matched by a skipped refresh and complete.
                if(getDetailInfo()!=null
                    && ("GOLDEN_HALL_DINE".equals(getDetailInfo().serviceType) || "SG_ONLINE_ORDER".equals(getDetailInfo().orderScene))){
                    return;
                }
                if (DeviceUtils2.isTablet()) {
                    return;
                }
                // Prepares the header before the cart request. onCartResult later finishes it with
                // refresh and complete.
                DetailUltronFragment.getAnchorManager(DetailUltronFragment.this).prepare();
            }

            @Override
            public void onCartResult(CartRequestStatus status, MtopResponse response) {
                if(getDetailInfo()!=null
                    && ("GOLDEN_HALL_DINE".equals(getDetailInfo().serviceType) || "SG_ONLINE_ORDER".equals(getDetailInfo().orderScene))){
                    return;
                }
                if (DeviceUtils2.isTablet()) {
                    return;
                }
                // The high-value dialog is shown at most once per itemId, after an add that
                // succeeded. When it is shown, the header is refreshed and completed at once and the
                // method returns.
                FloatWindowModule floatWindowModule = getModule("floatingWindow",
                    FloatWindowModule.class);
                // Needs all of these: a successful API result, the floating window module, its
                // newNewHemaxInfo, and a popUpCardBO object inside it.
                if (response.isApiSuccess() && floatWindowModule != null &&
                    floatWindowModule.newNewHemaxInfo != null &&
                    floatWindowModule.newNewHemaxInfo.getJSONObject("popUpCardBO") != null) {
                    JSONObject newHemaxInfo = floatWindowModule.newNewHemaxInfo.getJSONObject("popUpCardBO");
                    if (getDetailModel().getUltronData() != null &&
                        !HighValueHelper.isShown(getDetailModel().getUltronData().itemId)) {
                        HemaxHighValueDialog hemaxHighValueDialog = new HemaxHighValueDialog(getActivity());
                        hemaxHighValueDialog.show(newHemaxInfo);
                        HighValueHelper.markShown(getDetailModel().getUltronData().itemId);
                        DetailUltronFragment.getAnchorManager(DetailUltronFragment.this).refresh();
                        DetailUltronFragment.getAnchorManager(DetailUltronFragment.this).complete();
                        return;
                    }
                }
                // A missing data body becomes an empty object, so the lookups below return null or
                // defaults instead of failing.
                org.json.JSONObject data = response.getDataJsonObject();
                if (data == null) {
                    data = new org.json.JSONObject();
                }
                org.json.JSONObject bizCustomResult = data.optJSONObject("bizCustomResult");
                // extraInfo is null when bizCustomResult is absent and "" when it lacks the key;
                // TextUtils.isEmpty treats both as empty.
                String extraInfo = bizCustomResult != null ? bizCustomResult.optString("extraInfo", "") : null;
                // An empty extraInfo finishes the header at once. Any non-empty value runs the
                // same refresh and complete 800 ms later through TaskExecutor. For example, a body
                // of {"bizCustomResult":{"extraInfo":"x"}} takes the delayed branch.
                if (TextUtils.isEmpty(extraInfo)) {
                    DetailUltronFragment.getAnchorManager(DetailUltronFragment.this).refresh();
                    DetailUltronFragment.getAnchorManager(DetailUltronFragment.this).complete();
                } else {
                    TaskExecutor.postTaskDelayed(new NamedTask("") {
                        @Override
                        public void run() {
                            DetailUltronFragment.getAnchorManager(DetailUltronFragment.this).refresh();
                            DetailUltronFragment.getAnchorManager(DetailUltronFragment.this).complete();
                        }
                    }, 800);
                }
            }
        });
    }

    private void onToolKitClick(View view) {
        // Ignores the view argument, so a click on any toolkit item refetches the cart bar data.
        refreshCartBar();
    }

    @Override
    public DetailModel getDetailModel() {
        return (DetailModel) dataContainer;
    }

    public void refreshCartBar() {
        if (getDetailModel() == null) {
            return;
        }
        // Passes the current detail info and UltronData to shareInvitorManager.fetch.
        // forceRefreshCartBar calls requestDetailData instead, with a null third argument and true
        // as the last.
        shareInvitorManager.fetch(getDetailInfo(),getDetailModel().getUltronData());
    }

    @Override
    public void forceRefreshCartBar() {
        if (getDetailModel() == null) {
            return;
        }
        shareInvitorManager.requestDetailData(getDetailInfo(),getDetailModel().getUltronData(), null,true);
    }

    @Override
    public void setToolKitState(int index, boolean enabled) {
        // Passes index through unchecked. toolKitManager stays null until initManagers has run.
        toolKitManager.setItemState(index, enabled);
    }

    @Override
    public void setToolKitText(int index, String text) {
        toolKitManager.setItemText(index, text);
    }

    @Override
    public void scrollTo(int y) {
        ViewUtil.scrollToPosition(getDetailModel(), recyclerView, y);
        // Stops any fling still running, so the list stays at the position just set.
        recyclerView.stopScroll();
    }

    @Override
    public void resetRefresh() {
        refresh(false, false);
    }

    @Override
    public void onLoadStart(boolean refresh) {
        super.onLoadStart(refresh);
    }

    @Override
    public void onLoadFinish(boolean skipBind) {
        super.onLoadFinish(skipBind);
        // When skipBind is true, the base class has still handled the load, but nothing below is
        // bound.
        if (getDetailModel() == null) {
            return;
        }
        UltronData ultronData = getDetailModel().getUltronData();
        if (skipBind) {
            return;
        }
        // All tracking updates sit inside this try, so an exception in any of them is swallowed
        // and the binding below still runs.
        try {
            if (ultronData.trackArgsJson != null) {
                // Uses the ready-made trackArgs map when it has entries. Otherwise it copies
                // trackArgsJson into a string map, skipping null or empty keys.
                if (CollectionUtils.isEmpty(ultronData.trackArgs)) {
                    Map<String, String> map = new HashMap<>();
                    for (String key : ultronData.trackArgsJson.keySet()) {
                        if (!TextUtils.isEmpty(key)) {
                                map.put(key, ultronData.trackArgsJson.getString(key));
                        }
                    }
                    UtTracker.updatePageProperties(getActivity(), "Page_Detail", map);
                } else {
                    UtTracker.updatePageProperties(getActivity(), "Page_Detail", ultronData.trackArgs);
                }
            }
            // Adds hmTrackId as its own page property when the detail info carries a non-empty
            // trackId.
            if (!TextUtils.isEmpty(getDetailInfo().trackId)) {
                Map<String, String> map = new HashMap<>();
                map.put("hmTrackId", getDetailInfo().trackId);
                UtTracker.updatePageProperties(getActivity(), "Page_Detail", map);
            }

            // Only when the banner anchor is shown are the experiment item's global params merged
            // into the page properties. A missing item or params map adds nothing.
            if (ultronData.showBannerAnchor) {
                ExperimentItem item = HMSmartEngineClient.INSTANCE.getExperimentItem(
                        "nb_banner_anchor_ab",
                        "anchor",
                        ExperimentTypeEnum.TYPE_GLOBAL);
                Map<String, String> ability = item != null ? item.hmGlobalParam : null;
                if (ability != null) {
                    UtTracker.updatePageProperties(getActivity(), "Page_Detail", ability);
                }
            }

            AbTestUtils.updateTrackInfo(getActivity());
            com.alibaba.android.ultron.vfw.viewholder.a_2 holder = findViewHolder("native$banner");
            // Banner track info is updated only when the banner view holder is a BannerHolder
            // whose video is not expanded.
            if (holder instanceof BannerHolder && !((BannerHolder) holder).isVideoExpanded())
                AbTestUtils.updateBannerTrackInfo(getActivity());

            DetailTrackUtil.updatePageProperties(getActivity(), getDetailModel().getDetailInfo(), ultronData);
        } catch (Throwable ignore) {
        }
        // Binding order is module containers, toolkit, presenter, components, the invite request,
        // and finally the model's onDataBound.
        bindModules(ultronData);
        toolKitManager.bindData(ultronData, this);
        presenter.bindData(ultronData);
        componentManager.bindData(getActivity(), ultronData, contentLayout);
        shareInvitorManager.requestAcceptInvite(getDetailInfo());
        getDetailModel().onDataBound();
        try {
            // The config defaults to "true", so only an explicit other value turns this off. The
            // top promotion dialog is updated only while it is showing and the new data has a
            // topPromotion.
            if("true".equals(OrangeConfig.getInstance().getConfig("hema_android_detail", "isTopPromotionRefresh", "true"))){
                if(getDetailModel().getTopPromotion() != null && getDetailModel().getTopPromotion().getDialog().isShowing()){
                    if(ultronData.topPromotion != null){
                        getDetailModel().getTopPromotion().update(ultronData.topPromotion);
                    }
                }
            }
        }catch (Throwable e){}
        // Any banner video opened by showVideo is released after each bind.
        releaseVideo();
    }

    @Override
    public DetailDataHolder.DetailInfo getDetailInfo() {
        return getDetailModel() != null? getDetailModel().getDetailInfo() : null;
    }

    @Override
    public View getTopView() {
        // presenter is null until initManagers runs, so calling this earlier throws.
        return presenter.getView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the shared page name and spm on every start of this fragment.
        DetailTrackUtil.setPageName("Page_Detail");
        DetailTrackUtil.setSpm("a211289.8208021");
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume needs both refreshOnResume and the needRefresh flag. The flag is
        // cleared before reloading, so each time it is set causes exactly one reload.
        if(getDetailModel().getUltronData() != null
            && getDetailModel().getUltronData().refreshOnResume
            && getDetailModel().getUltronData().refreshState.needRefresh
        ){
            getDetailModel().getUltronData().refreshState.needRefresh = false;
            refresh(false, false);
        }
        try {
            MtopTracker.getInstance().onPageResume(getActivity());
            // The config defaults to "true". With an empty map, the current page properties are
            // copied in; on later resumes that copy is restored.
            if ("true".equals(OrangeConfig.getInstance().getConfig("hema_android_detail", "isTrackCache", "true"))) {
                if (CollectionUtils.isEmpty(trackProperties)) {
                    trackProperties.putAll(UTPageHitHelper.getInstance().getPageProperties(getActivity()));
                } else {
                    UtTracker.restorePageProperties(getActivity(), trackProperties);
                }
            }
            DetailTrackUtil.updatePageProperties(getActivity(), getDetailModel().getDetailInfo(), getDetailModel().getUltronData());
            // Sits in the same try, so a failure here or in the tracking calls above is swallowed
            // and the registrations below still run.
            getLiveVideoManager().restartPlayback();
        } catch (Throwable ignore) {
        }
        // The listener is added only when the IFeedbackProvider service is found. onPause repeats
        // the lookup to remove it.
        IFeedbackProvider service = com.ali.adapt.api.a_2.a().a(IFeedbackProvider.class);
        if (service != null) {
            service.addFeedbackListener(feedbackHandler);
        }
        // Registered on every resume and unregistered in onPause, so a belt broadcast reloads the
        // page only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(beltQueryReceiver, new IntentFilter("detail_ultron_belt_query"));
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            MtopTracker.getInstance().onPagePause(getActivity());
            // Shares a try with the tracker pause, so an exception from either is swallowed and
            // the unregistering below still runs.
            footerManager.onPause();
        } catch (Throwable e) {
        }
        IFeedbackProvider feedbackProvider = com.ali.adapt.api.a_2.a().a(IFeedbackProvider.class);
        if (feedbackProvider != null) {
            feedbackProvider.removeFeedbackListener(feedbackHandler);
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(beltQueryReceiver);
        // Any banner video is released whenever the page leaves the foreground.
        releaseVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first, so any later addToCart call returns early.
        collocationManager = null;
        preloadContainers.clear();

        if (getDetailModel() != null) {
            getDetailModel().onDestroy();
        }
        // Each teardown step checks its object for null, so cleanup also works when the setup
        // methods did not run.
        if (recyclerView != null && toolKitManager != null) {
            recyclerView.removeOnScrollListener(toolKitManager);
        }
        if (shareInvitorManager != null) {
            shareInvitorManager.cancelRequests();
        }
        if (toolKitManager != null) {
            toolKitManager.destroy();
        }
        if (scrollHelper != null) {
            scrollHelper.release();
        }
        if (videoExplanationManager != null) {
            videoExplanationManager.detachPauseHelper();
        }
        if (liveVideoManager != null) {
            liveVideoManager.detachPauseHelper();
        }
        releaseVideo();
    }

    @Override
    public void addToCart(UltronData ultronData, View view, int sourceType, int quantity, boolean animate, BooleanCallback booleanCallback) {
        // A plain add passes false for both fromDialog and silent.
        this.addToCartWithFlags(ultronData, view, sourceType, quantity, animate, false, false, booleanCallback);
    }

    @Override
    public void addToCartWithFlags(UltronData ultronData, View view, int sourceType, int quantity, boolean animate,
                                        boolean fromDialog, boolean silent, BooleanCallback booleanCallback) {
        if (getDetailModel() == null || collocationManager == null) {
            return;
        }
        // The header is attached to the page's own UltronData, while the item being added is the
        // ultronData argument; the cart listener later drives this header.
        headerManager.attach((TrackFragmentActivity) getActivity(), getDetailModel().getUltronData());
        collocationManager.addToCart(view, sourceType, ultronData, presenter, quantity, animate, fromDialog, silent, booleanCallback);
    }

    @Override
    public void showVideo(String videoUrl) {
        // Each call creates a new video view that fills the content layout. The 50 dp bottom
        // margin leaves a strip at the bottom uncovered.
        bannerVideoView = new Banner3DVideoView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = DensityUtils.dp2px(50.0F);
        contentLayout.addView(bannerVideoView, params);
        bannerVideoView.show(videoUrl);
    }

    public void releaseVideo() {
        // Can be called more than once: the field is nulled after release, so later calls do
        // nothing.
        if (bannerVideoView != null) {
            bannerVideoView.release();
            bannerVideoView = null;
        }
    }

    @Override
    public View findView(String key) {
        // Looks the key up among the registered preload containers.
        return ViewUtil.findContainerView(preloadContainers, key);
    }

    @Override
    public boolean hasModule(String key) {
        return ModuleUtil.hasModule(getDetailModel(), key);
    }

    @Override
    public <T> T getModule(String key, Class<T> tClass) {
        return ModuleUtil.getModule(this, key, tClass);
    }

    @Override
    public JSONObject getModuleJson(String key) {
        return ModuleUtil.getModuleJson(this, key);
    }

    @Override
    public void setBottomBarVisible(boolean visible) {
        footerManager.setVisible(visible);
    }

    @Override
    public CollectManager getCollectManager() {
        return collectManager;
    }

    @Override
    public DetailPresenter getPresenter() {
        return presenter;
    }

    @Override
    public ActivityTracker getTrackManager() {
        return trackManager;
    }

    @Override
    public VideoExplanationManager getVideoExplanationManager() {
        return videoExplanationManager;
    }

    @Override
    public LiveVideoManager getLiveVideoManager() {
        return liveVideoManager;
    }

    @Override
    public DetailDxViewCreator getDxViewCreator() {
        return dxViewCreator;
    }

    @Override
    public ShareInvitorManager getShareInvitorManager() {
        return shareInvitorManager;
    }

    @Override
    public UltronDetailToolKitManager getToolKitManager() {
        return toolKitManager;
    }

    public static HeaderManager getAnchorManager(DetailUltronFragment detailFragment) {
        // Static accessor used by the anonymous cart and task callbacks to reach the header
        // manager.
        return detailFragment.headerManager;
    }

    @Override
    public View getRecommendView() {
        return recommendContainer;
    }

    public static UltronDetailRecommendContainer getRecommendContainer(DetailUltronFragment detailFragment) {
        return detailFragment.recommendContainer;
    }

    @Override
    public void setCardSwitchEnabled(boolean enabled) {
        com.alibaba.android.ultron.vfw.viewholder.a_2 holder = findViewHolder("native$cardswitchingmodule");
        if (holder instanceof MpuTabViewHolder) {
            // Does nothing when the tab already matches the request. Otherwise enabled selects tab
            // 1 and disabled selects tab 0.
            if (((MpuTabViewHolder) holder).isCombinationSelected() == enabled) {
                return;
            }
            ((MpuTabViewHolder) holder).switchTab(enabled ? 1 : 0);
        }
    }

    public class FeedbackHandler implements FeedbackListener {
        private FeedbackHandler() {}
    }

    private DataView createHotPotContainer() {
        return new UltronDetailHotPotContainer(getContext(), this);
    }

    private void bindModules(UltronData ultronData) {
        // Null data binds nothing.
        if (ultronData == null) {
            return;
        }
        // Each bindContainer call gets the preload map, the module tag and a factory that creates
        // a new container.
        ViewUtil.bindContainer(this, ultronData, preloadContainers, "hotPotMarketingModule", this::createHotPotContainer);

        ViewUtil.bindContainer(this, ultronData, preloadContainers, "moreItemOfCookModule", this::createCookbookContainer);

        // On tablets, the collocation and recommendation modules are not bound.
        if (!DeviceUtils2.isTablet()) {
            // Uses "newCollocation" when that module exists, otherwise "collocation".
            // registerLayouts maps both tags to the same container instance.
            String tag = !hasModule("newCollocation") ? "collocation" : "newCollocation";
            ViewUtil.bindContainer(this, ultronData, preloadContainers, tag, this::createCollocationContainer);
            // 推荐模块
            if (hasModule("recommendModule") && !ultronData.simpleMode) {
                recommendContainer.refreshData(this, ultronData);
                // With lazy loading, recommendations load once the toolkit reports a scroll past
                // two thirds of the screen height; a 2400 px screen gives 1600. The callback
                // checks again that the fragment is attached and its activity is alive, because it
                // can fire later.
                if (AbTestUtils.isRecommendLazyLoad()) {
                    int recheight = DensityUtils.getScreenHeight() * 2 / 3;
                    toolKitManager.addScrollCallback(recheight, new UltronDetailToolKitManager.ToolKitCallback() {
                        @Override
                        public void onScrollReached() {
                            if (!isAdded() || getActivity() == null || getActivity().isFinishing() || getRecommendContainer(DetailUltronFragment.this) == null) {
                                return;
                            }
                            getRecommendContainer(DetailUltronFragment.this).loadData();
                        }
                    });
                } else {
                    // 加载数据
                    recommendContainer.loadData();
                }
            }
        }
        // The web module is bound unless it is hidden or the page is in simple mode; simple mode
        // also skips recommendations above.
        if (!ultronData.hideDetailWeb && !ultronData.simpleMode) {
            ViewUtil.bindContainer(this, ultronData, preloadContainers, "detailWeb", this::createWebContainer);
        }
    }

    private DataView createCookbookContainer() {
        return new CookbookV2PreLoadContainer(getContext(), this);
    }

    private DataView createCollocationContainer() {
        return new UltronDetailCollocationContainer(getContext(), this);
    }

    private DataView createWebContainer() {
        return new UltronDetailWebContainer(this);
    }

    private void registerLayouts() {
        // Inflates layouts ahead of time into the ViewInflater against recyclerView. The multiple
        // variant prepares several copies, for example four comment items and five cook entries.
        getViewInflater().preInflate(recyclerView, R.layout.detail_banner_view_ultron);
        getViewInflater().preInflate(recyclerView, R.layout.banner_comment);
        getViewInflater().preInflateMultiple(recyclerView, R.layout.banner_comment_item, 4);
        getViewInflater().preInflate(recyclerView, R.layout.detail_ultron_footer_container);

        getViewInflater().preInflate(recyclerView, R.layout.layout_comment_new);
        getViewInflater().preInflateMultiple(recyclerView, R.layout.layout_comment_tag, 3);
        getViewInflater().preInflateMultiple(recyclerView, R.layout.layout_comment_tag_new, 3);
        getViewInflater().preInflateMultiple(recyclerView, R.layout.layout_comment_item, 2);

        getViewInflater().preInflate(recyclerView, R.layout.detail_ultron2_new_cook_list);
        getViewInflater().preInflateMultiple(recyclerView, R.layout.detail_unify_cook, 5);

        // One collocation container serves both collocation keys, so whichever tag bindModules
        // picks resolves to the same view.
        UltronDetailCollocationContainer collocationContainer = new UltronDetailCollocationContainer(getContext(), this);
        ViewUtil.registerContainer(preloadContainers, "hotPotMarketingModule", this::createHotPotPreload);
        ViewUtil.registerContainer(preloadContainers, "moreItemOfCookModule", this::createCookbookPreload);

        ViewUtil.registerContainer(preloadContainers, "newCollocation", () -> asCollocationContainer(collocationContainer));
        ViewUtil.registerContainer(preloadContainers, "collocation", () -> asContainer(collocationContainer));
        ViewUtil.registerContainer(preloadContainers, "detailWeb", this::createWebPreload);
        recommendContainer = new UltronDetailRecommendContainer(this);
    }

    private DataView createHotPotPreload() {
        return new UltronDetailHotPotContainer(getContext(), this);
    }

    private DataView createCookbookPreload() {
        return new CookbookV2PreLoadContainer(getContext(), this);
    }

    private DataView createWebPreload() {
        return new UltronDetailWebContainer(this);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here and attached to the activity and recyclerView; onDestroy releases it.
        scrollHelper = new ScrollHelper();
        scrollHelper.attach(getActivity(), recyclerView);

    }

    /**
     * Returns the shared collocation container typed as DataView, for the registration lambdas in
     * registerLayouts.
     */
    private static DataView asContainer(UltronDetailCollocationContainer container) {
        return container;
    }

    private static DataView asCollocationContainer(UltronDetailCollocationContainer container) {
        return container;
    }

}
