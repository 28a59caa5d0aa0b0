package hema.location;

import android.app.Activity;
import android.text.TextUtils;

/** Where the cart was opened from: the page's cartFrom parameter, else the app's own client. */
public class CartFromResolver {

    public static String resolve(Activity activity) {
        String from = null;
        if (activity != null && activity.getIntent() != null) {
            from = activity.getIntent().getStringExtra("cartFrom");
            if (TextUtils.isEmpty(from) && activity.getIntent().getData() != null) {
                from = activity.getIntent().getData().getQueryParameter("cartFrom");
            }
        }
        return TextUtils.isEmpty(from) ? "hema_txd_client" : from;
    }
}
