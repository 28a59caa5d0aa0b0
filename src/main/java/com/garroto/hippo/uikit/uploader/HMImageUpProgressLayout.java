/*
 * Horizontal row that rebuilds all its tiles from the `images` list on every change. `render`
 * removes every child, adds one tile per ImageItem, and adds an add tile while the count is below
 * `maxImageSize`. Each tile decodes its picture when `url` is a local file, overlays the progress
 * or retry text, and has a remove mark. Taps go to ImageUploadCallback: the add tile calls
 * `onChooseImage`, a failed tile calls `onError`, any other tile calls `onPreviewImage`, and the
 * remove mark drops the item and reports its url.
 */
package com.garroto.hippo.uikit.uploader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of pictures being uploaded: each shows its progress, or "重试" when its upload failed (a
 * tap retries), and a remove mark; a tap on a finished picture previews it. While fewer than the
 * maximum are shown, an add tile follows them.
 */
public class HMImageUpProgressLayout extends LinearLayout {

    /** One picture of the row. */
    public static class ImageItem {
        public final String url;
        /**
         * Percent done. Below 100 an overlay shows it; 100 or more with `failed` false counts as
         * finished.
         */
        public final int progress;
        public final boolean failed;

        public ImageItem(String url, int progress, boolean failed) {
            this.url = url;
            this.progress = progress;
            this.failed = failed;
        }
    }

    /**
     * Limit for showing the add tile. Changing it does not trim images already shown.
     */
    private int maxImageSize = 6;
    private ImageUploadCallback callback;
    private final List<ImageItem> images = new ArrayList<>();

    public HMImageUpProgressLayout(Context context) {
        this(context, null);
    }

    public HMImageUpProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Builds the initial row, which with no images is just the add tile.
        render();
    }

    public void setMaxImageSize(int maxImageSize) {
        this.maxImageSize = maxImageSize;
        render();
    }

    public void setImageCallback(ImageUploadCallback callback) {
        this.callback = callback;
    }

    public void setImage(List<ImageItem> items) {
        images.clear();
        if (items != null) {
            // Copies the references into the view's own list, so later changes to the caller's
            // list are not shown until `setImage` is called again.
            images.addAll(items);
        }
        render();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void render() {
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            addView(createTile(i, images.get(i)), tileParams());
        }
        // With the default of 6, five images show five tiles plus an add tile, and six images show
        // no add tile. A limit of 0 or less never shows it.
        if (images.size() < maxImageSize) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setGravity(Gravity.CENTER);
            add.setTextSize(24);
            add.setTextColor(Color.DKGRAY);
            add.setBackgroundColor(0xFFEEEEEE);
            add.setContentDescription("添加图片");
            add.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onChooseImage();
                }
            });
            addView(add, tileParams());
        }
    }

    private LayoutParams tileParams() {
        LayoutParams params = new LayoutParams(dp(72), dp(72));
        params.rightMargin = dp(8);
        return params;
    }

    private View createTile(final int index, final ImageItem item) {
        FrameLayout tile = new FrameLayout(getContext());
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFFDDDDDD);
        // A url that is not an existing file leaves the grey background. The file is decoded on
        // every render.
        Bitmap bitmap = item.url != null && new File(item.url).isFile() ? BitmapFactory.decodeFile(item.url) : null;
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
        tile.addView(image, new FrameLayout.LayoutParams(-1, -1));
        // The failed flag wins, so a failed item at 40% shows the retry text rather than 40%.
        if (item.failed || item.progress < 100) {
            TextView state = new TextView(getContext());
            state.setGravity(Gravity.CENTER);
            state.setTextColor(Color.WHITE);
            state.setBackgroundColor(0x99000000);
            state.setText(item.failed ? "重试" : item.progress + "%");
            tile.addView(state, new FrameLayout.LayoutParams(-1, -1));
        }
        TextView remove = new TextView(getContext());
        remove.setText("×");
        remove.setTextColor(Color.WHITE);
        remove.setBackgroundColor(0xCC333333);
        remove.setGravity(Gravity.CENTER);
        remove.setContentDescription("删除图片");
        remove.setOnClickListener(v -> {
            // ImageItem does not override `equals`, so this removes this exact object. The row is
            // re-rendered before the callback hears of the removal.
            images.remove(item);
            render();
            if (callback != null) {
                callback.onImageRemoved(item.url);
            }
        });
        tile.addView(remove, new FrameLayout.LayoutParams(dp(18), dp(18), Gravity.TOP | Gravity.END));
        tile.setOnClickListener(v -> {
            if (callback == null) {
                return;
            }
            // `index` is fixed when the tile is built and stays correct until the next render
            // rebuilds all tiles. In-progress items are not failed, so tapping them also asks for
            // a preview.
            if (item.failed) {
                callback.onError(index, item.url);
            } else {
                callback.onPreviewImage(index, item.url);
            }
        });
        return tile;
    }
}
