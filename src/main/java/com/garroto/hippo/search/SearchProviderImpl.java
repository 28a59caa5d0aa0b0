package com.garroto.hippo.search;

import android.app.Activity;

/**
 * The search module's service. Search opens through its URLs (/searchmain, /searchresult), so
 * the provider opens nothing itself, and every submitted word is searched on the results page.
 */
public class SearchProviderImpl implements ISearchProvider {

    @Override
    public boolean openSearch(Activity activity, String word) {
        return false;
    }

    @Override
    public boolean interceptSearch(Activity activity, String word) {
        return false;
    }

    /** Called when the input page has asked for its content; nothing further is fetched ahead. */
    public void prefetch() {
    }
}
