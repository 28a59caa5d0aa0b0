// Stand-in for the template-preview debug tool: handleUrl opens the preview URL through the
// platform navigation (com.taobao.android.nav.Nav).
package com.taobao.android.preview;

import android.content.Context;

import com.taobao.android.nav.Nav;

public class PreviewHelper {
    public static boolean handleUrl(Context context, String url) {
        return Nav.from(context).toUri(url);
    }
}
