/*
 * Inflates the list-head layout and shows or hides its parts according to the model passed to
 * bind(). Each part's tap goes to the shared HeaderCallback. showError reuses bind(null, null) to
 * clear every other part before it shows the error line.
 */
package com.garroto.hippo.search.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.search.model.ADInfo;
import com.garroto.hippo.search.model.SearchModel;
import com.garroto.hippo.search.model.SearchWord;

/**
 * The head of the goods list: the corrected word (search it, or search what was typed after
 * all), the header ad, and the page's state when there is nothing to list (no goods: search
 * again; a failed request: retry).
 */
public class HeaderLayout extends LinearLayout {

    public interface HeaderCallback {
        void onWordClick(SearchWord keyword);

        void onCorrectionClick(SearchWord keyword);

        void onRefresh();

        void onAdClick(ADInfo adInfo);

        void onRetry();
    }

    private final TextView correctionView;
    private final TextView originalView;
    private final TextView adView;
    private final TextView emptyView;
    private final TextView errorView;
    private HeaderCallback callback;

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The layout is inflated into this view, so the findViewById calls below resolve within
        // it.
        LayoutInflater.from(context).inflate(R.layout.layout_search_list_header, this, true);
        correctionView = findViewById(R.id.search_header_correction);
        originalView = findViewById(R.id.search_header_original);
        adView = findViewById(R.id.search_header_ad);
        emptyView = findViewById(R.id.search_header_empty);
        errorView = findViewById(R.id.search_header_error);
        // The taps on the empty and error views check for a callback, because both views can show
        // before one is set.
        emptyView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onRefresh();
            }
        });
        errorView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onRetry();
            }
        });
        // With no model, every part starts hidden.
        bind(null, null);
    }

    public void setCallback(HeaderCallback callback) {
        this.callback = callback;
    }

    /** Shows a page's head; no model clears it (a search under way). */
    public void bind(final SearchModel model, final SearchWord typed) {
        // Each bind hides the error, so isShowingError turns false after any later bind.
        errorView.setVisibility(GONE);
        // The correction shows only when there is a model, a non-empty corrected word and the
        // typed word.
        boolean corrected = model != null && !TextUtils.isEmpty(model.correctWord) && typed != null;
        correctionView.setVisibility(corrected ? VISIBLE : GONE);
        originalView.setVisibility(corrected ? VISIBLE : GONE);
        if (corrected) {
            correctionView.setText(getResources().getString(R.string.hm_search_corrected, model.correctWord));
            // A tap searches the corrected word as a new SearchWord.
            correctionView.setOnClickListener(v -> callback.onWordClick(new SearchWord(model.correctWord)));
            originalView.setText(getResources().getString(R.string.hm_search_original, typed.getTitle()));
            // This tap rebuilds the typed word and sets confirm on it before handing it to
            // onCorrectionClick.
            originalView.setOnClickListener(v -> {
                SearchWord word = new SearchWord(typed.getTitle());
                word.setConfirm(true);
                callback.onCorrectionClick(word);
            });
        }
        // An ad without a link URL is hidden even when it has a title.
        boolean hasAd = model != null && model.headerAd != null && !TextUtils.isEmpty(model.headerAd.linkUrl);
        adView.setVisibility(hasAd ? VISIBLE : GONE);
        if (hasAd) {
            adView.setText(model.headerAd.title);
            adView.setOnClickListener(v -> callback.onAdClick(model.headerAd));
        }
        // The empty state needs a model, so a null model means a search under way rather than no
        // goods.
        emptyView.setVisibility(model != null && model.itemList.isEmpty() ? VISIBLE : GONE);
    }

    /** A failed request: its message and a retry. */
    public void showError(String message) {
        bind(null, null);
        // An empty message shows only the generic error text; otherwise the message comes first,
        // then a line break, then the generic text.
        errorView.setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.hm_search_error)
                : message + "\n" + getResources().getString(R.string.hm_search_error));
        errorView.setVisibility(VISIBLE);
    }

    public boolean isShowingError() {
        return errorView.getVisibility() == VISIBLE;
    }
}
