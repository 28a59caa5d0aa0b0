/*
 * Binds one card of a paged mini product-detail list to its view holder. bindItem reads the card's
 * item info from the inherited data field, chooses between the V2 layout and the classic cart
 * area, wires the flip, back, cart and collect clicks, and fills a nested RecyclerView through a
 * MiniDetailItemAdapter. onItemShown and onItemHidden start and stop that adapter's banner and
 * send exposure events, recording each shown position in the shared exposedPositions array. A cart
 * listener refreshes the quantity badge; bindActions registers it, and unregisterCart or release
 * removes it, with release called when the activity is destroyed. The clickEnabled flag gates the
 * cart clicks and is toggled by disableInteraction, enableInteraction and onVisible, which may
 * render recommendation cards and flip the card after a short delay.
 */
package hema.location;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.widget.ay;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartGoodsModel;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.detail.minidetail.MiniDetailActivity;
import com.garroto.hippo.detail.minidetail.adapter.MiniDetailItemAdapter;
import com.garroto.hippo.detail.minidetail.viewholder.BaseMainViewHolder;
import com.garroto.hippo.detail.minidetail.viewholder.DetailViewHolder;
import com.garroto.hippo.detail.minidetail.viewholder.card.MiniBannerViewHolder;
import com.garroto.hippo.detail.minidetail.widget.CatchLinearLayoutManager;
import com.garroto.hippo.detail.ultron.utils.AbTestUtils;
import com.garroto.hippo.detail.ultron.utils.TrackUtils;
import com.garroto.hippo.detail.util.DetailTracker;
import com.garroto.hippo.detailmodel.module.DetailBaseModule;
import com.garroto.hippo.detailmodel.mtop.model.detail.DetailImageBannerInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Binds a mini detail card: item info, cart and collect actions, flip state and recommendations.
 */
public class MiniDetailDelegate extends BaseDetailDelegate<DetailViewHolder, CardInfo>
        implements MiniDetailAdapterContract.Listener {

    /**
     * The constructor reference serves as the DelegateFactory, so a factory call builds a delegate
     * from the same three arguments the constructor takes.
     */
    public static final DelegateFactory CREATOR = MiniDetailDelegate::new;

    /**
     * Set on each bind when itemInfo.styleVersion is exactly "V2". It selects which views
     * bindActions, updateCartQuantity and updateCollectState work on.
     */
    private boolean isV2;
    /**
     * Gates both cart click handlers. It is reset to true on every bind, by enableInteraction and
     * by onVisible, and cleared by disableInteraction.
     */
    private boolean clickEnabled = true;
    /**
     * Replaced by a new adapter on every bind and null before the first one, which is why every
     * banner access checks it first.
     */
    private MiniDetailItemAdapter adapter;
    /**
     * True from onItemShown, for a card with item info, until onItemHidden. onVisible renders
     * recommendations only while it is set.
     */
    private boolean attached;
    /**
     * Holds the skeleton fade so that release can cancel it if it is still running.
     */
    private ViewPropertyAnimator frontAnimator;
    private CollectManager collectManager;

    public DinamicXEngine engine;
    public ViewFactory viewFactory;
    public ItemInfo itemInfo;
    /**
     * Mirrors the collect state currently drawn. The collect click inverts it before handing the
     * new value to toggleCollect.
     */
    public boolean collected;
    public ICartProvider cartProvider;

    /**
     * Only GOODS_CHANGE events refresh the quantity badge; every other status is ignored.
     * bindActions registers this listener with the cart provider.
     */
    private final CartListener cartListener = new CartListener() {
        @Override
        public void onCartDataChanged(CartEvent event) {
            if (event.getStatus() == CartRequestStatus.GOODS_CHANGE) {
                updateCartQuantity();
            }
        }
    };

    // ==================== Construction ====================

    public MiniDetailDelegate(MiniDetailActivity activity,
                              SparseBooleanArray exposedPositions,
                              RecyclerView.RecycledViewPool recycledViewPool) {
        super(activity, exposedPositions, recycledViewPool);
        // Hooks release into the activity's destroy so the adapter, the cart listener and the
        // skeleton animator are cleaned up with the page.
        activity.addOnDestroyListener(this::release);
        // The engine, view factory, cart provider and collect manager come from the activity once
        // and are shared with its other cards.
        this.engine = activity.getEngine();
        this.viewFactory = activity.getViewFactory();
        this.cartProvider = activity.getBizHelper().getCartProvider();
        this.collectManager = activity.getCollectManager();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.mini_item_detail;
    }

    @Override
    public BaseMainViewHolder createViewHolder(View view) {
        return newDetailViewHolder(view);
    }

    /**
     * createViewHolder delegates here, so overriding this method changes the holder type for every
     * bind.
     */
    public DetailViewHolder newDetailViewHolder(View view) {
        return new DetailViewHolder(view);
    }

    // ==================== CardInfo Binding ====================

    @Override
    public void bindItem(DetailViewHolder holder, CardInfo cardInfo, int adapterPosition,
                         int adapterCount) {
        // Clicks are re-enabled at every bind because a reused delegate may still be disabled from
        // an earlier disableInteraction.
        clickEnabled = true;
        // Item info comes from the inherited data field. An empty card shows the empty state and
        // stops, and a card without item info stops before any view or listener is wired.
        itemInfo = data.getItemInfo();

        if (data.isEmpty()) {
            showEmptyState();
            return;
        }
        if (itemInfo == null) {
            return;
        }

        // The match is exact and case-sensitive; a null or any other value selects the classic
        // layout.
        isV2 = "V2".equals(itemInfo.styleVersion);
        hideSkeletonDelayed();

        // Cards already in the cart render their recommendations at bind time instead of waiting
        // for onVisible.
        if (cardInfo.isInCart()) {
            renderRecommend();
        }

        // Update flip card state
        viewHolder.flipCard.setFront(data.isFront());
        // The visible side follows data.isFront, so a reused holder shows whichever side was
        // stored for this card.
        if (data.isFront()) {
            viewHolder.frontView.setVisibility(View.VISIBLE);
            viewHolder.backView.setVisibility(View.GONE);
        } else {
            viewHolder.frontView.setVisibility(View.GONE);
            viewHolder.backView.setVisibility(View.VISIBLE);
        }
        // At bind time the back button appears only for in-cart cards. onCardTurned shows it after
        // any turn.
        viewHolder.backButton.setVisibility(cardInfo.isInCart() ? View.VISIBLE : View.GONE);

        // Create adapter
        adapter = new MiniDetailItemAdapter(activity, adapterPosition);

        // The shared recycled view pool is used only when the remote config returns the string
        // "true". The default "false" leaves the nested list with its own pool.
        if ("true".equals(OrangeConfig.getInstance().getConfig(
                "hema_android_detail", "isMiniRecyPool", "false"))) {
            viewHolder.recyclerView.setRecycledViewPool(recycledViewPool);
        }

        viewHolder.recyclerView.setLayoutManager(
                new CatchLinearLayoutManager(activity.getContext()));

        // This writes the discount trackParams into the card's track JSON before the adapter
        // receives the data. It reads the itemInfo field, so it must run after that field is set
        // above.
        attachDiscountTrack(data, adapterPosition);
        adapter.setData(data);
        viewHolder.recyclerView.setAdapter(adapter);

        // Match back view height to front view
        viewHolder.backView.getLayoutParams().height = viewHolder.frontView.getHeight();

        bindActions(adapterPosition);

        // Set flip card listener
        viewHolder.flipCard.setCardTurnListener(
                isFront -> onCardTurned(adapterPosition, isFront));

        // Back button
        viewHolder.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewHolder.flipCard.start();
                tracker.clickReturn(position, itemInfo.itemId);
            }
        });
        viewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewHolder.flipCard.start();
                tracker.clickReturn(position, itemInfo.itemId);
            }
        });

        // Basic exposure is sent on every bind, separately from the visibility exposures in
        // onItemShown.
        tracker.exposeBasics(adapterPosition, data, itemInfo, viewHolder.frontView);
    }

    /**
     * Handle card turn animation complete.
     */
    private void onCardTurned(int adapterPosition, boolean nowFront) {
        // A turn to the back reports a return exposure here only for cards not in the cart;
        // onItemShown reports it for in-cart cards.
        if (!data.isInCart()) {
            if (!nowFront) {
                tracker.exposeReturn(adapterPosition, itemInfo.itemId);
            }
        }

        // The side and the shown flag are stored on the card data so a later rebind restores the
        // same face.
        data.setFront(nowFront);
        data.setShown(true);
        // After any turn the back button stays visible, whether or not the card is in the cart.
        viewHolder.backButton.setVisibility(View.VISIBLE);

        // Turning to the back pauses the banner and turns autoplay off; turning to the front
        // resumes both.
        if (!nowFront) {
            if (adapter != null && adapter.getBanner() != null) {
                adapter.getBanner().stop();
                adapter.getBanner().setAutoPlay(false);
            }
            tracker.exposeReversalCard(adapterPosition, itemInfo.itemId);
        } else {
            if (adapter != null && adapter.getBanner() != null) {
                adapter.getBanner().start();
                adapter.getBanner().setAutoPlay(true);
            }
        }
    }

    // ==================== Actions ====================

    private void bindActions(final int adapterPosition) {
        // V2 hides the classic cart area and uses the V2 container with its own tip, button,
        // quantity badge and collect button.
        if (isV2) {
            viewHolder.cartArea.setVisibility(View.GONE);
            viewHolder.v2Container.setVisibility(View.VISIBLE);
            // TextUtils.isEmpty covers both null and "", so the tip is hidden in either case.
            viewHolder.v2TipText.setVisibility(
                    TextUtils.isEmpty(itemInfo.tipText) ? View.GONE : View.VISIBLE);
            viewHolder.v2TipText.setText(itemInfo.tipText);
            // A buttonType of "3" shows the order label; any other value, null included, shows the
            // add-to-cart label.
            viewHolder.v2ButtonText.setText("3".equals(itemInfo.buttonType)
                    ? AppContextHolder.getContext().getText(R.string.detail_toolkit_button_order)
                    : AppContextHolder.getContext().getText(R.string.detail_toolkit_button_add_to_cart));
            viewHolder.v2CartButton.setOnClickListener(v ->
                    onCartButtonClicked(adapterPosition, v));

            // Collect changes reported by the collect manager for this item redraw the collect
            // button through updateCollectState.
            collectManager.setFavoriteListener(itemInfo, new CollectManager.FavoriteListener() {
                @Override
                public void onCollectChanged(boolean isCollected) {
                    updateCollectState(isCollected);
                }
            });

            viewHolder.collectButton.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Local state flips first, so toggleCollect receives the target state. For
                    // example, with collected false the button redraws as collected and
                    // toggleCollect gets true.
                    updateCollectState(!collected);
                    collectManager.toggleCollect(
                            itemInfo,
                            collected,
                            viewHolder.collectButton,
                            true);
                    // The click spmD is 1-based. An adapterPosition of 2 gives
                    // "1_3_shopping_collection", the same value the V2 exposure in onItemShown
                    // uses.
                    activity.getTracker().newBuilder().spmC("waterfall").spmD("1_" + (adapterPosition +1 )+ "_shopping_collection")
                            .addParam("itemid", itemInfo.itemId)
                            .addParam("shopid", itemInfo.shopId)
                            .click(false);
                }
            }));

        } else {
            viewHolder.cartArea.setVisibility(View.VISIBLE);
            viewHolder.v2Container.setVisibility(View.GONE);
            // Bottom padding depends on the last module's type: 57dp when it is 4 and 19dp
            // otherwise. Padding is left untouched when the card has no modules.
            if (CollectionUtils.isNotEmpty(data.getModules())) {
                int size = data.getModules().size();
                DetailBaseModule module = (DetailBaseModule) data.getModules().get(size - 1);
                if (module.moduleType == 4) {
                    viewHolder.recyclerView.setPadding(0, 0, 0, DensityUtils.dpToPx(57.0F));
                } else {
                    viewHolder.recyclerView.setPadding(0, 0, 0, DensityUtils.dpToPx(19.0F));
                }
            }
            viewHolder.tipText.setVisibility(
                    TextUtils.isEmpty(itemInfo.tipText) ? View.GONE : View.VISIBLE);
            viewHolder.tipText.setText(itemInfo.tipText);
            viewHolder.buttonText.setText("3".equals(itemInfo.buttonType)
                    ? AppContextHolder.getContext().getText(R.string.detail_toolkit_button_order)
                    : AppContextHolder.getContext().getText(R.string.detail_toolkit_button_add_to_cart));
            viewHolder.cartArea.setOnClickListener(v -> onItemClicked(adapterPosition, v));
        }
        // The badge is refreshed now, and the listener registered next keeps it current on later
        // cart changes.
        updateCartQuantity();
        cartProvider.addCartListener(cartListener);
    }

    /**
     * Ignored while clicks are disabled. Otherwise the biz helper handles the click with this
     * delegate, and an add-to-cart click is tracked with the page parameters.
     */
    private void onCartButtonClicked(int adapterPosition, View v) {
        if (!clickEnabled) return;
        activity.getBizHelper().handleClick(v, data, adapterPosition, this);
        HashMap<String, String> trackParams = new HashMap<>();
        // A fresh map is filled with the page parameters on each click.
        UtTracker.fillPageParams(activity.getContext(), trackParams);
        tracker.clickAddToCart(adapterPosition, this.data, itemInfo, trackParams);
    }

    /**
     * The classic cart area's handler follows the same path as the V2 cart button: it honours the
     * click gate, hands off to the biz helper and tracks add-to-cart.
     */
    private void onItemClicked(int adapterPosition, View v) {
        if (!clickEnabled) return;
        activity.getBizHelper().handleClick(v, data, adapterPosition, this);
        HashMap<String, String> trackParams = new HashMap<>();
        UtTracker.fillPageParams(activity.getContext(), trackParams);
        tracker.clickAddToCart(adapterPosition, this.data, itemInfo, trackParams);
    }

    /**
     * Outside V2 this returns before changing the collected field or any view.
     */
    public void updateCollectState(boolean collect) {
        if (!isV2) return;
        collected = collect;
        // A true state draws the collected label, highlight colour and filled icon; false restores
        // the plain label, black text and outline icon.
        if (collect) {
            viewHolder.collectLabel.setText("已收藏");
            viewHolder.collectIcon.setTextColor(Color.parseColor("#FF6200"));
            viewHolder.collectIcon.setText(activity.getContext().getText(R.string.uik_icon_font_collect_fill_bold));
        } else {
            viewHolder.collectLabel.setText("收藏");
            viewHolder.collectIcon.setTextColor(Color.parseColor("#FF000000"));
            viewHolder.collectIcon.setText(activity.getContext().getText(R.string.uik_icon_font_collect));
        }
    }

    // ==================== State Management ====================

    public void showEmptyState() {
        // The cart area is hidden and the empty view shown. The skeleton image appears only for
        // the first card when the A/B switch is on, loaded from the activity's detail data.
        viewHolder.cartArea.setVisibility(View.GONE);
        viewHolder.emptyView.setVisibility(View.VISIBLE);
        if (position == 0 && AbTestUtils.isEnabled()) {
            viewHolder.skeletonImage.setVisibility(View.VISIBLE);
            viewHolder.skeletonImage.setImageUrl(activity.getDetailData().imageUrl,
                    new com.taobao.uikit.extend.feature.features.a_2().b(3));
        }
    }

    public void hideSkeletonDelayed() {
        // The cart area is shown and the skeleton view hidden at once. The skeleton image fades
        // out only for the first card.
        viewHolder.cartArea.setVisibility(View.VISIBLE);
        viewHolder.skeletonView.setVisibility(View.GONE);

        if (position == 0) {
            // After a 200 ms delay the skeleton image fades to transparent over 500 ms and is set
            // to GONE when the animation ends.
            TaskExecutor.postTaskDelayed(new NamedTask("miniskeleton") {
                @Override
                public void run() {
                    // The animator is stored so release can cancel the fade if the page closes
                    // first.
                    frontAnimator = viewHolder.skeletonImage.animate().alpha(0.0F)
                            .setDuration(500L).setListener(new AnimatorListenerAdapter() {
                                public void onAnimationEnd(Animator animation) {
                                    viewHolder.skeletonImage.setVisibility(View.GONE);
                                }
                            });
                }
            }, 200L);
        }
    }

    // ==================== Visibility Callbacks ====================

    @Override
    public void onItemShown(int adapterPosition) {
        // Shown callbacks for cards without item info are ignored, so attached stays false for
        // them.
        if (itemInfo == null) return;

        attached = true;

        // Preload banner images
        if ((adapterPosition != 0 || exposedPositions.get(0))
                && data != null && data.getBannerModule() != null
                && ListUtils.isNotEmpty(data.getBannerModule().imageInfoList)) {
            List<DetailImageBannerInfo> bannerList = data.getBannerModule().imageInfoList;
            if (bannerList.size() >= 4) {
                activity.loadImage(bannerList.get(3).imageUrl);
            } else {
                activity.loadImage(bannerList.get(0).imageUrl);
            }
        }

        // Start banner
        if (adapter != null && adapter.getBanner() != null) {
            adapter.getBanner().start();
            adapter.getBanner().setAutoPlay(true);
        }
        if (adapter != null && adapter.getBanner() != null) {
            MiniBannerViewHolder bannerViewHolder = adapter.getBanner();
            if (bannerViewHolder.banner != null) {
                bannerViewHolder.banner.onStart();
            }
        }

        // Track exposure
        if (data.isFront()) {
            tracker.exposeAddToCart(adapterPosition, data, itemInfo);
            if (data != null && data.discountModule != null) {
                tracker.exposeDiscount(adapterPosition, itemInfo.itemId, data);
            }
            if (data != null && data.detailModule != null && data.detailModule.commentModule != null &&
                    !"photo".equals(data.detailModule.commentModule.showType)) {
                tracker.exposeWidgetComment(adapterPosition, itemInfo.itemId, data, data.getCommentCount());
            }
            if (data != null && data.infoModule != null &&
                    data.infoModule.goodsCompositionModule != null) {
                tracker.exposeWidgetElement(data, adapterPosition, itemInfo.itemId);
            }
            if (data != null && data.infoModule != null &&
                    data.infoModule.bannerPartBo != null) {
                tracker.createTracker()
                        .spmC("picture").spmD("buwei_maodian")
                        .addParam("itemid", itemInfo.itemId)
                        .addParam("shopid", itemInfo.shopId)
                        .exposure();
            }
            if (data != null && data.exposeModule != null) {
                activity.getTracker().trackCardExposure(data, itemInfo.itemId, adapterPosition);
            }
            if (data != null && data.headerTrack != null &&
                    data.headerTrack.containsKey("trackParams")) {
                // When header or footer track data carries trackParams, that object is sent as-is
                // under the mini detail page name.
                TrackUtils.track(MiniDetailTracker.PAGE_NAME,
                        data.headerTrack.getJSONObject("trackParams"), false);
            }
            if (data != null && data.footerTrack != null &&
                    data.footerTrack.containsKey("trackParams")) {
                TrackUtils.track(MiniDetailTracker.PAGE_NAME,
                        data.footerTrack.getJSONObject("trackParams"), false);
            }
            // In V2 the collect button is tagged for exposure with the same spmD that its click
            // reports.
            if(isV2){
                activity.getTracker().newBuilder().spmC("waterfall").spmD("1_" + (adapterPosition +1) + "_shopping_collection")
                        .addParam("itemid", itemInfo.itemId)
                        .addParam("shopid", itemInfo.shopId)
                        .exposureTag(viewHolder.collectButton);
            }
        } else {
            tracker.exposeReversalCard(adapterPosition, itemInfo.itemId);
        }

        // In-cart cards report a return exposure on every showing.
        if (data.isInCart()) {
            tracker.exposeReturn(adapterPosition, itemInfo.itemId);
        }

        // Records that this position has been shown. The preload condition above reads this value
        // for position 0.
        if (!exposedPositions.get(adapterPosition)) {
            exposedPositions.put(adapterPosition, true);
        }
    }

    @Override
    public void onItemHidden(int adapterPosition, int gapCount) {
        // Clearing attached makes onVisible skip rendering recommendations for this card.
        attached = false;

        // The banner stops with autoplay off, and its inner banner, when present, receives onStop,
        // mirroring onItemShown.
        if (adapter != null && adapter.getBanner() != null) {
            adapter.getBanner().stop();
            adapter.getBanner().setAutoPlay(false);
        }
        if (adapter != null && adapter.getBanner() != null) {
            MiniBannerViewHolder bannerViewHolder = adapter.getBanner();
            if (bannerViewHolder.banner != null) {
                bannerViewHolder.banner.onStop();
            }
        }

    }

    // ==================== Cart ====================

    private void updateCartQuantity() {
        // The badge view is chosen by layout and hidden first, so it stays hidden when the cart
        // holds no goods for the item.
        TextView quantityTextView = isV2 ? viewHolder.v2QuantityText : viewHolder.quantityText;
        quantityTextView.setVisibility(View.GONE);

        // Goods are looked up by the item id converted to a string.
        CartGoodsModel goods = this.cartProvider.getCartGoods(String.valueOf(data.getItemInfo().itemId));
        if (goods != null) {
            int quantity = goods.getQuantity();
            String quantityTitle = goods.getQuantityTitle();
            if (quantity > 0) {
                quantityTextView.setVisibility(View.VISIBLE);
                // Weighed items show their quantityTitle text. Other items show the count capped
                // at 99+: 5 gives "×5", 99 gives "×99" and 100 gives "×99+". A quantity of 0 or
                // less hides the badge.
                if (itemInfo.isWeight && !TextUtils.isEmpty(quantityTitle)) {
                    quantityTextView.setText(String.format("×%s", quantityTitle));
                } else if (quantity < 100) {
                    quantityTextView.setText(String.format(Locale.getDefault(), "×%d", quantity));
                } else {
                    quantityTextView.setText("×99+");
                }
            } else {
                quantityTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void unregisterCart(DetailViewHolder holder) {
        // Removes the shared cart listener so cart events stop updating this card's badge.
        if (this.cartProvider != null) {
            this.cartProvider.removeCartListener(cartListener);
        }
    }

    // ==================== Lifecycle ====================

    public void release() {
        // Each step checks for null, so release also works before the first bind.
        if (adapter != null) {
            adapter.release();
        }
        if (this.cartProvider != null) {
            this.cartProvider.removeCartListener(this.cartListener);
        }
        if (frontAnimator != null) {
            frontAnimator.cancel();
        }
    }

    /**
     * Returns the adapter from the latest bind, or null before any bind.
     */
    public MiniDetailItemAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void disableInteraction() {
        clickEnabled = false;
    }

    @Override
    public void onVisible() {
        // With the A/B switch on, the whole activity reloads instead of rendering recommendations.
        // The first card still turns the loading indicator off.
        if (AbTestUtils.isMiniRecommendEnabled()) {
            activity.reload();
        } else if (!attached || data.isInCart() || CollectionUtils.isEmpty(data.getRecommendMap())) {
            clickEnabled = true;
            return;
        } else {
            // Render recommendations, then re-enable clicks and flip the card after a short delay
            TaskExecutor.postTaskImmediate(new NamedTask("minirecommand") {
                @Override
                public void run() {
                    renderRecommend();
                }
            });
            TaskExecutor.postTaskDelayed(new NamedTask("miniaddcart") {
                @Override
                public void run() {
                    clickEnabled = true;
                    if (viewHolder != null) {
                        viewHolder.flipCard.start();
                    }
                }
            }, 50L);
        }

        // Only the first card turns the activity's loading indicator off.
        if (position == 0) {
            activity.getLoadingHelper().setLoading(false);
        }
    }

    @Override
    public void enableInteraction() {
        clickEnabled = true;
    }

    private void renderRecommend() {
        // Nothing is cleared when there are no recommendations. Otherwise the container is emptied
        // and rebuilt from the "minidetail_recommend_item" list, whose entries must be JSON
        // objects.
        if (CollectionUtils.isEmpty(data.getRecommendMap())) return;

        viewHolder.recommendContainer.removeAllViews();

        List<?> recommendMap = (List<?>) data.getRecommendMap().get("minidetail_recommend_item");

        for (int i = 0; i < recommendMap.size(); ++i) {
            final JSONObject itemJson = (JSONObject) recommendMap.get(i);
            View dx = viewFactory.createView(11);
            // The width comes from the container width less 12dp on each side. For example, a 1080
            // px container at density 3 leaves 1080 - 72 = 1008 px.
            int width = ay.b.a(
                    activity.getContainerView().getWidth() - DensityUtils.dpToPx(12.0f)*2,
                    1073741824);
            int height = DXScreenTool.getDefaultHeightSpec();
            engine.renderTemplate(activity.getContext(), itemJson, (DXRootView) dx, width, height, null);
            viewHolder.recommendContainer.addView(dx);

            // The item's trackParams are converted to org.json and bound to the view, and the same
            // payload is sent again on click.
            if (itemJson.containsKey("trackParams")) {
                JSONObject trackParams = itemJson.getJSONObject("trackParams");
                TrackHelper.bindTrackParams(dx, new org.json.JSONObject(trackParams));
            }

            dx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click opens the recommended item using its itemId, shopId and picUrl.
                    activity.openItem(itemJson.getLongValue("itemId"),
                            itemJson.getLongValue("shopId"),
                            itemJson.getString("picUrl"));
                    if (itemJson.containsKey("trackParams")) {
                        JSONObject trackParams = itemJson.getJSONObject("trackParams");
                        TrackHelper.sendTrackParams(new org.json.JSONObject(trackParams), true);
                    }
                }
            });
        }

        // Render the current item as a card below the recommendations
        if (data != null && data.getItemInfo() != null) {
            JSONObject dxData = new JSONObject();
            JSONObject itemDataMap =  data.getItemMap();
            ItemInfo mainItem = data.getItemInfo();
            dxData.put("itemId", mainItem.itemId);
            dxData.put("shopId", mainItem.shopId);
            dxData.put("picUrl", mainItem.picUrl);
            dxData.put("needSkuPanel", mainItem.needSkuPanel);
            dxData.put("isWeight", mainItem.isWeight);
            dxData.put("priceUnit", mainItem.priceUnit);
            JSONObject deliveryTimeObj = new JSONObject();
            deliveryTimeObj.put("fulfillTag", mainItem.fulfillTag);
            dxData.put("deliveryTimeObj", deliveryTimeObj);
            // The title comes from the item map's "itemName", so a missing item map would stop
            // rendering at this point.
            dxData.put("title", itemDataMap.getString("itemName"));

            JSONArray tagObjArr = new JSONArray();
            // Each tag's "content" becomes a tagImgUrl entry. A missing or empty list produces an
            // empty array.
            JSONArray xieYiTags = itemDataMap.getJSONArray("baseTagStrVOList");
            if (xieYiTags != null && xieYiTags.size() > 0) {
                for (int i = 0; i < xieYiTags.size(); i++) {
                    String imgUrl = ((JSONObject) xieYiTags.get(i)).getString("content");
                    JSONObject tagObj = new JSONObject();
                    tagObj.put("tagImgUrl", imgUrl);
                    tagObjArr.add(tagObj);
                }
            }
            dxData.put("titleTagsObj", tagObjArr);

            JSONObject priceObj = new JSONObject();
            // Prices are passed as strings, and the promotion flag compares the numbers. A price
            // of 9.9 against an originPrice of 12.9 gives true; equal prices give false.
            priceObj.put("price", String.valueOf(mainItem.price));
            priceObj.put("originPrice", String.valueOf(mainItem.originPrice));
            priceObj.put("hasPromotion", mainItem.price < mainItem.originPrice);
            dxData.put("g_vars", priceObj);

            int width = ay.b.a(
                    activity.getContainerView().getWidth() - DensityUtils.dpToPx(12.0f)*2,
                    1073741824);
            int height = DXScreenTool.getDefaultHeightSpec();
            View dx = viewFactory.createView(11);
            engine.renderTemplate(activity.getContext(), dxData, (DXRootView) dx, width, height, null);
            viewHolder.recommendCard.removeAllViews();
            viewHolder.recommendCard.addView(dx);

            // A click on the current-item card reopens that item through onRecommendClick.
            dx.setOnClickListener(v -> {
                onRecommendClick(mainItem, v);
            });

        }
    }

    private void onRecommendClick(ItemInfo item, View v) {
        activity.openItem(item.itemId, item.shopId, item.picUrl);
    }

    // ==================== Tracking ====================

    private void attachDiscountTrack(CardInfo data, int position) {

            // The track JSON is changed only when the card has track data. The position is 1-based
            // in both spm strings, so position 0 produces "..._1_discount".
            if (data.getTrackData() != null) {
                JSONObject trackJson = data.getTrackData().getJsonObject();
                JSONObject trackParams = new JSONObject();
                trackParams.put("spmUrl", "a211289.b44204537.waterfall.1_"+(position+1)+"_discount");
                trackParams.put("arg1", "information_discount");
                JSONObject args = new JSONObject();
                // This reads the itemInfo field, which bindItem sets before calling this method.
                args.put("itemid", itemInfo.itemId);
                args.put("card_type", MiniDetailTracker.cardTypeName(1));
                args.put("matter_type", data.matterType);
                args.put("anchor_item_id", activity.getDetailData().itemId);
                args.put("spm-pre", DetailTracker.getSpmPreByActivity(activity.getContext()));
                args.put("spm-url", "a211289.b44204537.waterfall.1_"+(position+1) + "_discount");
                trackParams.put("agrs", args);
                trackJson.put("trackParams", trackParams);
            }
    }

}
