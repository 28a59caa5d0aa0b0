/*
 * Shows an image in a view clipped to an oval, with a light grey background that shows until the
 * image covers it; loading is left to the base image view.
 */
package com.garroto.hippo.uikit.avatar;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.garroto.hippo.uikit.image.HMTUrlImageView;

/**
 * 圆形头像：按地址显示用户头像，图片未到时是灰色圆底。
 */
public class HMAvatarView extends HMTUrlImageView {

    private static final int PLACEHOLDER_COLOR = 0xFFE5E5E5;

    public HMAvatarView(Context context) {
        this(context, null);
    }

    public HMAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PLACEHOLDER_COLOR);
        // Clipping to the outline cuts both background and image to the oval below, which is a
        // circle only when the view is square.
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval is taken from the view's current size each time the outline is
                // requested.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
    }

    public void setAvatarUrl(String url) {
        // Passes the address straight to the base class's setImageUrl.
        setImageUrl(url);
    }
}
