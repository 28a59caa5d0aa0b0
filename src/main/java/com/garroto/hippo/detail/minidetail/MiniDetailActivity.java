/*
 * Reads the item id, shop id, picture and landing flags from the opening link. It then builds the
 * shared helpers that card delegates ask for through the getters, and loads the cards into a
 * vertical list. Each load shows the progress view and asks the server, then either fills the
 * adapter or shows the exception layout, whose retry runs the same load again. Adding to cart goes
 * through BizHelper, which locks the card's interaction while the request runs. On destroy the
 * registered listeners run first, then the video manager is released.
 */
package com.garroto.hippo.detail.minidetail;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.garroto.hippo.base.cart.CartRequestCallback;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.detail.minidetail.adapter.MiniDetailAdapter;
import com.garroto.hippo.detail.minidetail.request.MiniDetailResult;
import com.garroto.hippo.detail.minidetail.request.MtopWdkDetailMiniQueryRequest;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;

import java.util.ArrayList;
import java.util.List;

import hema.location.CardInfo;
import hema.location.CollectManager;
import hema.location.ImageLoader2;
import hema.location.ItemInfo;
import hema.location.MiniDetailAdapterContract;
import hema.location.MiniDetailDelegate;
import hema.location.MiniDetailTracker;
import hema.location.MiniDetailVideoManager;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.ViewFactory;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The mini detail page (/minidetail?itemid=...&shopid=...): the item the page was opened for and
 * the cards the server puts with it, one card each, with their add-to-cart bars. Each card is
 * bound by a MiniDetailDelegate; an add to cart goes through the cart provider.
 */
public class MiniDetailActivity extends TrackFragmentActivity {

    /**
     * Callbacks registered by cards or helpers; each runs once in onDestroy, and the list is then
     * emptied.
     */
    private final List<Runnable> destroyListeners = new ArrayList<>();
    private DetailData detailData;
    private PageConfig pageConfig;
    private MiniDetailTracker tracker;
    private DinamicXEngine engine;
    private ViewFactory viewFactory;
    private BizHelper bizHelper;
    private CollectManager collectManager;
    private LoadingHelper loadingHelper;
    private RecyclerView listView;
    private HMExceptionLayout exceptionLayout;
    private MiniDetailAdapter adapter;
    /**
     * Exists for the activity's whole life and is released in onDestroy, after the destroy
     * listeners have run.
     */
    private final MiniDetailVideoManager videoManager = new MiniDetailVideoManager();
    private final ViewInflater viewInflater = new ViewInflater();

    /** What the page was opened with. */
    public static class DetailData {
        public String itemId;
        public String shopId;
        public String imageUrl;
    }

    /** How the page was reached: from an intention landing (a card that shows the item's intent). */
    public static class PageConfig {
        public boolean intentionLanding;
        public boolean intentionCardLanding;
    }

    /** Inflates the page's layouts into a parent without attaching them. */
    public class ViewInflater {
        public View inflate(ViewGroup parent, int layout) {
            return LayoutInflater.from(MiniDetailActivity.this).inflate(layout, parent, false);
        }
    }

    /** The progress shown while the page asks for its cards. */
    public static class LoadingHelper {
        private final View view;

        LoadingHelper(View view) {
            this.view = view;
        }

        public void setLoading(boolean loading) {
            view.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /** The cards' actions that reach outside the page: the cart. */
    public class BizHelper {
        /**
         * Looked up once, when the helper is made; it may be null, in which case every cart tap is
         * ignored.
         */
        private final ICartProvider cartProvider = ServiceLocator.getInstance().getService(ICartProvider.class);

        public ICartProvider getCartProvider() {
            return cartProvider;
        }

        /**
         * The cart button of a card: adds the card's item to the cart; the card takes no other tap
         * until the answer, then shows what goes with the item, or takes taps again after a failure.
         */
        public void handleClick(View view, final CardInfo card, int position,
                                final MiniDetailAdapterContract.Listener listener) {
            ItemInfo item = card.getItemInfo();
            // Returns before locking the card, so a card with no item or no cart provider stays
            // tappable.
            if (item == null || cartProvider == null) {
                return;
            }
            // The card is locked before the request is sent, so a second tap cannot add the item
            // again while the first is pending.
            listener.disableInteraction();
            cartProvider.addToCart(MiniDetailActivity.this, MiniDetailTracker.PAGE_NAME,
                    String.valueOf(item.itemId), "minidetail", new CartRequestCallback() {
                        @Override
                        public void onSuccess(CartRequestStatus status, MtopResponse response) {
                            // The card turns to what goes with the item, then counts as in the cart.
                            listener.onVisible();
                            card.setInCart(true);
                        }

                        @Override
                        public void onFailure(CartRequestStatus status, MtopResponse response) {
                            DialogToast.show(getString(R.string.mini_detail_add_cart_failed));
                            listener.enableInteraction();
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mini_detail_activity);
        detailData = new DetailData();
        pageConfig = new PageConfig();
        // With no link data every DetailData field stays null and both landing flags stay false,
        // and reload still asks with null ids.
        Uri uri = getIntent().getData();
        if (uri != null) {
            // The lower-case parameter wins unless it is empty: itemid="" and itemId="42" give
            // "42"; with neither present the id is null.
            detailData.itemId = firstOf(uri.getQueryParameter("itemid"), uri.getQueryParameter("itemId"));
            detailData.shopId = firstOf(uri.getQueryParameter("shopid"), uri.getQueryParameter("shopId"));
            detailData.imageUrl = uri.getQueryParameter("picUrl");
            // Only the exact text "true" sets a flag; "TRUE", "1" or a missing parameter leaves it
            // false.
            pageConfig.intentionLanding = "true".equals(uri.getQueryParameter("intentionLanding"));
            pageConfig.intentionCardLanding = "true".equals(uri.getQueryParameter("intentionCardLanding"));
        }
        // Made after the link is read, so it gets the item id; the template engine is configured
        // under the name minidetail.
        tracker = new MiniDetailTracker(this, detailData.itemId);
        engine = new DinamicXEngine(new DXEngineConfig.Builder("minidetail").build());
        viewFactory = new ViewFactory(this);
        bizHelper = new BizHelper();
        collectManager = new CollectManager(this);
        loadingHelper = new LoadingHelper(findViewById(R.id.mini_detail_loading));
        listView = findViewById(R.id.mini_detail_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MiniDetailAdapter(this, MiniDetailDelegate.CREATOR);
        listView.setAdapter(adapter);
        exceptionLayout = findViewById(R.id.mini_detail_exception);
        // Hidden until a load fails; its retry button runs the same reload.
        exceptionLayout.hide();
        exceptionLayout.setOnRefreshClickListener(new HMExceptionLayout.OnRefreshClickListener() {
            @Override
            public void onClick(int status, View view) {
                reload();
            }
        });
        findViewById(R.id.mini_detail_close).setOnClickListener(v -> finish());
        // Runs last, because the answer's handlers use the loading view, adapter, exception layout
        // and tracker set up above.
        reload();
    }

    private static String firstOf(String a, String b) {
        // An empty value counts like null here, since TextUtils.isEmpty is true for both.
        return TextUtils.isEmpty(a) ? b : a;
    }

    @Override
    public String getPageName() {
        return MiniDetailTracker.PAGE_NAME;
    }

    @Override
    public String getSpmcnt() {
        return MiniDetailTracker.SPM_AB;
    }

    /** Asks for the page's cards again; the list shows them, or the error page a failure. */
    public void reload() {
        // Each load starts by showing progress and clearing any earlier error page, so a retry
        // looks the same as the first load.
        loadingHelper.setLoading(true);
        exceptionLayout.hide();
        MtopWdkDetailMiniQueryRequest request = new MtopWdkDetailMiniQueryRequest();
        request.itemId = detailData.itemId;
        request.shopId = detailData.shopId;
        MtopRequestBuilder2.build(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                // An answer that arrives after the page has started finishing is dropped without
                // touching the views.
                if (isFinishing()) {
                    return;
                }
                // The answer's data is converted from org.json to fastjson through its string
                // form; missing data becomes an empty object, so parsing still runs on it.
                org.json.JSONObject data = response.getDataJsonObject();
                MiniDetailResult detail = MiniDetailResult.parse(
                        data == null ? new JSONObject() : JSON.parseObject(data.toString()));
                loadingHelper.setLoading(false);
                // No cards means the no-data page is shown instead of a list; progress is already
                // hidden at this point.
                if (detail.cards.isEmpty()) {
                    exceptionLayout.show(HMExceptionLayout.TYPE_NO_DATA, true);
                    return;
                }
                // The anchor item is tracked only when the answer has one, and before the cards
                // are shown.
                if (detail.anchorItem != null) {
                    tracker.sendAnchorTrack(detail.anchorItem);
                }
                adapter.setCards(detail.cards);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                if (isFinishing()) {
                    return;
                }
                loadingHelper.setLoading(false);
                // The list is emptied so the error page is not shown over earlier cards.
                adapter.setCards(new ArrayList<CardInfo>());
                // A missing response passes a null ret code to the error page.
                exceptionLayout.showWithRetCode(response == null ? null : response.getRetCode(), true);
            }
        }).setPageName(MiniDetailTracker.PAGE_NAME).execute();
    }

    /** Opens an item's detail page. */
    public void openItem(long itemId, long shopId, String picUrl) {
        // The ids are written into the detail link as decimal numbers.
        String url = "https://web.shop.example/itemdetail?itemid=" + itemId + "&shopid=" + shopId;
        if (!TextUtils.isEmpty(picUrl)) {
            // The picture link is encoded so its own ? and & characters stay inside the picUrl
            // value; an empty or null one is left out.
            url += "&picUrl=" + Uri.encode(picUrl);
        }
        NavBuilder.from(this).openString(url);
    }

    /** Loads a picture ahead of its showing. */
    public void loadImage(String url) {
        // With a null callback the picture is only fetched ahead, and nothing is told when it
        // arrives.
        ImageLoader2.load(url, this, (ImageLoader2.ImageLoadCallback) null);
    }

    public void addOnDestroyListener(Runnable listener) {
        destroyListeners.add(listener);
    }

    @Override
    protected void onDestroy() {
        // Iterates a copy, so a listener that registers another while running does not break the
        // loop; a listener added that way is cleared without being run.
        for (Runnable listener : new ArrayList<>(destroyListeners)) {
            listener.run();
        }
        destroyListeners.clear();
        videoManager.release();
        super.onDestroy();
    }

    public MiniDetailActivity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    /** The page's content, whose width the cards' templates are drawn to. */
    public View getRootView() {
        // android.R.id.content is the frame that holds the layout set in onCreate.
        return findViewById(android.R.id.content);
    }

    public ViewGroup getContainerView() {
        return listView;
    }

    public DetailData getDetailData() {
        return detailData;
    }

    public PageConfig getPageConfig() {
        return pageConfig;
    }

    public MiniDetailTracker getTracker() {
        return tracker;
    }

    public MiniDetailTracker getMiniDetailTracker() {
        // Returns the same tracker as getTracker.
        return tracker;
    }

    public DinamicXEngine getEngine() {
        return engine;
    }

    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    public BizHelper getBizHelper() {
        return bizHelper;
    }

    public CollectManager getCollectManager() {
        return collectManager;
    }

    /** The one video view of the page, moved to the card on screen. */
    public MiniDetailVideoManager getVideoManager() {
        return videoManager;
    }

    public ViewInflater getViewInflater() {
        return viewInflater;
    }

    public LoadingHelper getLoadingHelper() {
        return loadingHelper;
    }
}
