/*
 * Builds a title-less dialog at the bottom of the window whose vertical LinearLayout keeps the
 * header TextView at child index 0, followed by one TextView per item. setItems rebuilds those
 * rows from a copy of the given list, and each row that has a listener reports the dialog and its
 * position when tapped.
 */
package com.garroto.hippo.uikit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A sheet at the bottom of the screen: an optional header action over a list of rows. */
public class BottomSheetListDialog {

    /** One row: a title, an optional subtitle, what a tap runs (null: a plain text row). */
    public static class Item {
        final CharSequence title;
        final CharSequence subtitle;
        final DialogInterface.OnClickListener listener;

        public Item(CharSequence title, CharSequence subtitle, DialogInterface.OnClickListener listener) {
            this.title = title;
            this.subtitle = subtitle;
            this.listener = listener;
        }
    }

    public interface OnHeaderClickListener {
        void onClick(View view);
    }

    private final Dialog dialog;
    private final LinearLayout content;
    private final TextView header;
    /**
     * Mirrors the rows under the header, so item i here is child i + 1 of content.
     */
    private final List<Item> items = new ArrayList<>();

    public BottomSheetListDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(activity);
        content.addView(header);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void setHeaderVisible(boolean visible) {
        header.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHeaderText(CharSequence text) {
        header.setText(text);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        header.setOnClickListener(listener == null ? null : listener::onClick);
    }

    public void setItems(List<Item> list) {
        // Removes every child except index 0, the header. It walks from the end so removals don't
        // shift the indices still to visit: with a header and three rows the count is 4, and
        // children 3, 2 and 1 are removed.
        for (int i = content.getChildCount() - 1; i > 0; i--) {
            content.removeViewAt(i);
        }
        items.clear();
        items.addAll(list);
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            TextView row = new TextView(content.getContext());
            // A subtitle goes on a second line of the same TextView, as in "Camera\nTake a photo".
            row.setText(item.subtitle == null ? item.title : item.title + "\n" + item.subtitle);
            final int which = i;
            if (item.listener != null) {
                // The position passed is the item's index in the list, so the first row reports 0.
                // A tap does not close the sheet; the listener must call dismiss if it should.
                row.setOnClickListener(v -> item.listener.onClick(dialog, which));
            }
            content.addView(row);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
