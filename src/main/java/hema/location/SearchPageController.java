/*
 * Drives a search screen: it builds the input bar, a scrollable home area of dynamically rendered
 * scenes, a background-keyword strip, a cart badge and a suggestion list, and switches between the
 * home area and suggestions as the input text changes. Typed text goes through a TextWatcher to
 * the bridge as a suggestion request, and the SearchResultListener methods receive suggestions,
 * background keywords and page scenes and fill the shared list or re-render the layouts. A
 * submitted query, or the background keyword when the box is empty, is tracked, wrapped in a
 * SearchWord and passed to dispatchSearch. dispatchSearch hands it to the callback, records it in
 * per-user history kept in SharedPreferences and asks the bridge to refresh the item page.
 * setSearchParams and setCategory must run before createView for the hint and the home visibility
 * to use them, and loadHistory must run before searches are recorded in history.
 */
package hema.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.android.dinamicx.DXRootView;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.dx.RenderCacheUtil;
import com.garroto.hippo.search.SearchActivity;
import com.garroto.hippo.search.adapter.SuggestionAdapter;
import com.garroto.hippo.search.dynamic.DynamicUtils;
import com.garroto.hippo.search.model.ItemPageRefreshParams;
import com.garroto.hippo.search.model.SearchWord;
import com.garroto.hippo.search.model.SuggestWord;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.dialog.HMDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Search page controller, manages search bar, suggestions, history and background keywords.
 */
public class SearchPageController implements SearchResultView.SearchResultListener {

    /**
     * Host-side hooks; every use in this class null-checks the callback, falling back to "" or 0
     * for shop ids when it is unset.
     */
    public interface SearchCallback {
        /**
         * Get shopId
         */
        long getShopId();

        /**
         * Get shopIds
         */
        String getShopIds();

        /**
         * Word searched
         */
        void onWordSearched(SearchWord word);

        void onDismiss();

        void onSearchStart();
    }

    private final SearchActivity activity;
    private final boolean showBackButton;
    private final boolean refreshEnabled;

    /**
     * Used only to render dynamic templates into the background-keyword and scene layouts.
     */
    private final HMDXPresenter presenter;
    /**
     * Built in the constructor with this controller; carries suggestion, refresh, clear-history
     * and item-page requests.
     */
    private final SearchBridge bridge;

    private SearchCallback callback;

    // View
    private View rootView;
    private SearchInputHelper searchBar;
    private ScrollView scrollView;
    private ViewGroup dynamicLayout;
    private ViewGroup bgKeywordLayout;
    private View cartLayout;
    private TextView cartCountView;
    private RecyclerView suggestionList;

    private DXRootView historyView;
    /**
     * Raw JSON of the scene whose sceneType is "700016"; updateHistoryScene edits its data in
     * place so the re-render of historyView shows the new list.
     */
    private JSONObject historyScene;

    // Data
    private final List<SuggestWord> suggestions = new ArrayList<>();

    private SuggestionAdapter suggestionAdapter;
    private TextWatcher textWatcher;
    /**
     * Stays null until loadHistory runs; while null, dispatchSearch records nothing in history.
     */
    private LinkedList<SearchWord> historyWords;

    // Params
    private String keyword;
    private String initialQuery;
    private JSONObject statInfo;
    private JSONObject clickTrackInfo;
    /**
     * Lazily read once from the page properties and reused when no clickTrackInfo is set.
     */
    private String trackExp;
    private String frontCategory;
    private String category;
    private boolean hasCategory;
    /**
     * Comma-joined names of saveable history words, rebuilt by saveHistoryText and sent as
     * historyWords in refresh params.
     */
    private String historyWordsText;
    private String bizChannel;
    private String searchFrom;
    private String tags;
    private String itemId;
    private String frontCatIds;

    public SearchPageController(SearchActivity activity, HMDXPresenter presenter, boolean showBackButton, boolean refreshEnabled) {
        this.activity = activity;
        this.showBackButton = showBackButton;
        this.refreshEnabled = refreshEnabled;
        this.presenter = presenter;
        this.bridge = new SearchBridge(this);
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public void setSearchParams(String keyword, String initialQuery, String statInfo, JSONObject clickTrackInfo) {
        this.keyword = keyword;
        this.initialQuery = initialQuery;
        // Reset first so that a blank or unparsable statInfo string clears any value left from an
        // earlier call.
        this.statInfo = null;
        if (!TextUtils.isEmpty(statInfo)) {
            try {
                this.statInfo = JSON.parseObject(statInfo);
            } catch (Exception ignore) { }
        }
        this.clickTrackInfo = clickTrackInfo;
    }

    public void setCategory(String category, String frontCategory) {
        this.category = category;
        this.frontCategory = frontCategory;
        // True when either value is non-empty; it hides the home scroll area and makes
        // dispatchSearch copy both values onto each SearchWord.
        this.hasCategory = !TextUtils.isEmpty(category) || !TextUtils.isEmpty(frontCategory);
    }

    public void setBizChannel(String bizChannel) { this.bizChannel = bizChannel; }

    public void setSearchFrom(String searchFrom) { this.searchFrom = searchFrom; }

    public void setTags(String tags) { this.tags = tags; }

    public void setItemId(String itemId) { this.itemId = itemId; }

    public void setFrontCatIds(String frontCatIds) { this.frontCatIds = frontCatIds; }

    /**
     * Get search bar
     */
    public SearchInputHelper getSearchBar() { return searchBar; }

    /**
     * Create content view
     */
    @SuppressLint("ClickableViewAccessibility")
    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.layout_search_content_normal, container, false);

        // Initialize search bar
        ViewGroup searchBarContainer = rootView.findViewById(R.id.search_input_bar_container);
        // The input bar layout must be inflated into its container before createInputHelper binds
        // to rootView, otherwise its views cannot be found.
        inflater.inflate(R.layout.layout_search_input_bar_legacy, searchBarContainer, true);
        searchBar = createInputHelper();
        searchBar.setBackVisible(showBackButton);
        searchBar.setOnInputClickListener(SearchPageController::trackSearchFrame);

        Map<String, String> sceneExt = new HashMap<>();
        sceneExt.put("spm-url", "a211289.9783478.search_frame.mainsearch");
        UtTracker.trackExposure("Page_Search", "search_frame", 0L, sceneExt);

        // Hot search section (ScrollView)
        scrollView = rootView.findViewById(R.id.search_dynamic_layout_scroll);
        // View.setOnScrollChangeListener exists only from API 23, so older devices get just the
        // touch listener below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY)
                    -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        }
        // The listener returns false, so hiding the keyboard on touch-down never consumes the
        // event and scrolling still works.
        scrollView.setOnTouchListener(this::onSuggestionTouch);

        dynamicLayout = rootView.findViewById(R.id.search_dynamic_layout);
        bgKeywordLayout = rootView.findViewById(R.id.search_dynamic_bg_keyword_layout);

        // Cart
        cartLayout = rootView.findViewById(R.id.search_cart_layout);
        cartLayout.setOnClickListener(this::onCartClick);
        cartCountView = rootView.findViewById(R.id.search_cart_num);

        // Suggestion list
        suggestionList = rootView.findViewById(R.id.search_suggestion_list);
        suggestionList.setLayoutManager(new LinearLayoutManager(activity));
        suggestionAdapter = new SuggestionAdapter(activity, suggestions);
        suggestionList.setAdapter(suggestionAdapter);

        // Initialize search bar text
        if (!TextUtils.isEmpty(initialQuery)) {
            // initialQuery wins over keyword as the hint; for example initialQuery "fresh milk"
            // with keyword "milk" shows "fresh milk".
            searchBar.setHint((CharSequence) initialQuery);
        } else if (!TextUtils.isEmpty(keyword)) {
            searchBar.setHint((CharSequence) keyword);
        }

        // Input text listener
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String sugg = s.toString();
                // Non-empty text switches to the suggestion list and requests suggestions for the
                // full current text; empty text returns to the home area.
                if (!TextUtils.isEmpty(sugg)) {
                    searchBar.showClearButton();
                    searchBar.onInputStarted();
                    // clearSuggestions also hides the clear button just shown;
                    // refreshSuggestionState shows it again once suggestions are loaded.
                    clearSuggestions();
                    JSONObject extra = new JSONObject();
                    // The last tracked search keyword is sent as preQuery so the suggestion
                    // request knows the previous query.
                    extra.put("preQuery", UtTracker.getProperty("search_keyword"));
                    String shopIds = callback != null ? callback.getShopIds() : "";
                    bridge.requestSuggestions(sugg, shopIds, bizChannel, extra.toJSONString());
                    showSearchHome(false);
                } else {
                    searchBar.hideClearButton();
                    searchBar.onInputCleared();
                    showSearchHome(true);
                }
            }
        };
        searchBar.addTextChangedListener(textWatcher);

        // Starts on the home area, which is hidden instead when a category is already set.
        showSearchHome(true);
        return rootView;
    }

    private static void trackSearchFrame() {
        UtTracker.trackClick("Page_Search", "search_frame", "a211289.9783478.search_frame.mainsearch", null);
    }

    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Hides the keyboard on scroll only when ActivityGuard allows it for this activity.
        if (ActivityGuard.shouldHideKeyboard(activity)) {
            DensityUtils.hideKeyboard(scrollView);
        }
    }

    private boolean onSuggestionTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (ActivityGuard.shouldHideKeyboard(activity)) {
                DensityUtils.hideKeyboard(scrollView);
            }
        }
        return false;
    }

    private void onCartClick(View v) {
        // The shop id falls back to 0 when no callback is set.
        String url = "https://h5.shop.example/cart?shopid="
                + (callback != null ? callback.getShopId() : 0L);
        HMLogin.navigateAfterLogin(activity, url);
        UtTracker.trackEvent("Page_Search", "cart", "a211289.9783478.cart.1", null);
    }

    private SearchInputHelper createInputHelper() {
        SearchInputHelper helper = new SearchInputHelper();
        helper.bindView(rootView);
        helper.setInputListener(new SearchInputHelper.InputListener() {
            @Override
            public void onSearch() {
                // Search triggered
                submitSearch();
            }

            @Override
            public void onBack() {
                if (callback != null) {
                    callback.onDismiss();
                }
            }

            @Override
            public void onClear() {
                // Clear keyword: clear input box and hide clear button
                searchBar.setText("");
                searchBar.hideClearButton();
                Map<String, String> args = new HashMap<>();
                args.put("shopid", callback != null ? callback.getShopIds() : "");
                UtTracker.trackClick("Page_Search", "clearword", "a211289.9783478.clearword.1", args);
            }

            @Override
            public void onStartClick() {
                if (callback != null) {
                    callback.onSearchStart();
                }
            }
        });
        return helper;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Search trigger logic
     */
    private void submitSearch() {
        // Whitespace-only input trims to "" and is treated the same as an empty box.
        String word = TextUtils.isEmpty(searchBar.getText()) ? ""
                : searchBar.getText().toString().trim();
        boolean hasInput = !word.isEmpty();
        // Tracking runs only when something will be searched: typed text or a background keyword.
        if (hasInput || !TextUtils.isEmpty(keyword)) {
            Map<String, String> args = new HashMap<>();
            // fromType tells typed searches ("search_box") apart from background-keyword searches
            // ("bgKeyword").
            String fromType = hasInput ? "search_box" : "bgKeyword";
            args.put("query", hasInput ? word : keyword);

            try {
                JSONObject baseInfo = clickTrackInfo;
                if (baseInfo != null) {
                    try {
                        // Every quoted occurrence of the other source name in the JSON text is
                        // swapped for the current one; for typed input "milk", each "bgKeyword"
                        // token becomes "search_box" before the args are read.
                        String oldkey = !"bgKeyword".equals(fromType) ? "bgKeyword" : "search_box";
                        baseInfo = JSON.parseObject(baseInfo.toJSONString()
                                .replaceAll("\"" + oldkey + "\"", "\"" + fromType + "\""));
                    } catch (Exception ignore) { }
                    // A missing click or args object throws here and the outer catch drops it, so
                    // no track_exp or pvid is added.
                    JSONObject args1 = baseInfo.getJSONObject("click").getJSONObject("args");
                    String trackExp = args1.getString("track_exp");
                    if (!TextUtils.isEmpty(trackExp)) {
                        args.put("track_exp", trackExp);
                    }
                    String pvid = args1.getString("pvid");
                    // pvid is attached only to background-keyword searches.
                    if (!hasInput && !TextUtils.isEmpty(pvid)) {
                        args.put("pvid", pvid);
                    }
                } else {
                    if (this.trackExp == null) {
                        this.trackExp = (String) UTAnalytics.getInstance().getDefaultTracker()
                                .getPageProperties(activity).get("track_exp");
                    }
                    if (!TextUtils.isEmpty(this.trackExp)) {
                        args.put("track_exp", this.trackExp);
                    }
                }
            } catch (Exception ignore) { }

            if (statInfo != null) {
                // statInfo entries are copied after query and track_exp, so a same-named key
                // overrides them; fromType keys are set afterwards and cannot be overridden.
                for (Map.Entry<String, Object> entry : statInfo.entrySet()) {
                    if (entry.getValue() != null) {
                        args.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            args.put("fromType", fromType);
            args.put("keyP_fromType", fromType);
            UtTracker.trackEvent("Page_Search", "Search", "a211289.9783478.confirm.1", args);
        }

        // Empty input falls back to the background keyword with its statInfo; with neither, a
        // toast asks for a keyword and nothing is dispatched.
        if (!hasInput) {
            if (!TextUtils.isEmpty(keyword)) {
                // Search the background keyword
                SearchWord w = new SearchWord(keyword);
                if (statInfo != null) {
                    w.setStInfo(statInfo);
                }
                dispatchSearch(w);
            } else {
                // Searching for an empty keyword is not allowed
                DialogToast.show(R.string.hm_search_input_search_keyword);
            }
            return;
        }

        SearchWord w = new SearchWord(word);
        // Typed searches get a fresh st info from SearchWord.getSearchSt(0) instead of the
        // background keyword's statInfo.
        w.setStInfo(SearchWord.getSearchSt(0));
        dispatchSearch(w);
    }

    /**
     * Dispatch search event
     */
    public void dispatchSearch(SearchWord w) {
        if (activity == null || w == null) {
            return;
        }
        // Runs before any dispatch work; a null activity or word returns before this point.
        GcTuner.applyJitAndGcConfig();

        if (hasCategory) {
            w.setCategory(category);
            w.setFrontCategory(frontCategory);
        }
        if (!TextUtils.isEmpty(tags)) {
            w.setTags(tags);
        }

        if (searchBar != null) {
            // Set the text without triggering the watcher
            searchBar.removeTextChangedListener(textWatcher);
            searchBar.setText(w.getTitle());
            searchBar.setSelection(w.getTitle().length());
            searchBar.addTextChangedListener(textWatcher);
        }
        if (callback != null) {
            callback.onWordSearched(w);
        }
        // Returns after notifying the callback when loadHistory has not run, so nothing is saved
        // or refreshed.
        if (historyWords == null) {
            return;
        }
        // Add to history search records
        if (w.getHotRankInfo() == null || !"likeHotList".equals(w.getHotRankInfo().hotListType)) {
            SearchHistoryStore.addWord(historyWords, w);
            // History is persisted after every added word, under the current user id.
            writeHistory(HMLogin.getUserId(), SearchHistoryStore.serialize(historyWords));
            // Without a rendered history scene only the item page is refreshed; otherwise the
            // history view is rebuilt first.
            if (historyScene == null) {
                refreshResults();
                return;
            }
            updateHistoryScene();
            refreshResults();
        }
    }

    /**
     * Search by keyword
     */
    public void searchKeyword(String keyword, String statInfo) {
        // Unlike submitSearch, the text is set while the watcher is attached, so a suggestion
        // request fires before dispatchSearch resets the text without the watcher.
        searchBar.setText(keyword);
        SearchWord w = new SearchWord(keyword);
        // A statInfo string that fails to parse is dropped and the word is searched without st
        // info.
        if (!TextUtils.isEmpty(statInfo)) {
            try {
                w.setStInfo(JSON.parseObject(statInfo));
            } catch (Exception ignore) { }
        }
        dispatchSearch(w);
    }

    /**
     * Search by keyword and SKU
     */
    public void searchWithSku(String keyword, String skuCodes, JSONObject st) {
        SearchWord w = new SearchWord(keyword);
        w.setTopSkuCodes(skuCodes);
        // A null st object clears the word's st rather than leaving a previous value.
        w.setSt(st == null ? null : st.toJSONString());
        dispatchSearch(w);
    }

    /**
     * Load search history
     */
    public void loadHistory() {
        // Reads the stored string for the current user id; SearchHistoryStore.parse turns it into
        // the list.
        historyWords = SearchHistoryStore.parse(readHistory(HMLogin.getUserId()));
        // Merge history stored under user id 0
        long userId = HMLogin.getUserId();
        // A logged-in user (id > 0) absorbs history saved under id 0; the merged list is written
        // only when the merge reports a change, and the id-0 entry is always emptied so it is
        // merged at most once.
        if (userId > 0) {
            if (SearchHistoryStore.mergeGuestHistory(historyWords, readHistory(0L))) {
                writeHistory(userId, SearchHistoryStore.serialize(historyWords));
            }
            writeHistory(0L, "");
        }

        // Rebuilds historyWordsText so the next refresh carries the loaded history.
        saveHistoryText();
    }

    private void saveHistoryText() {
        StringBuilder accept = new StringBuilder();
        if (CollectionUtils.isNotEmpty(historyWords)) {
            // Walks from the last element to the first, keeping only words whose canSave is true;
            // a list [a, b, c] of saveable words gives "c,b,a".
            for (int i = historyWords.size(); i > 0; i--) {
                SearchWord w = historyWords.get(i - 1);
                if (w.canSave()) {
                    if (accept.length() > 0) {
                        accept.append(",");
                    }
                    accept.append(w.textName);
                }
            }
        }
        historyWordsText = accept.toString();
    }

    /**
     * Refresh item page content
     */
    public void refreshResults() {
        saveHistoryText();

        // Refreshes only when enabled and bizChannel is neither "addOneItem" nor "o2oShop"; a null
        // bizChannel is not in that list, so the refresh runs.
        if (refreshEnabled && !Arrays.asList("addOneItem", "o2oShop").contains(bizChannel)) {
            bridge.refreshItemPage(buildRefreshParams());
        }
    }

    public ItemPageRefreshParams buildRefreshParams() {
        JSONObject extParams = new JSONObject();
        if (!TextUtils.isEmpty(searchFrom)) {
            try {
                // searchFrom must be a JSON object string; if it fails to parse, searchFrom is
                // left out of extParams.
                extParams.put("searchFrom", JSON.parseObject(searchFrom));
            } catch (Exception ignored) { }
        }
        if (!TextUtils.isEmpty(itemId)) {
            extParams.put("itemId", itemId);
        }
        if (!TextUtils.isEmpty(frontCatIds)) {
            extParams.put("frontCatIds", frontCatIds);
        }

        String bizTabType = activity.getBizTabType();
        long pageType = 58;
        // A searchFrom containing "categoryinfo" or "categorymain" switches pageType from 58 to
        // 338 and drops the activity's bizTabType.
        if (!TextUtils.isEmpty(searchFrom)
                && (searchFrom.contains("categoryinfo") || searchFrom.contains("categorymain"))
        ) {
            pageType = 338;
            bizTabType = null;
        }

        ItemPageRefreshParams params = new ItemPageRefreshParams();
        params.renderChannelCode = "TXD_APP";
        params.shopIds = callback != null ? callback.getShopIds() : "";
        // Falls back to "SEARCH_PAGE" when no bizChannel is set.
        params.reqChannel = TextUtils.isEmpty(bizChannel) ? "SEARCH_PAGE" : bizChannel;
        params.bizTabType = bizTabType;
        params.pageType = pageType;
        params.historyWords = historyWordsText;
        params.firstTextName = keyword;
        params.extParams = extParams;
        return params;
    }

    private void writeHistory(long userId, String history) {
        final String key = "history";
        SharedPreferences sp = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Entries live in the "history" preferences file under "history" plus the user id, for
        // example "history0" for the guest entry; apply writes asynchronously.
        sp.edit().putString(key + userId, history).apply();
    }

    private String readHistory(long userId) {
        final String key = "history";
        SharedPreferences sp = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Returns "" when nothing is stored for that user.
        return sp.getString(key + userId, "");
    }

    /**
     * Show clear history dialog
     */
    public void showClearHistoryDialog() {
        new HMDialog(activity).setMessage(
                ResourceStrings.getFormattedString(R.string.hm_search_clear_history_tips)
        ).addButton(R.string.hm_search_confirm, (dialog, which) -> {
            // On confirm, the bridge gets the history scene, then the in-memory list is emptied,
            // the view is rebuilt from it and the stored entry for the current user is blanked.
            bridge.clearHistory(historyScene);
            historyWords.clear();
            updateHistoryScene();
            writeHistory(HMLogin.getUserId(), "");
            dialog.dismiss();
        }).addButton(R.string.hm_search_cancel, (dialog, which) -> dialog.dismiss()
        ).show();
    }

    /**
     * Show/hide search home page (collection/history)
     */
    private void showSearchHome(boolean hideSuggestions) {
        // true shows the home area (gone when a category is set) and hides suggestions; false
        // shows only suggestions.
        if (hideSuggestions) {
            // Hide the search home when a category is set
            scrollView.setVisibility(hasCategory ? View.GONE : View.VISIBLE);
            suggestionList.setVisibility(View.GONE);
        } else {
            // Hide collection/history, show keyword suggestions
            scrollView.setVisibility(View.GONE);
            suggestionList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Update the input bar after suggestions are loaded
     */
    private void refreshSuggestionState() {
        searchBar.onSuggestionsLoaded();
        // Shows the clear button only while the input still has text when suggestions arrive.
        if (TextUtils.isEmpty(searchBar.getText())) {
            searchBar.hideClearButton();
        } else {
            searchBar.showClearButton();
        }
    }

    /**
     * Clear keyword suggestions
     */
    private void clearSuggestions() {
        suggestions.clear();
        suggestionAdapter.notifyDataSetChanged();
        searchBar.onSuggestionsCleared();
        // Scrolls back to the top so the next result set starts at its first item.
        suggestionList.scrollToPosition(0);
        searchBar.hideClearButton();
    }

    /**
     * SearchResultListener callback
     */
    @Override
    public void onSuggestLoaded(String keyword, List<SuggestWord> words, Map<String, String> trackParams) {
        // Suggestions arriving after the activity is finishing are ignored.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        refreshSuggestionState();
        // The response's track params become page properties before the list is replaced.
        UtTracker.updatePageProperties(null, "Page_Search", trackParams);
        suggestions.clear();
        if (words != null) {
            suggestions.addAll(words);
        }
        suggestionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResultLoaded(List<SearchWord> list, JSONObject bgKeyWords) {
        if (list != null && !list.isEmpty()) {
            // Only when no background keyword is set yet does the first word become one;
            // setSearchParams also replaces statInfo and clickTrackInfo, and longWord becomes
            // initialQuery.
            if (TextUtils.isEmpty(keyword)) {
                SearchWord w = list.get(0);
                String st = w.getStInfo() == null ? "" : w.getStInfo().toString();
                JSONObject trackParams = w.getTrackParams();
                setSearchParams(w.textName, w.longWord, st, trackParams);
                // The hint prefers the word's longWord over its textName.
                searchBar.setHint((CharSequence) (TextUtils.isEmpty(w.longWord) ? w.textName : w.longWord));
                TrackHelper.trackExposure((TrackParams) null, trackParams);
            }
            // The strip is rendered only when the list is non-empty and background-keyword data is
            // present; in every other case it is hidden.
            if (bgKeyWords != null) {
                bgKeywordLayout.removeAllViews();
                bgKeywordLayout.setVisibility(View.VISIBLE);
                DynamicUtils.renderTemplate(bgKeywordLayout, presenter, bgKeyWords, "bgKeyWords");
            } else {
                bgKeywordLayout.setVisibility(View.GONE);
            }
        } else {
            bgKeywordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExtraLoaded(Map<String, String> utParams, JSONArray data) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Empty or missing data keeps the scenes already rendered.
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // Reset before the loop so that, if the new data has no history scene, updateHistoryScene
        // does nothing and no stale view is re-rendered.
        historyScene = null;
        historyView = null;

        UtTracker.updatePageUtParams(null, "Page_Search", utParams);
        // All scenes are rebuilt from scratch in the order given by data.
        dynamicLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            JSONObject scene = data.getJSONObject(i);
            String sceneType = scene.getString("sceneType");
            JSONObject scenceData = SearchTemplateUtils.getSceneData(scene);
            if (scenceData != null) {
                if ("700016".equals(sceneType)) {
                    // History
                    historyScene = scene;
                    JSONArray historyKeyWords = scenceData.getJSONArray("historyKeyWords");
                    if (CollectionUtils.isNotEmpty(historyKeyWords)) {
                        // Historical search
                        Set<String> historyNames = StreamSupport.stream(historyWords)
                                .filter(SearchWord::canSave)
                                .map(SearchPageController::getWordName)
                                .collect(Collectors.toSet());
                        historyWords.clear();
                        // Server entries are added from last to first; server order [x, y, z]
                        // becomes list order [z, y, x], which updateHistoryScene reverses back to
                        // [x, y, z].
                        for (int iHis = historyKeyWords.size() - 1; iHis >= 0; iHis--) {
                            try {
                                SearchWord w = new SearchWord(historyKeyWords.getJSONObject(iHis));
                                if (historyNames.contains(w.textName)) {
                                    w.setCanSave();
                                }
                                historyWords.add(w);
                            } catch (Exception ignore) { }
                        }
                    }
                }
                // Add bizChannel to param
                if (!TextUtils.isEmpty(bizChannel)) {
                    // Written into the scene data before rendering so the template receives the
                    // channel.
                    scenceData.put("bizChannel", bizChannel);
                }

                JSONObject hmGlobalParam = scenceData.getJSONObject("hmGlobalParam");
                if (CollectionUtils.isNotEmpty(hmGlobalParam)) {
                    // The scene's hmGlobalParam map is merged into the page properties.
                    UtTracker.updatePageProperties(null, "Page_Search", hmGlobalParam.toJavaObject(Map.class));
                }
            }

            // Every scene is rendered, including those without scene data.
            View historyLayout = DynamicUtils.renderTemplate(dynamicLayout, presenter, scene, sceneType);
            if ("700016".equals(sceneType) && historyLayout instanceof FrameLayout) {
                FrameLayout fl = (FrameLayout) historyLayout;
                // The history DXRootView is taken as the first child of the rendered FrameLayout;
                // any other shape leaves historyView null, and later history changes are then not
                // re-rendered.
                if (fl.getChildCount() > 0 && fl.getChildAt(0) instanceof DXRootView) {
                    historyView = (DXRootView) fl.getChildAt(0);
                }
            }
        }
    }

    private static String getWordName(SearchWord searchWord) {
        return searchWord.textName;
    }

    /**
     * Update history scene content
     */
    public void updateHistoryScene() {
        // Nothing happens until onExtraLoaded has found a history scene with scene data.
        if (historyScene == null) {
            return;
        }
        JSONObject historyData = SearchTemplateUtils.getSceneData(historyScene);
        if (historyData == null) {
            return;
        }

        JSONArray histories = new JSONArray();
        final int count = historyWords.size();
        // Walks the list from last to first, so the list's last element becomes the first entry
        // shown.
        for (int i = count - 1; i >= 0; i--) {
            SearchWord w = historyWords.get(i);
            JSONObject childItem = new JSONObject();
            if (w.getStInfo() != null) {
                childItem.put("st", w.getStInfo());
            }
            childItem.put("textName", w.textName);
            if (w.getTrackParams() != null) {
                childItem.put("trackParams", w.getTrackParams());
            }
            String oftenBuyWord = w.getOftenBuyWord();
            if (!TextUtils.isEmpty(oftenBuyWord)) {
                childItem.put("oftenBuyWord", oftenBuyWord);
            }
            histories.add(childItem);
        }
        // Replaces historyKeyWords inside historyScene's own data object, which the rendered
        // history view was built from.
        historyData.put("historyKeyWords", histories);

        // DynamicUtils.computeHistoryLines returns two values, stored in the scene config as
        // historyLines and historyTowLineCount for the template's expand logic.
        int[] historyLines = DynamicUtils.computeHistoryLines(histories);
        if (historyView != null) {
            JSONObject expandConfig = SearchTemplateUtils.getSceneConfig(historyScene);
            if (expandConfig != null) {
                expandConfig.put("historyLines", historyLines[0]);
                expandConfig.put("historyTowLineCount", historyLines[1]);
            }
            // Re-renders only when a history view was captured; otherwise only the scene data
            // changes.
            RenderCacheUtil.rerender(historyView);
        }
    }

    /**
     * Show cart
     */
    public void showCart() {
        // Does nothing before createView has run.
        if (cartLayout == null) {
            return;
        }
        // The exposure is tracked only when the cart turns visible, so repeated calls are not
        // counted again.
        if (cartLayout.getVisibility() != View.VISIBLE) {
            cartLayout.setVisibility(View.VISIBLE);
            Map<String, String> args = new HashMap<>();
            args.put("spm-url", "a211289.9783478.cart.1");
            UtTracker.trackExposure("Page_Search", "cart", 0L, args);
        }
    }

    /**
     * Set cart count
     */
    public void setCartCount(int count) {
        // Zero or negative counts hide the badge; positive counts show it and append the number to
        // the accessibility description.
        if (count > 0) {
            cartCountView.setText(String.valueOf(count));
            cartCountView.setVisibility(View.VISIBLE);
            cartLayout.setContentDescription("购物车，" + count);
        } else {
            cartCountView.setVisibility(View.GONE);
            cartLayout.setContentDescription("购物车");
        }
    }

    /**
     * Get cart icon
     */
    public View getCartIcon() {
        // Returns null before createView has inflated the layout.
        return rootView != null ? rootView.findViewById(R.id.search_cart_icon) : null;
    }

    /**
     * Clear dynamic content layout
     */
    public void clearContent() {
        if (dynamicLayout != null) {
            dynamicLayout.removeAllViews();
        }
        if (bgKeywordLayout != null) {
            bgKeywordLayout.removeAllViews();
        }
        // Both layouts are emptied before the item page is refreshed with the current history and
        // params.
        refreshResults();
    }

    /**
     * Unregister textWatcher
     */
    public void unregisterTextWatcher() {
        // Safe to call before createView: it does nothing while the bar or watcher is still null.
        if (searchBar != null && textWatcher != null) {
            searchBar.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * Show item picker
     */
    public void loadItemPage(SearchPageView.SuggestCallback callback) {
        // The item page request uses the same params as refreshResults, built at call time.
        bridge.loadItemPage(buildRefreshParams(), callback);
    }
}
