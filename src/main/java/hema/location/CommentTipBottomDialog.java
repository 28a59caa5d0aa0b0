package hema.location;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.quadaren.txd.retail.R;

/** The rules of a review reward task: the picture tip the task gives, in a dialog. */
public class CommentTipBottomDialog {

    private final Context context;
    private String picTip;

    public CommentTipBottomDialog(Context context) {
        this.context = context;
    }

    public void setPicTip(String picTip) {
        this.picTip = picTip;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.comment_tip_rule_title)
                .setMessage(TextUtils.isEmpty(picTip) ? "" : picTip)
                .setPositiveButton(R.string.comment_guide_ok, null)
                .show();
    }
}
