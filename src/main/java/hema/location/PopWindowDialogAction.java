/*
 * Builds an AlertDialog over the activity at the top of ActivityStack from the first argument's
 * map, and returns null whether or not a dialog opens.
 */
package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;

import java.util.List;
import java.util.Map;

/**
 * hm_pop_window: shows the card's message (title, content) in a dialog.
 */
public class PopWindowDialogAction implements ActionHandler {

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        Activity page = ActivityStack.getTopActivity();
        // Only the first argument is read, and only when it is a Map; any other shape leaves
        // params null.
        Map<?, ?> params = args != null && !args.isEmpty() && args.get(0) instanceof Map ? (Map<?, ?>) args.get(0) : null;
        if (page == null || params == null) {
            return null;
        }
        // A missing key gives no title or message; other values show as String.valueOf text, and
        // OK only closes the dialog.
        new android.app.AlertDialog.Builder(page)
                .setTitle(params.get("title") == null ? null : String.valueOf(params.get("title")))
                .setMessage(params.get("content") == null ? null : String.valueOf(params.get("content")))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return null;
    }
}
