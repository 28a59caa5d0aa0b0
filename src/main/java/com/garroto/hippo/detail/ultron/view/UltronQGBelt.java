package com.garroto.hippo.detail.ultron.view;

import android.content.Context;

/**
 * The page tape of a today-flash-buy item: the tape with its activity price and the countdown to
 * the sale's start or end.
 */
public class UltronQGBelt extends UltronPageTapeView {

    public UltronQGBelt(Context context) {
        super(context);
        bindActivity(context);
    }
}
