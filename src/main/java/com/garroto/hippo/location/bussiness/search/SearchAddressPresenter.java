/*
 * Runs the place search box of the address pages: each edit trims the box's text and sends it as a
 * keyword to the POI search dispatcher, and the first page of answers fills a plain list under the
 * box. The last keyword sent is kept so a late answer to an older keyword is dropped. A tapped
 * answer goes back to the page through onSearchItemClick; the suggestion button asks the page when
 * it implements SearchCallback.Listener, else searches again.
 */
package com.garroto.hippo.location.bussiness.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.hema_location_kmp.model.poi.PoiConverter;

import hema.location.PoiListCallback;
import hema.location.PoiSearchDispatcher;
import hema.location.SearchCallback;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box of the address pages: a typed keyword searches places (POI search), the answers
 * list under the box and a tap hands one to the page; the suggestion button, when the page offers
 * it, asks the page to start such a search.
 */
public class SearchAddressPresenter {

    /**
     * Answers asked for in one search; only page 1 is requested here.
     */
    private static final int PAGE_SIZE = 20;

    private final SearchAddressBaseActivity<?> activity;
    private final EditText searchText;
    private final ListView resultList;
    private final View suggestButton;
    private final List<KPoi> results = new ArrayList<>();
    /**
     * The latest keyword sent; both callbacks compare against it to drop stale answers.
     */
    private String searching;

    SearchAddressPresenter(SearchAddressBaseActivity<?> activity, EditText searchText, ListView resultList, View suggestButton) {
        this.activity = activity;
        this.searchText = searchText;
        this.resultList = resultList;
        this.suggestButton = suggestButton;
        resultList.setAdapter(adapter);
        // position indexes results directly, which matches the rows because the adapter reads the
        // same list.
        resultList.setOnItemClickListener((parent, view, position, id) -> activity.onSearchItemClick(results.get(position)));
        suggestButton.setOnClickListener(v -> {
            if (activity instanceof SearchCallback.Listener) {
                ((SearchCallback.Listener) activity).onSuggestButtonClick();
            } else {
                startSuggestSearch();
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, a clear included, restarts the search, so emptying the box hides the
                // answers at once.
                startSuggestSearch();
            }
        });
    }

    /** Searches the places named by the box's text; an empty box closes the answers. */
    public void startSuggestSearch() {
        final String keyword = searchText.getText().toString().trim();
        // Recorded before the empty check so an answer still in flight for the previous keyword is
        // ignored once the box is cleared.
        searching = keyword;
        if (TextUtils.isEmpty(keyword)) {
            show(new ArrayList<>());
            return;
        }
        PoiSearchDispatcher.instance.searchPoiWrapped(keyword, 1, PAGE_SIZE, false, new PoiListCallback() {
            @Override
            public void onPoiList(@NotNull List<? extends KPOIInfo> list) {
                // Example: typing "ab" then "abc" sends two searches; if the "ab" answer arrives
                // last, "ab" differs from searching ("abc") and it is dropped.
                if (TextUtils.equals(keyword, searching)) {
                    show(PoiConverter.toPoiList(new ArrayList<>(list)));
                }
            }

            @Override
            public void onPoiError(@NotNull String errorCode, @NotNull String errorMsg) {
                if (TextUtils.equals(keyword, searching)) {
                    // An error for the current keyword clears the list rather than leaving answers
                    // of an older keyword.
                    show(new ArrayList<>());
                }
            }
        });
    }

    private void show(List<KPoi> pois) {
        results.clear();
        results.addAll(pois);
        adapter.notifyDataSetChanged();
        // An empty result set hides the list, so no blank panel stays over the page content.
        resultList.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public List<KPoi> getResults() {
        return results;
    }

    /** Shows the suggestion button when the page offers the entrance. */
    public void showSuggestButton() {
        // Pages that do not implement the listener always get the button; pages that do decide for
        // themselves.
        boolean enabled = !(activity instanceof SearchCallback.Listener) || ((SearchCallback.Listener) activity).isSuggestEntranceEnabled();
        suggestButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void hideSuggestButton() {
        suggestButton.setVisibility(View.GONE);
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row only when it is a TextView; the padding values are raw pixels.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            KPoi poi = results.get(position);
            view.setPadding(32, 24, 32, 24);
            // The address goes on a second line only when it is not empty.
            view.setText(poi.getPoiName() + (TextUtils.isEmpty(poi.getAddress()) ? "" : "\n" + poi.getAddress()));
            return view;
        }
    };
}
