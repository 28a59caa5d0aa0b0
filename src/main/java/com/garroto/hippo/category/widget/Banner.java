/*
 * Shows one picture of its adapter at a time: showPosition wraps the index and loads the picture,
 * and the next runnable advances it and reposts itself on the main looper every three seconds.
 * setAdapter links adapter and banner both ways, so new data resets the position. show draws the
 * first picture, while hide and destory stop the scrolling.
 */
package com.garroto.hippo.category.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garroto.hippo.hema_category_kmp.category.model.KCatPicResource;

import java.util.List;

import hema.location.ImageLoader2;

/**
 * The picture banner above a category's goods: shows its adapter's pictures one at a time, moving
 * on every few seconds while auto scroll is on; a tap reports the picture shown.
 */
public class Banner extends FrameLayout {
    private static final long INTERVAL_MS = 3000L;

    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdapter adapter;
    private int position;
    private boolean autoScroll;

    /**
     * Reposts itself only while more than one picture is set; once it stops, setAutoScroll(true)
     * must be called again to restart it.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                showPosition(position + 1);
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Reports the picture at the current position; with no pictures the tap is ignored.
        imageView.setOnClickListener(v -> {
            if (adapter != null && adapter.listener != null && adapter.getCount() > 0) {
                adapter.listener.onClick(v, adapter.getItem(position));
            }
        });
    }

    public void setAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        // The back link lets setData reset position; setData does not redraw, so show() is what
        // puts the new first picture on screen.
        adapter.banner = this;
    }

    private void showPosition(int index) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        // Wraps around: with 3 pictures, position 2 advances to 3 % 3 = 0.
        position = index % count;
        KCatPicResource item = adapter.getItem(position);
        imageView.setContentDescription(item.getTitle());
        ImageLoader2.load(item.getPicUrl(), imageView, true);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        // Removing first keeps a single chain of posts; otherwise calling this twice with true
        // would advance two pictures per interval.
        handler.removeCallbacks(next);
        if (autoScroll) {
            handler.postDelayed(next, INTERVAL_MS);
        }
    }

    public void show() {
        showPosition(0);
        setVisibility(VISIBLE);
    }

    /**
     * Hides the banner; with animate it fades out.
     */
    public void hide(boolean animate) {
        // show() does not restart the scrolling, so setAutoScroll must be called again after it.
        handler.removeCallbacks(next);
        if (animate) {
            animate().alpha(0f).withEndAction(() -> {
                setVisibility(GONE);
                // Alpha returns to 1 so the next show() is opaque.
                setAlpha(1f);
            });
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Stops the scrolling before new pictures are set.
     */
    public void destory() {
        handler.removeCallbacks(next);
        // The picture on screen stays until showPosition runs again.
        position = 0;
    }

    /**
     * The pictures of the banner.
     */
    public static class BannerAdapter {
        private List<KCatPicResource> data;
        private OnBannerClickListener listener;
        private Banner banner;

        public void setData(List<KCatPicResource> data) {
            this.data = data;
            if (banner != null) {
                banner.position = 0;
            }
        }

        public int getCount() {
            return data == null ? 0 : data.size();
        }

        public KCatPicResource getItem(int position) {
            return data.get(position);
        }

        public void setOnClickListener(OnBannerClickListener listener) {
            this.listener = listener;
        }
    }

    public interface OnBannerClickListener {
        void onClick(android.view.View view, KCatPicResource resource);
    }
}
