// Stand-in for the trade SDK's navigation facade (obfuscated names kept as callers spell them).
// The app plugs its own navigation in with a(adapter); a().from(context).a(requestCode).a(extras)
// .a(url) then opens the URL through that adapter, or through the framework
// (com.taobao.android.nav.Nav) while none is plugged in.
package com.taobao.android;

import android.content.Context;
import android.os.Bundle;

import com.taobao.android.nav.Nav;

public class y {
    private static final y INSTANCE = new y();
    private static volatile NavAdapter adapter;

    /** The app's navigation, which the facade hands each URL to. */
    public interface NavAdapter {
        boolean open(Context context, String url, int requestCode, Bundle extras);
    }

    public static void a(NavAdapter navAdapter) {
        adapter = navAdapter;
    }

    public static y a() {
        return INSTANCE;
    }

    public Request from(Context context) {
        return new Request(context);
    }

    public static final class Request {
        private final Context context;
        private int requestCode = -1;
        private Bundle extras;

        Request(Context context) {
            this.context = context;
        }

        public Request a(int code) {
            this.requestCode = code;
            return this;
        }

        public Request a(Bundle bundle) {
            this.extras = bundle;
            return this;
        }

        public boolean a(String url) {
            NavAdapter navAdapter = adapter;
            if (navAdapter != null) {
                return navAdapter.open(context, url, requestCode, extras);
            }
            return Nav.from(context).toUri(url);
        }
    }
}
