/*
 * Routes trade-page navigation through the app's NavBuilder. Extras are attached when given, a
 * non-negative request code asks for a result, and the builder's answer to opening the url is
 * returned.
 */
package com.garroto.hippo.cart2.config.nav;

import android.content.Context;
import android.os.Bundle;

import com.garroto.hippo.nav.NavBuilder;

/** Plugs the app's own navigation into the trade pages' navigation facade. */
public class HMNavService implements com.taobao.android.y.NavAdapter {

    @Override
    public boolean open(Context context, String url, int requestCode, Bundle extras) {
        NavBuilder builder = NavBuilder.from(context);
        if (extras != null) {
            builder.withExtras(extras);
        }
        if (requestCode >= 0) {
            builder.startForResult(requestCode);
        }
        return builder.openString(url);
    }
}
