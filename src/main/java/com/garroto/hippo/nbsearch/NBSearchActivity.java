package com.garroto.hippo.nbsearch;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.nbsearch.model.SearchParamBean;
import com.garroto.hippo.search.model.SearchWord;

/**
 * The host of the coupon and activity add-on search (its URL carries the coupon or activity as
 * couponinfo JSON, see SearchParamBean): the input page (NBSearchItemFragment) and the results
 * (NBSearchResultFragment) over it. With directList, or a coupon or activity and no word, the
 * results show first.
 */
public class NBSearchActivity extends TrackFragmentActivity {
    private static final String TAG_INPUT = "nb_search_input";
    private static final String TAG_RESULT = "nb_search_result";

    private SearchParamBean searchParam;
    private NBSearchItemFragment itemFragment;
    private NBSearchResultFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchParam = SearchParamBean.fromUri(getIntent().getData());
        if (savedInstanceState != null) {
            itemFragment = (NBSearchItemFragment) getSupportFragmentManager().findFragmentByTag(TAG_INPUT);
            resultFragment = (NBSearchResultFragment) getSupportFragmentManager().findFragmentByTag(TAG_RESULT);
            if (itemFragment != null || resultFragment != null) {
                return;
            }
        }
        if (searchParam.isDirectListFragment() || searchParam.getCouponInfo() != null) {
            showResults();
        } else {
            openSearchInput(false, null, false);
        }
    }

    public SearchParamBean getSearchParam() {
        return searchParam;
    }

    /** Shows the input page over the results; a back from the results leaves the box as it was. */
    public void openSearchInput(boolean fromBack, String text, boolean delayed) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (itemFragment == null) {
            itemFragment = new NBSearchItemFragment();
            transaction.add(R.id.search_item_root, itemFragment, TAG_INPUT);
        } else {
            transaction.show(itemFragment);
        }
        if (resultFragment != null) {
            transaction.hide(resultFragment);
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        if (!fromBack) {
            itemFragment.focusEditText(text, delayed);
        }
    }

    /** The results page hands back the word it showed: a quick back after a voice search is reported. */
    public void setLastSearchWord(SearchWord word) {
        if (itemFragment != null) {
            itemFragment.trackVoiceFastBack(word);
        }
    }

    /** Searches the word on the results page (made on first use). */
    public void search(SearchWord word) {
        searchParam.setKey(word);
        boolean first = resultFragment == null;
        showResults();
        if (!first) {
            resultFragment.onSearchWordSelected(word);
        }
    }

    private void showResults() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (resultFragment == null) {
            resultFragment = new NBSearchResultFragment();
            transaction.add(R.id.search_item_root, resultFragment, TAG_RESULT);
        } else {
            transaction.show(resultFragment);
        }
        if (itemFragment != null) {
            transaction.hide(itemFragment);
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    public boolean hasSearchInput() {
        return itemFragment != null;
    }

    public boolean hasResultPage() {
        return resultFragment != null;
    }

    /** Back from the input page to the results (a results-first page: without a new search). */
    public void backToResultPage(boolean directList) {
        showResults();
    }

    @Override
    public void onBackPressed() {
        if (resultFragment != null && !resultFragment.isHidden() && !resultFragment.handleBackPress(true)) {
            return;
        }
        super.onBackPressed();
    }

    public void setStatusBarDarkMode(boolean dark) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
