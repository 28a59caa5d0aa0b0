package com.garroto.hippo.makeup.utils;

/** What the makeup exchange panel reports to UT: an exposure or a click (SpmTracker3.track). */
public enum ExchangeTrackType {
    TRACK_EXPOSER,
    TRACK_CLICK
}
