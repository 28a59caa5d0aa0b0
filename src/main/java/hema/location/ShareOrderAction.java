/*
 * Reads the first argument as a map of share fields and hands its text to the system chooser,
 * started from the top activity. It returns null in every case.
 */
package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;

import java.util.List;
import java.util.Map;

/**
 * hm_share_order: shares the order's link (shareUrl, with its title) through the system's share sheet.
 */
public class ShareOrderAction implements ActionHandler {

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        Activity page = ActivityStack.getTopActivity();
        // Only a Map in first position counts; null, empty or other arguments give null params,
        // and nothing is shared.
        Map<?, ?> params = args != null && !args.isEmpty() && args.get(0) instanceof Map ? (Map<?, ?>) args.get(0) : null;
        if (page == null || params == null) {
            return null;
        }
        // The shared text is the title, a space, then the link: title A and shareUrl B give "A B".
        android.content.Intent share = new android.content.Intent(android.content.Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(android.content.Intent.EXTRA_TEXT, params.get("title") + " " + params.get("shareUrl"));
        page.startActivity(android.content.Intent.createChooser(share, null));
        return null;
    }
}
