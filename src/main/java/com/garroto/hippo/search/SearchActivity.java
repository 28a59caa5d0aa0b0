package com.garroto.hippo.search;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.search.model.MultiFormatTab;
import com.garroto.hippo.search.model.SearchWord;
import com.garroto.hippo.search.widget.list.GoodsListAdapter;

import hema.location.SearchPageView;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The search host, opened by the /searchmain URL (the search input page, SearchItemFragment) and
 * by /searchresult (the results, SearchResultFragment). The input page stays
 * below the results so back returns to it, and the results below the input page so the input's
 * cancel returns to them.
 *
 * URL parameters: textname (the word; the input page's background keyword), longWord (its hint),
 * st and trackParams (its tracking), title, searchfrom, shopid, bizTabType, itemid, tags,
 * weightedCategoryIds, bizChannel, categorySearchTab.
 */
public class SearchActivity extends TrackFragmentActivity implements SearchPageView {

    private static final String TAG_INPUT = "search_input";
    private static final String TAG_RESULT = "search_result";

    private SearchItemFragment itemFragment;
    private SearchResultFragment resultFragment;
    private Uri uri;
    private String shopIds;
    private String bizTabType;
    private String searchFrom;
    private MultiFormatTab currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        uri = getIntent().getData() != null ? getIntent().getData() : Uri.EMPTY;
        shopIds = param("shopid");
        bizTabType = param("bizTabType");
        searchFrom = param("searchfrom");
        String path = uri.getPath() == null ? "" : uri.getPath();
        itemFragment = (SearchItemFragment) getSupportFragmentManager().findFragmentByTag(TAG_INPUT);
        resultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag(TAG_RESULT);
        if (itemFragment != null || resultFragment != null) {
            return;
        }
        if (path.endsWith("/searchresult")) {
            dispatchWord(wordFromUri());
        } else {
            showSearchInput(false, null, false);
        }
    }

    private String param(String name) {
        return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
    }

    private SearchWord wordFromUri() {
        SearchWord word = new SearchWord(TextUtils.isEmpty(param("textname")) ? "" : param("textname"));
        word.longWord = param("longWord");
        String st = param("st");
        if (!TextUtils.isEmpty(st)) {
            try {
                word.setStInfo(JSON.parseObject(st));
            } catch (Exception ignore) {
            }
        }
        word.setTags(param("tags"));
        return word;
    }

    private JSONObject trackParamsFromUri() {
        try {
            return TextUtils.isEmpty(param("trackParams")) ? null : JSON.parseObject(param("trackParams"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the input page over the results, making it on first use. A back from the results
     * leaves the box as it was; otherwise the box gets the given text.
     */
    public void showSearchInput(boolean fromBack, String keyword, boolean delayed) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (itemFragment == null) {
            itemFragment = new SearchItemFragment();
            itemFragment.setBizChannel(param("bizChannel"));
            itemFragment.setSearchFrom(searchFrom);
            itemFragment.setSearchParams(param("textname"), param("longWord"), param("st"), trackParamsFromUri());
            itemFragment.setTags(param("tags"));
            itemFragment.setItemId(param("itemid"));
            itemFragment.setFrontCatIds(param("weightedCategoryIds"));
            transaction.add(R.id.search_item_root, itemFragment, TAG_INPUT);
        } else {
            transaction.show(itemFragment);
        }
        if (resultFragment != null) {
            transaction.hide(resultFragment);
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        itemFragment.onActivate();
        if (!fromBack && keyword != null) {
            itemFragment.updateInputText(keyword, delayed);
        }
    }

    /** Shows the results of the word, over the input page. */
    public void dispatchWord(SearchWord word) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        boolean first = resultFragment == null;
        if (first) {
            resultFragment = new SearchResultFragment();
            resultFragment.setSearchWord(word);
            resultFragment.setCategoryTabs(param("categorySearchTab"));
            transaction.add(R.id.search_item_root, resultFragment, TAG_RESULT);
        } else {
            transaction.show(resultFragment);
        }
        if (itemFragment != null) {
            transaction.hide(itemFragment);
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        if (!first) {
            resultFragment.search(word, false, true);
        }
    }

    /** The results page's goods list, whose rows the render tasks fill. */
    public static GoodsListAdapter getDynamicManager(SearchActivity activity) {
        return activity.resultFragment.getListAdapter();
    }

    /** The results page hands back the word it showed: a quick back after a voice search is reported. */
    public void saveSearchWord(SearchWord word) {
        if (itemFragment != null) {
            itemFragment.reportFastBack(word);
        }
    }

    public boolean hasSearchInputPage() {
        return itemFragment != null;
    }

    /** True when the input page covers results it can go back to. */
    public boolean canPop() {
        return resultFragment != null && itemFragment != null && !itemFragment.isHidden();
    }

    public String getBackTarget() {
        return TAG_RESULT;
    }

    public void navigateBack(String target) {
        Fragment back = getSupportFragmentManager().findFragmentByTag(target);
        if (back == null) {
            finish();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().show(back);
        if (itemFragment != null && back != itemFragment) {
            transaction.hide(itemFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (resultFragment != null && !resultFragment.isHidden() && !resultFragment.onBackPressed(true)) {
            return;
        }
        if (canPop()) {
            navigateBack(getBackTarget());
            return;
        }
        super.onBackPressed();
    }

    /** The store key searches are scoped to: the page's shop ids (callers fall back to the address's shop ids). */
    @Override
    public String getShopIds() {
        return shopIds;
    }

    public String getCityId() {
        return param("cityid");
    }

    public String getBizTabType() {
        return bizTabType;
    }

    /** Back to the page's own business tab (the URL's), dropping the one picked in the results. */
    public void resetBizTab() {
        currentTab = null;
        bizTabType = param("bizTabType");
    }

    public MultiFormatTab getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(MultiFormatTab tab) {
        currentTab = tab;
    }

    public void setStatusBarDarkMode(boolean dark) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    // ---- SearchPageView ----

    @Override
    public String getSource() {
        return searchFrom;
    }

    /** Searches the word as if submitted on the input page (kept in the history), else shows it. */
    @Override
    public void applyWord(SearchWord word) {
        if (itemFragment != null && !itemFragment.isHidden()) {
            itemFragment.submitWord(word);
        } else {
            dispatchWord(word);
        }
    }

    @Override
    public boolean hasResults() {
        return resultFragment != null;
    }

    @Override
    public void reloadPage() {
        recreate();
    }

    @Override
    public void fetchSuggest(SuggestCallback callback) {
        if (itemFragment != null) {
            itemFragment.loadItemPage(callback);
        }
    }

    @Override
    public void trackEvent(String eventName, String keyword) {
        trackEventWithArgs(eventName, keyword, null);
    }

    @Override
    public void trackEventWithArgs(String eventName, String keyword, JSONObject object) {
        Map<String, String> args = new HashMap<>();
        args.put("keyword", keyword);
        if (object != null) {
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                args.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        UtTracker.trackEvent("Page_Search", eventName, keyword, args);
    }

    @Override
    public TrackFragmentActivity getTrackActivity() {
        return this;
    }

    @Override
    public void showLoading() {
        if (itemFragment != null) {
            itemFragment.showLoading();
        }
    }

    @Override
    public String getPageName() {
        return "Page_Search";
    }
}
