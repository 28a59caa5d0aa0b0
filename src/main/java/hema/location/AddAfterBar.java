/*
 * Shows a bottom bar with three text buttons, built by inflating a layout, and routes their clicks
 * through one listener that branches on view id. show must run before getView returns anything but
 * null. setModel supplies the item and shop ids that the cart and tracking branches need; without
 * a model those branches do nothing beyond dismissing. Dismissal is only reported to an optional
 * listener, which owns removing the bar.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.nav.NavBuilder;

public class AddAfterBar {

    private ViewGroup container;
    private TextView leftButton;
    private TextView rightButton;
    private TextView cartButton;
    /**
     * Null until setModel; each click branch checks it before reading itemId or shopId.
     */
    private DetailData model;
    private DismissListener listener;

    public void show(final Activity activity, Context context, ViewGroup viewGroup) {
        inflate(activity, context, viewGroup);
    }

    public void setModel(DetailData model) {
        this.model = model;
    }

    public View getView() {
        return container;
    }

    private void inflate(final Activity activity, Context context, ViewGroup viewGroup) {

        // Inflated with attachToRoot false, so the bar is not added to viewGroup here; the caller
        // places the returned view.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.detail_add_after_bottom, viewGroup, false);
        leftButton = container.findViewById(R.id.tv_detail_cart_three_add_after_left);
        rightButton = container.findViewById(R.id.tv_detail_add_after_right);
        cartButton = container.findViewById(R.id.tv_detail_cart_three_add_after_right);
        View.OnClickListener clickListener = view -> onClick(context, activity, view);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        cartButton.setOnClickListener(clickListener);
    }


    private void onClick(Context context, Activity activity, View view) {

        int id = view.getId();
        if (id == R.id.tv_detail_cart_three_add_after_left) {
            if (this.model != null) {
                // The cart is opened from a callback handed to the login check rather than
                // directly.
                HMLogin.requireLogin( () -> openCart(context));
            }
        } else if (id == R.id.tv_detail_add_after_right) {
            if (model != null) {
                DetailTrackUtil.clickUT("afteradd_cancelbarnew", "Page_Detail", "a211289.8208021.afteradd.backward", model.itemId, model.shopId);
            }
            // Dismiss is reported first; the activity finish is then handed to the task executor
            // instead of being called inline.
            dismiss();
            TaskExecutor.postTaskImmediate(new NamedTask("") {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        } else if (id == R.id.tv_detail_cart_three_add_after_right) {
            // This button only dismisses the bar; it neither tracks nor navigates.
            dismiss();
        }
    }

    private void openCart(Context context) {
        if (model != null) {
            DetailTrackUtil.clickUT("afteradd_gocartnew", "Page_Detail", "a211289.8208021.afteradd.gocart", model.itemId, model.shopId);

            // The cart URL carries the model's shop id as a query parameter, e.g. shopId "7"
            // yields shopid=7.
            String url = "https://h5.shop.example/cart?carttype=0&shopid=" + model.shopId + "&spm=a211289.8208021.gocart.1";
            NavBuilder.from(context).openString(url);
        }
    }

    private void dismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }
}
