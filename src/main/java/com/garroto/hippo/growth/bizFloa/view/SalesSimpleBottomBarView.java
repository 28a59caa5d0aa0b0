/*
 * Builds a horizontal bar in code (title text, a button and a close mark) and fills it from a
 * BaseModel through bind. Subclasses and handlers call bind again to swap in new content. A tap on
 * the bar or the button opens the model's link. The close mark reports a "close" dismissal to the
 * listener, once. The view is handed out by getView, and this class never removes it itself; that
 * is left to whoever listens for the dismissal.
 */
package com.garroto.hippo.growth.bizFloa.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.growth.model.BaseModel;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.BarDismissListener;
import hema.location.BottomBar;
import hema.location.DensityUtils;

/**
 * The plain sales bar: title and sub-title with a button; a tap opens the model's link (else its
 * web page) and the close mark takes the bar away.
 */
public class SalesSimpleBottomBarView implements BottomBar {

    protected final LinearLayout root;
    protected final TextView title;
    protected final TextView button;
    private final TextView close;
    protected BaseModel model;
    private BarDismissListener dismissListener;
    private boolean dismissed;

    public SalesSimpleBottomBarView(Activity activity, BaseModel model) {
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DensityUtils.dpToPx(10f);
        root.setPadding(pad, pad, pad, pad);
        // backgroundColor is called from the constructor, before any subclass fields are set, so
        // overrides must return a constant.
        root.setBackgroundColor(backgroundColor());
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        // Zero width with weight 1 lets the title take whatever space the button and close mark
        // leave.
        root.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        button = new TextView(activity);
        button.setTextColor(Color.BLACK);
        button.setBackgroundColor(Color.WHITE);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        root.addView(button);
        close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(pad, 0, 0, 0);
        root.addView(close);
        root.setOnClickListener(v -> open());
        button.setOnClickListener(v -> open());
        close.setOnClickListener(v -> dismiss("close"));
        // bind reads the model's fields without a check, so the model must not be null.
        bind(model);
    }

    protected int backgroundColor() {
        return 0xFFE53935;
    }

    /** Shows the model's texts. */
    public void bind(BaseModel model) {
        this.model = model;
        String text = model.title == null ? "" : model.title;
        // The sub-title goes on a second line only when present. A title "Save" with sub-title
        // "today" shows "Save\ntoday", and a null title with that sub-title shows "\ntoday".
        title.setText(TextUtils.isEmpty(model.subTitle) ? text : text + "\n" + model.subTitle);
        // Without button text, the button shows "Go".
        button.setText(TextUtils.isEmpty(model.buttonText) ? "Go" : model.buttonText);
    }

    private void open() {
        // linkUrl wins over webUrl. When both are empty, the tap does nothing.
        String url = !TextUtils.isEmpty(model.linkUrl) ? model.linkUrl : model.webUrl;
        if (!TextUtils.isEmpty(url)) {
            NavBuilder.from(root.getContext()).openString(url);
        }
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void dismiss(String reason) {
        // Only the first dismissal reaches the listener, and later ones, such as a second tap on
        // ×, are ignored. The flag is never reset, even by bind.
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (dismissListener != null) {
            dismissListener.onDismiss(reason);
        }
    }

    @Override
    public void setDismissListener(BarDismissListener listener) {
        // Only one listener is kept, and a later call replaces it. A dismissal that happens before
        // any listener is set still sets the flag and is lost.
        this.dismissListener = listener;
    }
}
