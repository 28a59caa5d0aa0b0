package com.garroto.hippo.detail.ultron.view.floatview;

import android.content.Context;

/** The float of the item's live stream: the video float, with the stream's caption under it. */
public class FloatLiveManager extends FloatVideoManager {
    public FloatLiveManager(Context context) {
        super(context);
    }
}
