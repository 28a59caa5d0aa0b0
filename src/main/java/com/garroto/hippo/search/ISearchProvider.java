package com.garroto.hippo.search;

import android.app.Activity;

import com.garroto.hippo.base.IModuleProvider;

/**
 * The search module's service: the home bar asks it first whether it opens search itself, and
 * the search page asks it whether a submitted word is handled elsewhere.
 */
public interface ISearchProvider extends IModuleProvider {

    /** True when the provider opened search for the word itself, so the caller opens no URL. */
    boolean openSearch(Activity activity, String word);

    /** True when the word is handled outside the search results, so the search page closes. */
    boolean interceptSearch(Activity activity, String word);
}
