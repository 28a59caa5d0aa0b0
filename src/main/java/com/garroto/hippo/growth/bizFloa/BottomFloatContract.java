package com.garroto.hippo.growth.bizFloa;

import android.app.Activity;

/** The bottom bars of the home, list and category pages. */
public interface BottomFloatContract {

    /** Asks for the current page's bar and shows it. */
    void showBar(Activity activity);

    /** Takes away the bars shown on the activity. */
    void hideBars(Activity activity);

    /** The current page is one that has a bottom bar. */
    boolean canShow();
}
