/*
 * Shows a single reminder image sized from the drawable's intrinsic size, the screen width and a
 * height limit. bindDrawable works out a width and height, writes them into the image view's
 * layout params, hands the drawable to the image view and reports whether it did so.
 */
package com.garroto.hippo.location.ui.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

import hema.location.DensityUtils;

public class NeighborhoodFreshGoodsReminderView extends FrameLayout {
    /**
     * When this holds an IpChange, init and bindDrawable pass a fixed key and their arguments to
     * ipc$dispatch instead of running their own bodies.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Set by init from the inflated layout and resized by bindDrawable.
     */
    public HMTUrlImageView imageView;

    public static Object ipc$super(NeighborhoodFreshGoodsReminderView neighborhoodFreshGoodsReminderView, String str, Object... objArr) throws InstantReloadException {
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/location/ui/pop/NeighborhoodFreshGoodsReminderView"));
    }

    public NeighborhoodFreshGoodsReminderView(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public NeighborhoodFreshGoodsReminderView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NeighborhoodFreshGoodsReminderView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            LayoutInflater.from(getContext()).inflate(R.layout.hm_address_neighborhood_fresh_goods_reminder, (ViewGroup) this, true);
            this.imageView = (HMTUrlImageView) findViewById(R.id.iv_tip);
            return;
        }
        ipChange.ipc$dispatch("fede197", new Object[]{this});
    }

    // Scales the drawable to fit the screen width and the given maximum height, keeping its aspect ratio.
    public boolean bindDrawable(Drawable drawable, int maxHeight) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("6f0542a1", new Object[]{this, drawable, new Integer(maxHeight)})).booleanValue();
        }
        // Returns false and changes nothing when the drawable is null, has no intrinsic size, or
        // the maximum height is not positive.
        int intrinsicWidth = drawable != null ? drawable.getIntrinsicWidth() : 0;
        int intrinsicHeight = drawable != null ? drawable.getIntrinsicHeight() : 0;
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0 || maxHeight <= 0) {
            return false;
        }
        // The width starts as a quarter of the intrinsic width taken as dp, at least 1, and capped
        // at the screen width less 48 dp. For a 1200x600 drawable that is 300 dp. If that converts
        // to 900 px and the screen allows more, width is 900 and scaledHeight is 900 * 600 / 1200
        // = 450.
        int width = Math.min(Math.max(1, DensityUtils.dp2px(intrinsicWidth / 4.0f)), Math.max(1, ScreenWidthUtil.getScreenWidth(getContext()) - DensityUtils.dp2px(48.0f)));
        int scaledHeight = Math.max(1, Math.round((width * intrinsicHeight) / (float) intrinsicWidth));
        // If the image is too tall, the height becomes maxHeight and the width follows the aspect ratio.
        // With maxHeight = 300 in the example above, the width is 1200 * 300 / 600 = 600.
        if (scaledHeight > maxHeight) {
            width = Math.max(1, Math.round((float) (intrinsicWidth * maxHeight) / intrinsicHeight));
        } else {
            // The scaled height fits, so it is kept, and maxHeight now holds the final height.
            // With maxHeight = 500 in the example, the view stays 900 by 450.
            maxHeight = scaledHeight;
        }
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        // Existing params are changed in place so their type and other settings are kept. Plain
        // ViewGroup params are created only when the view has none.
        if (layoutParams != null) {
            layoutParams.height = maxHeight;
            layoutParams.width = width;
            this.imageView.setLayoutParams(layoutParams);
        } else {
            this.imageView.setLayoutParams(new ViewGroup.LayoutParams(width, maxHeight));
        }
        this.imageView.updateImageDrawable(drawable);
        return true;
    }
}
