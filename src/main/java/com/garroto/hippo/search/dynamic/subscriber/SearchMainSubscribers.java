/*
 * Handles the two card events of the search main page and routes them to the input page of the
 * hosting activity. The static list holds one handler per event name. Each handler looks up the
 * SearchItemFragment on every event and does nothing when none is found.
 */
package com.garroto.hippo.search.dynamic.subscriber;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.dx.DXEvent2;
import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.dx.IDxEventHandler;
import com.garroto.hippo.search.SearchItemFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Events of the search main page's cards (presenter "SEARCH_MAIN_PAGE"): a hot word, history word
 * or often-bought word picked ("searchWordClick": textName, st, and skuCodes for a word that puts
 * given items first), and the history card's clear button ("searchHistoryClear").
 */
public class SearchMainSubscribers {

    /**
     * The list is filled once in the static block: word click first, then history clear.
     */
    public static final List<DXEvent2> SEARCH_MAIN_SUBSCRIBERS = new ArrayList<>();

    static {
        SEARCH_MAIN_SUBSCRIBERS.add(new WordClick());
        SEARCH_MAIN_SUBSCRIBERS.add(new HistoryClear());
    }

    /** The input page of the search host the card is shown in. */
    static SearchItemFragment inputPage(Context context) {
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        // Only fragments added directly to the activity's manager are searched, and the first
        // SearchItemFragment found is used.
        for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchItemFragment) {
                return (SearchItemFragment) fragment;
            }
        }
        return null;
    }

    static class WordClick extends IDxEventHandler {
        @Override
        public String getEventName() {
            return "searchWordClick";
        }

        @Override
        public void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params) {
            SearchItemFragment page = inputPage(context);
            Object word = params.get("textName");
            // A missing or empty textName stops the event, so String.valueOf never turns null into
            // the word "null".
            if (page == null || word == null || TextUtils.isEmpty(String.valueOf(word))) {
                return;
            }
            Object st = params.get("st");
            // st may arrive as text or as a JSON value. A value such as {"searchType":"1"} is
            // turned into its JSON text, so both search paths receive a string.
            String stText = st == null ? null : (st instanceof String ? (String) st : JSON.toJSONString(st));
            Object skuCodes = params.get("skuCodes");
            // Non-empty skuCodes start a search that puts those items first, with st parsed back
            // to an object, or null when it is empty. Otherwise a plain keyword search receives st
            // as text.
            if (skuCodes != null && !TextUtils.isEmpty(String.valueOf(skuCodes))) {
                page.searchWithSku(String.valueOf(word), String.valueOf(skuCodes),
                        TextUtils.isEmpty(stText) ? null : JSONObject.parseObject(stText));
            } else {
                page.searchKeyword(String.valueOf(word), stText);
            }
        }
    }

    static class HistoryClear extends IDxEventHandler {
        @Override
        public String getEventName() {
            return "searchHistoryClear";
        }

        @Override
        public void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params) {
            SearchItemFragment page = inputPage(context);
            // Without an input page the clear button does nothing.
            if (page != null) {
                page.showClearHistoryDialog();
            }
        }
    }
}
