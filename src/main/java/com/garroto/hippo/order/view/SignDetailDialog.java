/*
 * Dialog with two stacked text rows, title above content, filled by setSignDetail.
 */
package com.garroto.hippo.order.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.order.model.SignDetail;

/** Shows who signed for the order and how: the sign detail's title and content. */
public class SignDetailDialog extends Dialog {
    private final TextView title;
    private final TextView content;

    public SignDetailDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(activity);
        content = new TextView(activity);
        root.addView(title);
        root.addView(content);
        setContentView(root);
    }

    /**
     * Returns this so a caller can chain show(), e.g. new
     * SignDetailDialog(activity).setSignDetail(detail).show(). signDetail must be non-null; a null
     * title or content just leaves that row empty.
     */
    public SignDetailDialog setSignDetail(SignDetail signDetail) {
        title.setText(signDetail.title);
        content.setText(signDetail.content);
        return this;
    }
}
