package com.garroto.hippo.uikit.avatar;

import android.content.Context;
import android.util.AttributeSet;

import com.garroto.hippo.uikit.image.HMTUrlImageView;

/**
 * A user's round head picture, loaded from its link.
 */
public class HMAvatarView extends HMTUrlImageView {

    public HMAvatarView(Context context) {
        super(context);
    }

    public HMAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatarUrl(String url) {
        setImageUrl(url);
    }
}
