/*
 * Renders an image slot: createView wraps a URL image view in a shadow layout, and bindView later
 * sets that image's URL from the JSON content field and applies the optional style keys scaleType,
 * cornerRadius and alpha. bindView relies on the view shape that createView produces.
 * parseScaleType maps style strings to scale types, and isImageUrl separately checks for http(s)
 * links ending in a common image extension.
 */
package hema.location;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.common.ui.HMShadowLayout;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

import java.util.Locale;

public class ImageSlotRenderer implements SlotRenderer {
    public static transient volatile IpChange $ipChange;

    @Override
    @NonNull
    public View createView(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (View) ipChange.ipc$dispatch("876fa4a2", new Object[]{this, context});
        }
        HMShadowLayout shadow = new HMShadowLayout(context);
        HMTUrlImageView image = new HMTUrlImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // bindView expects the image at child index 0.
        shadow.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return shadow;
    }

    @Override
    public void bindView(@NonNull View view, @NonNull JSONObject data, SlotContext request) {
        IpChange ipChange = $ipChange;
        HMTUrlImageView image = null;
        int cornerRadius = 0;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("e559ea5b", new Object[]{this, view, data, request});
            return;
        }
        // Any view other than createView's layout with the image as its first child turns this
        // bind into a no-op.
        HMShadowLayout shadow = view instanceof HMShadowLayout ? (HMShadowLayout) view : null;
        if (shadow == null) {
            return;
        }
        if (shadow.getChildCount() > 0 && (shadow.getChildAt(0) instanceof HMTUrlImageView)) {
            image = (HMTUrlImageView) shadow.getChildAt(0);
        }
        if (image == null) {
            return;
        }
        // A missing style or scaleType falls back to "centercrop", which parseScaleType maps to
        // CENTER_CROP.
        String scaleType = data.getJSONObject("style") != null && data.getJSONObject("style").containsKey("scaleType") ? data.getJSONObject("style").getString("scaleType") : "centercrop";
        image.setScaleType(parseScaleType(scaleType));
        image.setImageUrl(data.getString("content"));
        if (data.getJSONObject("style") != null && data.getJSONObject("style").containsKey("cornerRadius")) {
            cornerRadius = data.getJSONObject("style").getIntValue("cornerRadius");
        }
        if (cornerRadius > 0) {
            // The value is halved twice before conversion, so cornerRadius 8 becomes 4.0 and then
            // dpToPx(2.0); zero or negative leaves the layout's radius unchanged.
            float radiusVal = cornerRadius / 2.0f;
            shadow.setCornerRadius(DensityUtils.dpToPx(radiusVal / 2.0f));
        }
        // Alpha defaults to fully opaque when style or its alpha key is absent.
        image.setAlpha(data.getJSONObject("style") != null && data.getJSONObject("style").containsKey("alpha") ? data.getJSONObject("style").getFloat("alpha").floatValue() : 1.0f);
    }

    private static ImageView.ScaleType parseScaleType(String value) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ImageView.ScaleType) ipChange.ipc$dispatch("d078031d", new Object[]{value});
        }
        // A null value gives FIT_XY, while any unrecognised string, including an empty one, gives
        // CENTER_CROP.
        if (value == null) {
            return ImageView.ScaleType.FIT_XY;
        }
        // Locale.US keeps lowercasing independent of the device locale; under a Turkish locale
        // "FITXY" would lower to a dotless i and miss the fitxy case.
        String lower = value.toLowerCase(Locale.US);
        switch (lower) {
            case "centerinside":
                return ImageView.ScaleType.CENTER_INSIDE;
            case "fitcenter":
                return ImageView.ScaleType.FIT_CENTER;
            case "fitxy":
                return ImageView.ScaleType.FIT_XY;
            default:
                return ImageView.ScaleType.CENTER_CROP;
        }
    }

    public static boolean isImageUrl(String value) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("f3a64c36", new Object[]{value})).booleanValue();
        }
        if (value == null) {
            return false;
        }
        // Matching is case-insensitive and ignores surrounding whitespace, but the extension must
        // end the string, so a value ending in .png?w=1 returns false.
        String lower = value.toLowerCase(Locale.US).trim();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return false;
        }
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp") || lower.endsWith(".gif") || lower.endsWith(".svg");
    }
}
