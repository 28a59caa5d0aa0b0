/*
 * Hosts the search page: it caches query settings, hands them to a SearchPageController built in
 * onCreate, and routes that controller's callbacks back to the host SearchActivity and the voice
 * popup. Setters called before onCreate only store their values. applyState replays them once the
 * controller exists, and later setter calls forward straight through. Voice results become
 * SearchWord objects that flow through submitWord into the controller, while a main-thread handler
 * schedules hiding the search bar. A cart listener is registered on activation to refresh the
 * badge count and removed in onDestroyView.
 */
package com.garroto.hippo.search;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.bizcomponent.dx.DxEventRegistry;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.common.HMBaseFragment;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.search.dynamic.subscriber.SearchMainSubscribers;
import com.garroto.hippo.search.model.SearchWord;
import com.garroto.hippo.search.voice.VoicePopupController;
import com.garroto.hippo.search.widget.SearchTabPagerAdapter;

import hema.location.ConfigCenter;
import hema.location.DensityUtils;
import hema.location.SearchPageController;
import hema.location.SearchPageView;
import hema.location.SearchTracker;
import hema.location.ShopContext;
import hema.location.StringCodec;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search page fragment hosting the search panel, voice input and cart badge.
 */
public class SearchItemFragment extends HMBaseFragment {

    /**
     * Set in onAttach from getActivity(), and the cast makes it the host SearchActivity. onCreate
     * and the callbacks read it after that.
     */
    @Nullable
    private SearchActivity activity;
    /**
     * Posted by updateInputText and removed by submitWord, onWordSearched and onDestroy, so a
     * search or teardown cancels a pending hide of the search bar.
     */
    private final Runnable dismissRunnable = () -> dismissPanel();

    // ── Page Controller ──
    private SearchPageController pageController;
    /**
     * Bound to the main looper so dismissRunnable runs on the UI thread that owns the search bar
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // ── Voice ──
    private VoicePopupController voiceSearch;
    /**
     * Wall-clock millis of the last handled voice result. It stays 0 until one arrives, and
     * reportFastBack uses that to skip its check.
     */
    private long lastVoiceTime;

    // ── Search State ──
    private String searchFrom;
    /**
     * Together with searchFrom and the fields below, these hold the values from the public setters
     * so that applyState can replay them into a controller created later.
     */
    private JSONObject clickTrackInfo;
    private String initialQuery;
    private String statInfo;
    private String searchKeyword;
    private String itemId;
    private String tags;
    private String bizChannel;
    private String frontCatIds;
    private String frontCategory;
    private String category;

    // ── Tab Container ──
    private ViewPager viewPager;

    // ── Config Flags ──
    private final boolean hotWordPanelEnabled = !"true".equals(ConfigCenter.getConfig("search", "hideHotWordPanel", "false"));
    /**
     * Both flags are read once, when the fragment is constructed. Any config value other than the
     * exact string "true" leaves the feature on, including the default "false".
     */
    private final boolean voiceSearchEnabled = !"true".equals(ConfigCenter.getConfig("search", "hideVoiceSearch", "false"));

    // ── Cart ──
    private final ICartProvider cartProvider = com.ali.adapt.api.a_2.a().a(ICartProvider.class);
    /**
     * Non-null only between onActivate and onDestroyView. The null check in onActivate keeps
     * repeated activation from registering a second listener.
     */
    private CartListener cartListener;

    /**
     * Each setter below stores its value and forwards it only when the controller already exists.
     * Before onCreate, the stored value is picked up later by applyState.
     */
    public void setBizChannel(final String bizChannel) {
        this.bizChannel = bizChannel;
        if (pageController != null) {
            pageController.setBizChannel(bizChannel);
        }
    }

    public void setSearchFrom(final String searchFrom) {
        this.searchFrom = searchFrom;
        if (pageController != null) {
            pageController.setSearchFrom(searchFrom);
        }
    }

    /**
     * All four values are stored together. Unlike the replay in applyState, this method forwards
     * them immediately whatever the keyword is.
     */
    public void setSearchParams(final String searchKeyword, final String initialQuery, final String statInfo, final JSONObject clickTrackInfo) {
        this.searchKeyword = searchKeyword;
        this.initialQuery = initialQuery;
        this.statInfo = statInfo;
        this.clickTrackInfo = clickTrackInfo;
        if (pageController != null) {
            pageController.setSearchParams(searchKeyword, initialQuery, statInfo, clickTrackInfo);
        }
    }

    public void setCategory(final String category, final String frontCategory) {
        this.category = category;
        this.frontCategory = frontCategory;
        if (pageController != null) {
            pageController.setCategory(category, frontCategory);
        }
    }

    public void setTags(final String tags) {
        this.tags = tags;
        if (pageController != null) {
            pageController.setTags(tags);
        }
    }

    public void setItemId(final String itemId) {
        this.itemId = itemId;
        if (pageController != null) {
            pageController.setItemId(itemId);
        }
    }

    public void setFrontCatIds(final String frontCatIds) {
        this.frontCatIds = frontCatIds;
        if (pageController != null) {
            pageController.setFrontCatIds(frontCatIds);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets both the shared DX handlers and the search-page subscribers before
        // the controller is built on it. activity is already set here because onAttach runs before
        // onCreate.
        HMDXPresenter presenter = new HMDXPresenter(activity, "SEARCH_MAIN_PAGE");
        presenter.registerEventHandlers(DxEventRegistry.handlers);
        presenter.registerEventHandlers(SearchMainSubscribers.SEARCH_MAIN_SUBSCRIBERS);
        pageController = new SearchPageController(activity, presenter, voiceSearchEnabled, hotWordPanelEnabled);
        pageController.setCallback(createCallback());
        // Replays every value a setter stored before the controller existed. Until onCreate runs,
        // pageController is null and the setters only cache their arguments.
        applyState();
        // The voice popup is anchored to the activity's search_item_root view, and recognized text
        // flows to handleVoiceText.
        voiceSearch = new VoicePopupController();
        voiceSearch.init(activity, activity.findViewById(R.id.search_item_root));
        voiceSearch.setCallback(new VoicePopupController.VoiceResultListener() {
            @Override
            public void onResult(String text) {
                handleVoiceText(text);
            }
        });
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        activity = (SearchActivity) getActivity();
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tells DinamicX the window changed, then drops the controller's current content.
        DinamicXEngine.processWindowChanged(true);
        if (pageController != null) {
            pageController.clearContent();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on pageController from onCreate. It loads history, refreshes results, then asks
        // the search provider to prefetch. The cast throws ClassCastException unless that provider
        // is a SearchProviderImpl.
        pageController.loadHistory();
        pageController.refreshResults();
        ((SearchProviderImpl) com.ali.adapt.api.a_2.a().a(ISearchProvider.class)).prefetch();
    }

    public void loadItemPage(final SearchPageView.SuggestCallback callback) {
        if (pageController != null) {
            pageController.loadItemPage(callback);
        }
    }

    @Override
    public View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent. The controller's view becomes the single page of the
        // ViewPager through SearchTabPagerAdapter.
        View rootView = inflater.inflate(R.layout.fragment_search_item, null);
        View pagerContainer = pageController.createView(inflater, null);
        viewPager = rootView.findViewById(R.id.search_tab_view_pager);

        final List<View> pages = new ArrayList<>();
        pages.add(pagerContainer);
        SearchTabPagerAdapter adapter = new SearchTabPagerAdapter(pages);

        viewPager.setAdapter(adapter);
        return rootView;
    }

    private void applyState() {
        // The guard makes this a no-op until the controller exists. onCreate calls it right after
        // constructing the controller.
        if (pageController == null) {
            return;
        }
        pageController.setBizChannel(bizChannel);
        pageController.setSearchFrom(searchFrom);
        pageController.setTags(tags);
        pageController.setItemId(itemId);
        pageController.setFrontCatIds(frontCatIds);
        pageController.setCategory(category, frontCategory);
        // Search params are replayed only when a keyword was set. The other fields are forwarded
        // even when null.
        if (!TextUtils.isEmpty(searchKeyword)) {
            pageController.setSearchParams(searchKeyword, initialQuery, statInfo, clickTrackInfo);
        }
    }

    private SearchPageController.SearchCallback createCallback() {
        return new SearchPageController.SearchCallback() {

            @Override
            public void onDismiss() {
                cancelSearch();
            }

            @Override
            public void onWordSearched(SearchWord word) {
                // Cancels any pending bar hide first. If the search provider intercepts the title,
                // the activity finishes instead of dispatching. Otherwise the word goes to the
                // activity, not the controller as in submitWord.
                handler.removeCallbacks(dismissRunnable);
                if (activity != null && word != null) {
                    if (com.ali.adapt.api.a_2.a().a(ISearchProvider.class).interceptSearch(activity, word.getTitle())) {
                        activity.finish();
                        return;
                    }
                    activity.dispatchWord(word);
                }
            }

            @Override
            public long getShopId() {
                return parseShopId();
            }

            @Override
            public void onSearchStart() {
                // Hides the tab pager while the voice popup is shown, then logs a voice-search
                // click.
                DensityUtils.hideView(SearchItemFragment.this.viewPager);
                voiceSearch.show();
                UtTracker.trackClickSimple("Page_Search", "voicesearch",
                    "a211289.9783478.voicesearch.d1597051134124", null);
            }

            @Override
            public String getShopIds() {
                return resolveShopId();
            }
        };
    }

    private void handleVoiceText(final String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Removes every ideographic full stop (U+3002) from the text, so "milk。" becomes "milk".
        String text = value.replace("\u3002", "");
        Map<String, String> properties = new HashMap<>();
        properties.put("spm-url", "a211289.9783478.voicesearch.d1597051134124");
        // Attaches spm-url to the next page's tracking properties before the word is submitted.
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
        SearchWord word = new SearchWord(text);
        word.setVoiceSearch(true);
        // Marks the word as a voice search with stat info from SearchWord.getSearchSt(3).
        // lastVoiceTime is set only after submitWord returns, so reportFastBack measures from
        // submission.
        word.setStInfo(SearchWord.getSearchSt(3));
        submitWord(word);
        lastVoiceTime = System.currentTimeMillis();
    }

    private void cancelSearch() {
        Map<String, String> args = new HashMap<>();
        args.put("shopid", resolveShopId());
        UtTracker.trackClick("Page_Search", "Cancle", "a211289.9783478.cancle.1", args);
        // Pops back to the activity's back target when it can, and otherwise closes the activity.
        if (activity.canPop()) {
            activity.navigateBack(activity.getBackTarget());
        } else {
            activity.finish();
        }
    }

    public void submitWord(SearchWord word) {
        // Uses the same interception rule as onWordSearched, but dispatches through the
        // controller. A null activity or word makes this a no-op apart from cancelling the pending
        // hide.
        handler.removeCallbacks(dismissRunnable);
        if (activity != null && word != null) {
            if (com.ali.adapt.api.a_2.a().a(ISearchProvider.class).interceptSearch(activity, word.getTitle())) {
                activity.finish();
                return;
            }
            pageController.dispatchSearch(word);
        }
    }

    private void dismissPanel() {
        if (pageController != null && pageController.getSearchBar() != null) {
            pageController.getSearchBar().hide();
        }
    }

    public void updateInputText(final String text, boolean delayed) {
        if (pageController != null && pageController.getSearchBar() != null) {
            // A null text leaves the bar's contents alone. Otherwise the cursor moves to the end:
            // for example, "tea" puts the selection at 3.
            if (text != null) {
                pageController.getSearchBar().setText(text);
                pageController.getSearchBar().setSelection(text.length());
            }
            pageController.getSearchBar().showKeyboard();
        }
        // With delayed false the hide is posted with 0 ms, so it runs on a later main-loop pass
        // after showKeyboard. With delayed true it waits 400 ms. The post happens even when the
        // controller or bar is null, and dismissPanel then does nothing.
        handler.postDelayed(dismissRunnable, !delayed ? 0L : 400L);
    }

    public void searchKeyword(final String keyword, final String statInfo) {
        if (pageController != null) {
            pageController.searchKeyword(keyword, statInfo);
        }
    }

    public void searchWithSku(final String keyword, final String skuCodes, final JSONObject st) {
        if (pageController != null) {
            pageController.searchWithSku(keyword, skuCodes, st);
        }
    }

    public void showClearHistoryDialog() {
        if (pageController != null) {
            pageController.showClearHistoryDialog();
        }
    }

    /**
     * Does nothing before onCreate. Each call shows the cart, but the listener is added only once
     * until onDestroyView clears it.
     */
    public void onActivate() {
        if (pageController != null) {
            pageController.showCart();
            if (cartListener == null && cartProvider != null) {
                cartListener = cartEvent -> onCartChanged(cartEvent);
                cartProvider.addCartListener(cartListener);
            }
        }
    }

    /**
     * The event's content is not inspected, so any cart change recomputes the whole count.
     */
    private void onCartChanged(CartEvent cartEvent) {
        updateCartBadge();
    }

    private void updateCartBadge() {
        if (pageController != null) {
            // Counts cart items for the numeric shop id from parseShopId, with 0 passed as the
            // first argument.
            int count = ShopContext.getCartItemCount(0, parseShopId());
            pageController.setCartCount(count);
        }
    }

    @Nullable
    public View getCartIcon() {
        return pageController != null ? pageController.getCartIcon() : null;
    }

    public void reportFastBack(SearchWord word) {
        // Reports only when a voice result was handled and fewer than 5000 ms have passed since
        // then. For example, a back 3200 ms after the voice search is logged, but one at 6000 ms
        // is not. lastVoiceTime is never reset, so repeated backs inside the window each report.
        if (lastVoiceTime > 0L) {
            if (System.currentTimeMillis() - lastVoiceTime < 5000L) {
                Map<String, String> properties = new HashMap<>();
                properties.put("spm-url", "a211289.9783478.voiceSearchFastBack.1");
                if (word != null) {
                    properties.put("keyword", word.getTitle());
                }
                UtTracker.trackEventWithDuration("PAGE_SEARCH",
                    "voiceSearchFastBack", 0L, properties);
            }
        }
    }

    private String resolveShopId() {
        // The activity shop ids win when non-empty, otherwise the address's shop ids are returned.
        // Requires a non-null activity.
        String shopId = activity.getShopIds();
        if (!TextUtils.isEmpty(shopId)) {
            return shopId;
        }
        return ShopContext.getShopIdsByUserAddr();
    }

    private long parseShopId() {
        // 0L is the fallback passed in for shop ids that cannot be read as a long. getShopId and
        // the cart badge both use this value.
        return StringCodec.parseLongOr(activity.getShopIds(), 0L);
    }

    @Override
    public String getPageSpm() {
        return "a211289.9783478";
    }

    @Override
    public String getPageSendMode() {
        return "NO_SEND";
    }

    @Override
    public void onAppear() {
        super.onAppear();
        // Tracks the appearance with the shop ids from resolveShopId. The voice entry exposure is
        // logged only when voice search is enabled.
        SearchTracker.trackSearchPageAppear(activity, this, getPageSpm(), resolveShopId());
        if (voiceSearchEnabled) {
            Map<String, String> args = new HashMap<>();
            args.put("spm-url", "a211289.9783478.voicesearch.d1597051134124");
            UtTracker.trackExpose("Page_Search", "voicesearch", 0L, args);
        }
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        SearchTracker.trackSearchPageDisappear(activity);
        // Closes any open voice popup when the page goes out of view.
        voiceSearch.dismissPopup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with onActivate. Clearing the field lets a later onActivate, after the view is
        // recreated, register a fresh listener.
        if (cartListener != null && cartProvider != null) {
            cartProvider.removeCartListener(cartListener);
            cartListener = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters tracking, detaches the controller's text watcher, closes the popup and drops
        // any pending bar hide so that dismissRunnable does not run after destruction.
        UtTracker.unregister(this);
        if (pageController != null) {
            pageController.unregisterTextWatcher();
        }
        voiceSearch.dismissPopup();
        handler.removeCallbacks(dismissRunnable);
    }
}
