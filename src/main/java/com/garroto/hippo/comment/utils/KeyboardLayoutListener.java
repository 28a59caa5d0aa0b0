/*
 * Measures on each global layout how much of the window the soft keyboard covers, reports show,
 * hide and height changes to an optional callback, and keeps a tag row floating above the
 * keyboard. The caller sets keyboardTags, keyboardShown and curEditText as the focused block
 * changes, and the next layout pass reads them. The row view is created once on first need, added
 * to the activity's content frame, and then rebuilt or hidden on every pass.
 */
package com.garroto.hippo.comment.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches the window's layout for the soft keyboard. While it shows and the review block being
 * typed in offers keyboard tags (keyboardShown), a row of those tags sits above the keyboard; a
 * tap on one writes it into the text box being edited (curEditText).
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /** Told when the keyboard shows or hides. */
    public interface KeyboardCallback {
        /**
         * The default body lets an implementer ignore the event.
         */
        default void onKeyboardVisibilityChanged(boolean showing, int keyboardHeight) {
        }
    }

    private final Activity activity;
    private final String orderId;
    private final RecyclerView recyclerView;
    private KeyboardCallback callback;

    public String[] keyboardTags;
    public boolean keyboardShown;
    public EditText curEditText;
    public int curPosY;
    public View keyboardView;

    /**
     * Measured state, unlike keyboardShown, which the caller sets; keyboardHeight is 0 whenever
     * keyboardShowing is false.
     */
    private boolean keyboardShowing;
    private int keyboardHeight;

    public KeyboardLayoutListener(Activity activity, String orderId, RecyclerView recyclerView, KeyboardCallback callback) {
        this.activity = activity;
        this.orderId = orderId;
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    public void setCallback(KeyboardCallback callback) {
        this.callback = callback;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    @Override
    public void onGlobalLayout() {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int height = decor.getRootView().getHeight();
        int covered = height - visible.bottom;
        // More than 15% of the root height counts as a keyboard: with a 2000 px root, a visible
        // bottom of 1200 covers 800, which is above 300 and counts, while a 120 px navigation bar
        // does not.
        boolean showing = height > 0 && covered > height * 0.15f;
        // The callback fires on a show or a hide, and also when an open keyboard changes height,
        // for example from 800 to 900.
        if (showing != keyboardShowing || (showing && covered != keyboardHeight)) {
            keyboardShowing = showing;
            keyboardHeight = showing ? covered : 0;
            if (callback != null) {
                callback.onKeyboardVisibilityChanged(showing, keyboardHeight);
            }
        }
        updateTagsView();
    }

    private void updateTagsView() {
        // All four conditions are needed; otherwise an existing row is hidden but kept for later
        // passes.
        boolean show = keyboardShowing && keyboardShown && keyboardTags != null && keyboardTags.length > 0;
        if (!show) {
            if (keyboardView != null) {
                keyboardView.setVisibility(View.GONE);
            }
            return;
        }
        if (keyboardView == null) {
            keyboardView = new HorizontalScrollView(activity);
            keyboardView.setBackgroundColor(Color.WHITE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(keyboardView, params);
        }
        HorizontalScrollView scroll = (HorizontalScrollView) keyboardView;
        // The row is rebuilt from keyboardTags on every pass, so a new tag array shows on the next
        // layout.
        scroll.removeAllViews();
        LinearLayout row = new LinearLayout(activity);
        for (final String tag : keyboardTags) {
            TextView tagView = new TextView(activity);
            tagView.setText(tag);
            tagView.setPadding(24, 12, 24, 12);
            tagView.setOnClickListener(v -> insertTag(tag));
            row.addView(tagView);
        }
        scroll.addView(row);
        ((FrameLayout.LayoutParams) keyboardView.getLayoutParams()).bottomMargin = keyboardHeight;
        keyboardView.setVisibility(View.VISIBLE);
    }

    private void insertTag(String tag) {
        if (curEditText == null) {
            return;
        }
        Editable text = curEditText.getText();
        // getSelectionStart is -1 when the box has no selection, so the tag then goes to the
        // start; with text selected it goes before the selection and replaces nothing.
        int at = Math.max(curEditText.getSelectionStart(), 0);
        text.insert(at, tag);
    }
}
