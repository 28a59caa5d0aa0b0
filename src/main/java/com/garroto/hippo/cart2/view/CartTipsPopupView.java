/*
 * Stacks a title line over a message line, both plain text views made in the constructor;
 * setContent replaces the two texts together.
 */
package com.garroto.hippo.cart2.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A tips popup of the cart: a title and its message. */
public class CartTipsPopupView extends LinearLayout {
    private final TextView title;
    private final TextView message;

    public CartTipsPopupView(Context context) {
        super(context);
        // Vertical, so the title sits above the message.
        setOrientation(VERTICAL);
        title = new TextView(context);
        message = new TextView(context);
        addView(title);
        addView(message);
    }

    public void setContent(String titleText, String messageText) {
        title.setText(titleText);
        message.setText(messageText);
    }
}
