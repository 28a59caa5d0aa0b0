/*
 * Adds a success callback and sizing by image aspect ratio to TUrlImageView. setImageUrl marks its
 * URL as pending; the next non-null drawable set through setImageDrawable clears it and runs
 * onImageArrived, which resizes the view in either auto mode and then calls the listener with the
 * URL and the bitmap drawable, if any.
 */
package com.garroto.hippo.uikit.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import hema.location.ImageListener;
import hema.location.ImageSuccessEvent;

/**
 * 网络图片视图：在 TUrlImageView 上加图片到达回调，以及按图片宽高比自动定宽。
 */
public class HMTUrlImageView extends TUrlImageView {

    private ImageListener<? super ImageSuccessEvent> successListener;
    private boolean autoWidth;
    /** 按宽高比定高时的宽度，0 为不定高 */
    private int autoHeightWidth;
    /** 已开始加载、图片尚未到达的地址 */
    private String loadingUrl;

    public HMTUrlImageView(Context context) {
        super(context);
    }

    public HMTUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HMTUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 图片设上后的回调（ImageSuccessEvent 带上图片）；传 null 取消 */
    public HMTUrlImageView succListener(ImageListener<? super ImageSuccessEvent> listener) {
        this.successListener = listener;
        return this;
    }

    @Override
    public void setImageUrl(String url) {
        loadingUrl = url;
        super.setImageUrl(url);
    }

    /** 加载的图片到达时设上：此时回调并定宽高（占位图不经这里） */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // A null drawable keeps the URL pending; clearing it before onImageArrived makes the
        // callback run once per load.
        super.setImageDrawable(drawable);
        String url = loadingUrl;
        if (drawable != null && url != null) {
            loadingUrl = null;
            onImageArrived(url, drawable);
        }
    }

    /** 按图片宽高比、以当前高度定宽 */
    public void setImageUrlByBitmapAutoWidth(String url) {
        autoWidth = true;
        setImageUrl(url);
    }

    /** 按图片宽高比、以给定宽度定高 */
    public void setImageUrlByBitmapAutoHeight(String url, int width) {
        autoHeightWidth = width;
        setImageUrl(url);
    }

    /** 直接换成给定的图片 */
    public void updateImageDrawable(Drawable drawable) {
        // Cleared first so the setImageDrawable call below reports nothing; the one report comes
        // from the explicit call with the URL getImageUrl gives.
        loadingUrl = null;
        setImageDrawable(drawable);
        if (drawable != null) {
            onImageArrived(getImageUrl(), drawable);
        }
    }

    private void onImageArrived(String url, Drawable drawable) {
        if (autoWidth && drawable.getIntrinsicHeight() > 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Only a fixed height counts, since WRAP_CONTENT and MATCH_PARENT are negative. Height
            // 60 and a 200 by 100 image give width 120.
            if (lp != null && lp.height > 0) {
                lp.width = lp.height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                setLayoutParams(lp);
            }
        }
        if (autoHeightWidth > 0 && drawable.getIntrinsicWidth() > 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.width = autoHeightWidth;
                // Width 300 and a 200 by 100 image give height 150; integer division drops any
                // fraction.
                lp.height = autoHeightWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                setLayoutParams(lp);
            }
        }
        if (successListener != null) {
            successListener.onHappen(new ImageSuccessEvent(url,
                    drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null));
        }
    }
}
