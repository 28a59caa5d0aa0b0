package com.garroto.hippo.nbsearch;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.search.model.SearchModel;

/**
 * Holds a SearchModel until run passes it, together with the listener, to the listener's static
 * handleSearchModel.
 */
public class SearchModelRunnable implements Runnable {

    public static transient volatile IpChange $ipChange;
    public final NBSearchResultFragment.SearchRequestListener outer;

    public final SearchModel model;

    public SearchModelRunnable(NBSearchResultFragment.SearchRequestListener outer, SearchModel model) {
        this.outer = outer;
        this.model = model;
    }

    @Override
    public void run() {
        // A set patch object takes the call, and then the model is not handled here.
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5c510192", new Object[]{this});
        } else {
            NBSearchResultFragment.SearchRequestListener.handleSearchModel(this.outer, this.model);
        }
    }
}
