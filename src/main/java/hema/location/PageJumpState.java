package hema.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Whether the app was started to open a page (its top activity's intent carries a page "url"), in
 * which case the splash ad is not shown in front of it.
 */
public final class PageJumpState {

    private PageJumpState() {
    }

    public static boolean isInJumpPageState() {
        Activity top = ActivityStack.getTopActivity();
        Intent intent = top == null ? null : top.getIntent();
        Uri data = intent == null ? null : intent.getData();
        return data != null && !data.isOpaque() && data.getQueryParameter("url") != null;
    }
}
