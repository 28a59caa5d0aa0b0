// Stand-in for the analytics SDK's exposure-tracking layout. The stand-in tracks no exposure, so
// there is never pending data to commit.
package com.ut.mini.exposure;

import android.content.Context;
import android.widget.FrameLayout;

public class TrackerFrameLayout extends FrameLayout {
    public TrackerFrameLayout(Context context) {
        super(context);
    }

    public static void commitExposureData() {
    }
}
