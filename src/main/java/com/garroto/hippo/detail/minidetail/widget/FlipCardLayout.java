package com.garroto.hippo.detail.minidetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A card with a front and a back: start() turns it over and tells the listener which side now
 * faces up.
 */
public class FlipCardLayout extends FrameLayout {
    private boolean front = true;
    private CardTurnListener listener;

    public interface CardTurnListener {
        void onCardTurned(boolean isFront);
    }

    public FlipCardLayout(Context context) {
        super(context);
    }

    public FlipCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public boolean isFront() {
        return front;
    }

    public void setCardTurnListener(CardTurnListener listener) {
        this.listener = listener;
    }

    /** Turns the card over: the face that was hidden shows. */
    public void start() {
        front = !front;
        if (getChildCount() >= 2) {
            getChildAt(0).setVisibility(front ? VISIBLE : GONE);
            getChildAt(1).setVisibility(front ? GONE : VISIBLE);
        }
        if (listener != null) {
            listener.onCardTurned(front);
        }
    }
}
