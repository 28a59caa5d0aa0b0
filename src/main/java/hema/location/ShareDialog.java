/*
 * A plain dialog built in code: a vertical layout holding a message that names the app and one
 * button, whose click closes the dialog and then runs the caller's listener.
 */
package hema.location;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadaren.txd.retail.R;

/** After a share picture is saved: says so and offers to go on to the messaging app (its name given). */
public class ShareDialog extends Dialog {

    private final Button confirm;

    public ShareDialog(Context context, String platformName) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16dp on every side, turned into pixels first because setPadding takes pixels.
        int padding = DensityUtils.dpToPx(16.0F);
        content.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setText(context.getString(R.string.share_dialog_saved, platformName));
        content.addView(message);
        confirm = new Button(context);
        confirm.setId(R.id.share_dialog_confirm);
        confirm.setText(R.string.share_dialog_go);
        content.addView(confirm);
        setContentView(content);
    }

    public void setOnConfirmClickListener(final View.OnClickListener listener) {
        // Wraps the listener so that dismiss() runs before it. Each call replaces the button's
        // earlier listener, so only the last one set runs.
        confirm.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
    }
}
