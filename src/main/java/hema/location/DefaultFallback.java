package hema.location;

import android.util.Log;

/** The fallback used before the app installs its own: it logs. */
public class DefaultFallback implements NavFallback {

    @Override
    public void onPageException(int type, String url) {
        Log.w("Nav", "page exception " + type + ": " + url);
    }

    @Override
    public void onUrlRewrite(String oldUrl, String newUrl, String pattern) {
        Log.i("Nav", "rewrite " + oldUrl + " -> " + newUrl + " (" + pattern + ")");
    }
}
