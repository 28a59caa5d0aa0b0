package com.garroto.hippo.detail.ultron;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;

/**
 * What the item detail page (DetailUltronFragment) offers its modules, holders, actions and
 * handlers.
 */
public interface UltronContext {
    FragmentActivity getActivity();

    Context getContext();

    void refresh(boolean clean, boolean notify);

    void resetRefresh();

    void forceRefreshCartBar();

    void setToolKitState(int index, boolean enabled);

    void setToolKitText(int index, String text);

    void scrollTo(int y);

    void setBottomBarVisible(boolean visible);

    void showVideo(String videoUrl);

    View findView(String key);

    boolean hasModule(String key);

    <T> T getModule(String key, Class<T> tClass);

    JSONObject getModuleJson(String key);

    View getTopView();

    View getRecommendView();

    void setCardSwitchEnabled(boolean enabled);

    /** Adds the item to the cart (from a holder's cart control), with its header animation. */
    void addToCart(hema.location.UltronData ultronData, View view, int sourceType, int quantity, boolean animate,
                   com.garroto.hippo.base.fragment.search.BooleanCallback callback);

    void addToCartWithFlags(hema.location.UltronData ultronData, View view, int sourceType, int quantity, boolean animate,
                            boolean fromDialog, boolean silent, com.garroto.hippo.base.fragment.search.BooleanCallback callback);

    /** The page's collect (favourite) control. */
    hema.location.CollectManager getCollectManager();

    /** The talent-video float. */
    com.garroto.hippo.detail.ultron.manager.VideoExplanationManager getVideoExplanationManager();

    /** The live-video float. */
    com.garroto.hippo.detail.ultron.manager.LiveVideoManager getLiveVideoManager();

    default com.garroto.hippo.detail.ultron.manager.LiveVideoManager getFloatLiveManager() {
        return getLiveVideoManager();
    }

    default com.garroto.hippo.detail.ultron.manager.VideoExplanationManager getFloatVideoManager() {
        return getVideoExplanationManager();
    }

    /** Builds the page's DX views (presenter DETAIL_PAGE with its event handlers). */
    hema.location.DetailDxViewCreator getDxViewCreator();

    /** The share and invite requests of the page. */
    com.garroto.hippo.detail.ultron.manager.ShareInvitorManager getShareInvitorManager();

    com.garroto.hippo.detail.ultron.manager.UltronDetailToolKitManager getToolKitManager();

    /** Shows the page's progress while a request runs for it. */
    void showLoading();

    void hideLoading();

    /** Leaves the page (the top bar's back). */
    default void goBack() {
        getActivity().finish();
    }

    /** Scrolls to a top-bar tab's section: 0 the item, 1 the comments, 2 the collocation or cookbook, 3 the picture detail, 4 the recommendations. */
    void scrollToAnchor(int index);

    /** The item shown. */
    default hema.location.DetailData getDetailData() {
        return getDetailModel() == null ? null : getDetailModel().getDetailData();
    }

    DetailModel getDetailModel();

    hema.location.DetailDataHolder.DetailInfo getDetailInfo();

    /** Keeps a part of the page that must be freed with it. */
    void addModule(hema.location.ExpandableModule module);

    /** The same as addModule, for the module containers made ahead of the list. */
    void registerView(hema.location.ExpandableModule module);

    /** Shows or hides the tool kit's entry of a module (4: the recommendations). */
    void setModuleVisible(int index, boolean visible);

    /** Makes the page's item layouts ahead of the first bind. */
    hema.location.ViewInflater getViewInflater();

    /** Keeps the holder shown for a component type, so the page can find it. */
    void registerHolder(String type, com.alibaba.android.ultron.vfw.viewholder.AbsViewHolder holder);

    /** The same as registerHolder. */
    default void register(String type, com.alibaba.android.ultron.vfw.viewholder.AbsViewHolder holder) {
        registerHolder(type, holder);
    }

    /** The page tape's best price (the flash-sale belt's arrow). */
    default hema.location.BestPriceController getBestPriceController() {
        return new hema.location.BestPriceController(this);
    }

    /** The same as addModule. */
    default void register(hema.location.ExpandableModule module) {
        addModule(module);
    }

    /** The same as addModule. */
    default void registerModule(hema.location.ExpandableModule module) {
        addModule(module);
    }

    /** The same as addModule, for holders. */
    default void addDestroyListener(hema.location.ExpandableModule module) {
        addModule(module);
    }

    /** The page's event handlers and holders. */
    hema.location.DetailPresenter getPresenter();

    /** The page's tracking. */
    com.garroto.hippo.detail.ultron.manager.ActivityTracker getTrackManager();

    default com.garroto.hippo.detail.ultron.manager.DetailTrackManager getTracker() {
        return getTrackManager();
    }

    default com.garroto.hippo.detail.ultron.manager.DetailTrackManager getTrackHelper() {
        return getTrackManager();
    }

    default com.garroto.hippo.detail.ultron.manager.DetailTrackManager getActivityTracker() {
        return getTrackManager();
    }

    /** The same as getDetailModel. */
    default DetailModel getDataModel() {
        return getDetailModel();
    }

    /** The page's list. */
    com.garroto.hippo.bizcomponent.guess.RecommendParentRecyclerView getParentView();

    /** The holder shown for a component type: the one registered for it, else the first on screen. */
    com.alibaba.android.ultron.vfw.viewholder.a_2 findViewHolder(String type);

    /** The footer holder (native$bottonfooter) announces itself; it also registers by its type, which is how it is found. */
    default void setFooterHolder(com.alibaba.android.ultron.vfw.viewholder.a_2 footerHolder) {
    }

    /**
     * The list's footer (the recommendations below the modules), which the MPU tab folds away with
     * the cards while its combination shows; the bottom bar stays for its select-all and add.
     */
    default View getFooterView() {
        return getRecommendView();
    }

    /** Keeps the page's MPU tab (native$cardswitchingmodule). */
    void setMpuTabHost(hema.location.MpuTabHost host);

    /** The page's list. */
    androidx.recyclerview.widget.RecyclerView getRecyclerView();
}
