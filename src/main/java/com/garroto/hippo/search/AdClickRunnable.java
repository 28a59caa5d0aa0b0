/*
 * Deferred ad-click action: when run, it opens the ad link of a search model through the host
 * activity of the handler's fragment, records a click with the ad's tracking parameters, then
 * finishes that activity. If the static $ipChange field is set, run passes itself to that object
 * instead.
 */
package com.garroto.hippo.search;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.search.model.SearchModel;

import hema.location.TrackHelper;

public class AdClickRunnable implements Runnable {
    public static transient volatile IpChange $ipChange;
    public final SearchResultFragmentHandler handler;
    public final int index;
    public final SearchModel model;

    public AdClickRunnable(SearchResultFragmentHandler handler, int index, SearchModel model) {
        this.handler = handler;
        this.index = index;
        this.model = model;
    }

    @Override // java.lang.Runnable
    public void run() {
        IpChange ipChange = $ipChange;
        // A non-null $ipChange takes over the whole call, so none of the navigation or tracking
        // below happens in that case.
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5c510192", new Object[]{this});
        } else if (SearchResultFragment.getHostActivity(this.handler.fragment) != null && this.index == SearchResultFragment.getRequestId(this.handler.fragment)) {
            // Only act if this result still belongs to the latest request.
            NavBuilder.from(SearchResultFragment.getHostActivity(this.handler.fragment)).openString(this.model.adInfo.linkUrl);
            TrackHelper.trackClick(null, this.model.adInfo.trackParams, true);
            // Finishing comes last, so the link is opened and the click tracked while the activity
            // is still active.
            SearchResultFragment.getHostActivity(this.handler.fragment).finish();
        }
    }
}
