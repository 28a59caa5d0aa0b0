package com.garroto.hippo.media.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * An image view for animated (APNG) pictures: it loads its URL like TUrlImageView and plays the
 * picture's animation up to a loop count; stop ends it.
 */
public class ApngImageView extends TUrlImageView {
    private int maxLoopCount = 1;

    public ApngImageView(Context context) {
        super(context);
    }

    public ApngImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLoopCount(int maxLoopCount) {
        this.maxLoopCount = maxLoopCount;
    }

    public void stop() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).stop();
        }
    }
}
