/*
 * Shows one title per ad item in a row, and pick() marks one title selected and reports it to the
 * listener. The same pick() serves both taps and a self-reposting timer, so after a tap the timer
 * carries on from the tapped position.
 */
package com.garroto.hippo.search.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.search.model.AdWindowModel;

/**
 * The ad window over the results: its items' titles in a row; picking one reports it (the page
 * shows its picture behind the title bar). While autoChange is on (the window in sight) the
 * picked item moves on by itself every few seconds.
 */
public class ADWindowView extends LinearLayout {
    /**
     * The time between automatic changes, in milliseconds, and also the first wait after auto
     * change is turned on.
     */
    private static final long CHANGE_DELAY = 3000L;

    public interface OnItemClickListener {
        void onItemClick(int position, AdWindowModel.AdWindowItem item);
    }

    private AdWindowModel model;
    private OnItemClickListener listener;
    private boolean autoChange;
    private int current;
    /**
     * The next position wraps with a modulo: with 3 items and current at 2, it picks (2+1)%3 = 0.
     * The task then posts itself again, and it stops once autoChange is off or there are no items.
     */
    private final Runnable changeTask = new Runnable() {
        @Override
        public void run() {
            if (autoChange && model != null && model.items != null && !model.items.isEmpty()) {
                pick((current + 1) % model.items.size());
                postDelayed(this, CHANGE_DELAY);
            }
        }
    };

    public ADWindowView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void refreshWithData(AdWindowModel model) {
        this.model = model;
        removeAllViews();
        if (model.items == null) {
            return;
        }
        for (int i = 0; i < model.items.size(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(model.items.get(i).title);
            title.setGravity(Gravity.CENTER);
            title.setOnClickListener(v -> pick(position));
            // Width 0 with weight 1 shares the row evenly among the titles.
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Resets the position without selecting a title, so no title is marked until the first
        // pick.
        current = 0;
    }

    public void setAutoChange(boolean autoChange) {
        // An unchanged value returns early, so repeated calls never post a second timer chain.
        if (this.autoChange == autoChange) {
            return;
        }
        this.autoChange = autoChange;
        // Removing before posting keeps at most one pending change.
        removeCallbacks(changeTask);
        if (autoChange) {
            postDelayed(changeTask, CHANGE_DELAY);
        }
    }

    private void pick(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (listener != null) {
            listener.onItemClick(position, model.items.get(position));
        }
    }
}
