/*
 * Shows the card's menu as an AlertDialog list on the given activity and opens the url of the
 * tapped item with NavBuilder.
 */
package hema.location;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.nav.NavBuilder;

import java.util.List;
import java.util.Map;

/**
 * hm_order_menu: the card's "more" control; its argument map lists the menu ("menus": items with
 * "text" and "url"); the chosen item's page opens.
 */
public class OrderMenuHandler implements ActionHandler {
    private final Activity activity;

    public OrderMenuHandler(Activity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        if (args == null || args.isEmpty() || !(args.get(0) instanceof Map)
                || !(((Map<?, ?>) args.get(0)).get("menus") instanceof List)) {
            return null;
        }
        final List<?> menus = (List<?>) ((Map<?, ?>) args.get(0)).get("menus");
        // Labels keep the menu order, so the dialog's which index maps back into menus. Every item
        // must be a map, and a missing text shows as "null" through String.valueOf.
        String[] texts = new String[menus.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(((Map<?, ?>) menus.get(i)).get("text"));
        }
        new AlertDialog.Builder(activity).setItems(texts, (dialog, which) -> {
            Object url = ((Map<?, ?>) menus.get(which)).get("url");
            // Tapping an item without a url closes the dialog without navigating; any non-null url
            // is opened in its string form.
            if (url != null) {
                NavBuilder.from(activity).openString(String.valueOf(url));
            }
        }).show();
        return null;
    }
}
