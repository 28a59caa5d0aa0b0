// Stand-in for the URL image view: an ImageView that shows an image given by URL. A local file
// (a path or file:// URL) is decoded and shown; any other URL keeps the placeholder, since no image
// is fetched here. Shape features clip the view to their rounded outline.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.feature.features.ImageShapeFeature;

public class TUrlImageView extends ImageView {

    private String imageUrl;
    private int placeholderResId;
    private int errorResId;
    private boolean fadeIn = true;
    private boolean skipAutoSize;
    private PhenixOptions phenixOptions;
    private ImageShapeFeature shapeFeature;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Called once at start so views can follow activity lifecycles; nothing to follow here. */
    public static void registerActivityCallback(android.app.Application application) {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
        Bitmap bitmap = null;
        if (url != null && !url.isEmpty()) {
            String path = url.startsWith("file://") ? Uri.parse(url).getPath() : (url.startsWith("/") ? url : null);
            if (path != null) {
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null && errorResId != 0) {
                    setImageResource(errorResId);
                    return;
                }
            }
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else if (placeholderResId != 0) {
            setImageResource(placeholderResId);
        } else {
            setImageDrawable(null);
        }
    }

    /** Loads with the given options; the stand-in loads the picture as setImageUrl does. */
    public void setImageUrl(String url, com.taobao.uikit.extend.feature.features.a_2 options) {
        setImageUrl(url);
    }

    public void setPlaceHoldImageResId(int resId) {
        this.placeholderResId = resId;
        if (getDrawable() == null && resId != 0) {
            setImageResource(resId);
        }
    }

    public void setErrorImageResId(int resId) {
        this.errorResId = resId;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setSkipAutoSize(boolean skip) {
        this.skipAutoSize = skip;
    }

    public void setPhenixOptions(PhenixOptions options) {
        this.phenixOptions = options;
    }

    public void addFeature(ImageShapeFeature feature) {
        this.shapeFeature = feature;
        final float radius = feature.getShape() == 0 ? 0 : feature.getCornerRadius();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(radius > 0);
    }

    public void removeFeature(Class<?> featureClass) {
        if (featureClass.isInstance(shapeFeature)) {
            shapeFeature = null;
            setClipToOutline(false);
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
    }
}
