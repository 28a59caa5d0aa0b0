/*
 * Draws a status view into the given container on demand and clears it on hide. show picks the
 * message from the type and the response, and adds a retry control only for ERROR; a tap on it
 * hides the view and asks the fragment to reload the cart. Starting a pull refresh hides the view,
 * and a finished load clears the pull flag.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.Cart2Fragment;
import com.garroto.hippo.CartPresenter;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The cart page's status view over the list: a failed load (with the server's message, or the
 * network error) and a retry control, or no address chosen yet. It goes away when an answer
 * arrives; a pull to refresh hides it while the refresh runs.
 */
public class StatusController implements CartLoadListener {
    public static final int ERROR = 3;
    public static final int NO_ADDRESS = 5;

    private final ViewGroup container;
    private final Cart2Fragment fragment;
    private boolean pullRefreshing;

    public StatusController(ViewGroup container, Cart2Fragment fragment) {
        this.container = container;
        this.fragment = fragment;
    }

    public void setPullRefreshing(boolean pullRefreshing) {
        this.pullRefreshing = pullRefreshing;
        if (pullRefreshing) {
            hide();
        }
    }

    @Override
    public void onLoadStateChanged(CartPresenter presenter, Context context, int flag) {
    }

    @Override
    public void onLoadFinished(CartPresenter presenter, Context context, int flag) {
        pullRefreshing = false;
    }

    public void show(CartPresenter presenter, Context context, int type, MtopResponse response) {
        if (container == null || context == null) {
            return;
        }
        // Emptied first so that repeated show calls replace the old view instead of stacking.
        container.removeAllViews();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setId(com.quadaren.txd.retail.R.id.cart_status_message);
        message.setGravity(Gravity.CENTER);
        // NO_ADDRESS ignores the response; any other type gets a message chosen from the response.
        if (type == NO_ADDRESS) {
            message.setText(com.quadaren.txd.retail.R.string.cart_status_no_address);
        } else {
            String text = response == null ? null : response.getRetMsg();
            // isEmpty comes first, so a null response stops here before isNetworkError is called.
            // A network error always gets the fixed text, even if the server sent a message.
            // Example: retMsg "Busy" with no network error shows "Busy".
            if (TextUtils.isEmpty(text) || response.isNetworkError()) {
                message.setText(com.quadaren.txd.retail.R.string.cart_status_network_error);
            } else {
                message.setText(text);
            }
        }
        layout.addView(message);
        // Only ERROR (3) gets a retry; NO_ADDRESS (5) and any other type show the message alone.
        if (type == ERROR) {
            TextView retry = new TextView(context);
            retry.setId(com.quadaren.txd.retail.R.id.cart_status_retry);
            retry.setGravity(Gravity.CENTER);
            retry.setText(com.quadaren.txd.retail.R.string.cart_status_retry);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hidden before the reload starts, so the old error doesn't stay over the list
                    // while it runs.
                    hide();
                    fragment.refreshCart(false);
                }
            });
            layout.addView(retry);
        }
        container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
}
