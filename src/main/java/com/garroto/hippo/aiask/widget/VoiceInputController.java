package com.garroto.hippo.aiask.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadaren.txd.retail.R;

/**
 * The overlay while the AI ask page listens (hold to talk): a voice wave over the input bar and
 * a tip. A finger moved up off the bar cancels the input (the wave greys, the tip says release to
 * cancel); moved back, it sends again.
 */
public class VoiceInputController {
    private final Activity activity;
    private final LinearLayout overlay;
    private final VoiceWaveView waveView;
    private final TextView tipView;
    private ChatInputBar inputBar;
    private boolean cancelled;

    public VoiceInputController(Activity activity) {
        this.activity = activity;
        overlay = new LinearLayout(activity);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER_HORIZONTAL);
        waveView = new VoiceWaveView(activity);
        int height = (int) (48 * activity.getResources().getDisplayMetrics().density);
        overlay.addView(waveView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        tipView = new TextView(activity);
        overlay.addView(tipView);
    }

    /** The input bar the finger is held on. */
    public void bind(ChatInputBar inputBar) {
        this.inputBar = inputBar;
    }

    public void show() {
        cancelled = false;
        if (overlay.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.bottomMargin = inputBar == null ? 0 : inputBar.getHeight();
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay, params);
        }
        applyState();
        waveView.startAnimation();
    }

    public void dismiss() {
        waveView.stopAnimation();
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    /** The held finger's place on the screen: off the input bar (above it) cancels. */
    public void updatePosition(float rawX, float rawY) {
        boolean off = false;
        if (inputBar != null) {
            Rect bar = new Rect();
            inputBar.getGlobalVisibleRect(bar);
            off = rawY < bar.top;
        }
        if (off != cancelled) {
            cancelled = off;
            applyState();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private void applyState() {
        waveView.setColorMode(cancelled ? 1 : 0);
        tipView.setText(cancelled ? R.string.hm_search_ai_release_cancel : R.string.hm_search_ai_release_send);
    }
}
