package hema.location;

import android.app.AlertDialog;
import android.content.Context;

import com.quadaren.txd.retail.R;

/** How to write a useful review: a dialog with the form's guide text. */
public class CommentGuideDialog {

    private final Context context;

    public CommentGuideDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.comment_guide_title)
                .setMessage(R.string.comment_guide_content)
                .setPositiveButton(R.string.comment_guide_ok, null)
                .show();
    }
}
