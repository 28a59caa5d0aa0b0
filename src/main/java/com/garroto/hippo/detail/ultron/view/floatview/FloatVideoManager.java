/*
 * Keeps at most one floating FrameLayout attached to an Activity's content view. show builds it
 * around a given video view, an optional caption and a close mark, and places it at the bottom end
 * with the configured margins. hide detaches it and reports the dismissal. Margins and width are
 * read only while building, so they must be set before show. The float is tracked in one field, so
 * each show first hides any float already present.
 */
package com.garroto.hippo.detail.ultron.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garroto.hippo.media.video.HMVideoView;

/**
 * A small video floating over the page's lower right corner, inside the given margins: a tap on it
 * and on its close mark are handed to the callback; a closed float stays hidden until shown again
 * with show enabled.
 */
public class FloatVideoManager {
    private final Context context;
    private int topMargin;
    private int leftMargin;
    private int rightMargin;
    private int bottomMargin;
    private int floatWidth;
    /**
     * When false, show returns at once and leaves any current float as it is.
     */
    private boolean showEnabled = true;
    private FloatCallback callback;
    private FrameLayout floatView;

    /** Hears a tap on the float, on its close mark, and the float going away. */
    public interface FloatCallback {
        void onFloatClick(View view);

        void onFloatClose(View view);

        void onFloatDismiss(View view);
    }

    public FloatVideoManager(Context context) {
        this.context = context;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setFloatWidth(int floatWidth) {
        this.floatWidth = floatWidth;
    }

    public void setCallback(FloatCallback callback) {
        this.callback = callback;
    }

    public void setShowEnabled(boolean showEnabled) {
        this.showEnabled = showEnabled;
    }

    public boolean isShowing() {
        // Checks the parent too, so a float removed from the page some other way counts as not
        // showing.
        return floatView != null && floatView.getParent() != null;
    }

    public void show(HMVideoView videoView) {
        show(videoView, null);
    }

    /** Floats the video (with a caption when given) over the page's content. */
    public void show(HMVideoView videoView, String caption) {
        // Only an Activity context works, since the float is added to that Activity's
        // android.R.id.content view.
        if (!showEnabled || !(context instanceof Activity) || videoView == null) {
            return;
        }
        // Hiding first fires onFloatDismiss for any old float before the new one is built.
        hide();
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        floatView = new FrameLayout(context);
        // The video is taken out of its current parent, and hide does not put it back; the caller
        // has to re-add it.
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        // The height gives a 9:16 portrait shape from floatWidth: a width of 180 px gives a height
        // of 320 px.
        floatView.addView(videoView, new FrameLayout.LayoutParams(floatWidth, floatWidth * 16 / 9));
        if (caption != null) {
            TextView bar = new TextView(context);
            bar.setText(caption);
            floatView.addView(bar, new FrameLayout.LayoutParams(floatWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        TextView close = new TextView(context);
        close.setText("×");
        close.setOnClickListener(v -> {
            // On close, hide detaches the float and calls onFloatDismiss first, and only then does
            // onFloatClose run.
            hide();
            if (callback != null) {
                callback.onFloatClose(v);
            }
        });
        floatView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        floatView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onFloatClick(v);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        content.addView(floatView, params);
    }

    public void hide() {
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            if (callback != null) {
                callback.onFloatDismiss(floatView);
            }
        }
        floatView = null;
    }
}
