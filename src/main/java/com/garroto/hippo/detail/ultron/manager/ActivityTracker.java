package com.garroto.hippo.detail.ultron.manager;

import com.garroto.hippo.base.track.TrackFragmentActivity;

/** The tracking of the detail page's activity: the page's events, and its page name and spm. */
public class ActivityTracker extends DetailTrackManager {
    private final TrackFragmentActivity activity;

    public ActivityTracker(TrackFragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public String getPageName() {
        return activity == null ? "Page_Detail" : activity.getUtPageName();
    }

    public String getSpm() {
        return activity == null ? null : activity.getSpmcnt();
    }
}
