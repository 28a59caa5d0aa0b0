package com.garroto.hippo.location.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.quadaren.txd.retail.R;

import hema.location.DensityUtils;

/**
 * Clear icons of text fields: a field carries its icon as the tag R.id.id_bind_close_icon_tag; the
 * icon shows while the field has focus and text, and a tap on it empties the field. Focus, text,
 * clicks and the icon's showing are reported to the listener. Views without an icon are left as
 * they are.
 */
public final class ClearIconBinder {

    public interface Listener {
        void onFocusChanged(View v, boolean hasFocus);

        void onTextChanged(View v);

        void onClearClick(View v);

        void onEraseClick(View v);

        void onClick(View v);

        void onVisibilityChanged(View v, boolean visible);
    }

    private ClearIconBinder() {
    }

    /** iconSizeDp and touchSizeDp: the icon's size and the size of its touch area. */
    public static void bind(int iconSizeDp, int touchSizeDp, final Listener listener, View... views) {
        for (View view : views) {
            if (!(view instanceof EditText) || !(view.getTag(R.id.id_bind_close_icon_tag) instanceof View)) {
                continue;
            }
            final EditText edit = (EditText) view;
            final View icon = (View) view.getTag(R.id.id_bind_close_icon_tag);
            int pad = Math.max(0, DensityUtils.dp2px(touchSizeDp - iconSizeDp) / 2);
            icon.setPadding(pad, pad, pad, pad);
            update(edit, icon, listener);
            edit.setOnFocusChangeListener((v, hasFocus) -> {
                update(edit, icon, listener);
                listener.onFocusChanged(v, hasFocus);
            });
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    update(edit, icon, listener);
                    listener.onTextChanged(edit);
                }
            });
            edit.setOnClickListener(listener::onClick);
            icon.setOnClickListener(v -> {
                listener.onEraseClick(edit);
                edit.setText("");
                listener.onClearClick(edit);
            });
        }
    }

    private static void update(EditText edit, View icon, Listener listener) {
        boolean show = edit.hasFocus() && !TextUtils.isEmpty(edit.getText());
        int visibility = show ? View.VISIBLE : View.GONE;
        if (icon.getVisibility() != visibility) {
            icon.setVisibility(visibility);
            listener.onVisibilityChanged(icon, show);
        }
    }
}
