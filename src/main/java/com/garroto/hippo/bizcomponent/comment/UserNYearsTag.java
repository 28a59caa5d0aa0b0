/*
 * Shows a small rounded tag next to a comment author. It appears either as a membership badge
 * whose text comes from a JSON object passed to setData, or as a plain remote image passed to
 * setImageUrl. The constructors call initView, which adds a centered TextView once. The image view
 * is created lazily by whichever setter runs first and is then shared by both. Each setter
 * rewrites the image size, the background and the text visibility, so they can be called in either
 * order and the last call decides the look.
 */
package com.garroto.hippo.bizcomponent.comment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.common.ui.HMShadowLayout;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

import hema.location.DeviceUtils2;
import hema.location.DensityUtils;

public class UserNYearsTag extends HMShadowLayout {

    /**
     * When a handler is installed here, each method below forwards its call to it and skips its
     * own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Base text size in dip before any font scale is applied.
     */
    private static final int DEFAULT_TEXT_SIZE = 10;

    private HMTUrlImageView hmtUrlImageView;

    /**
     * n年老用户提示 文字
     */
    private TextView userNYearsTv;

    public UserNYearsTag(Context context) {
        this(context, null);
    }

    public UserNYearsTag(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserNYearsTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Builds the text child. With font scaling reported on by DeviceUtils2, the size becomes 10
     * times the scale (for example 10 × 1.2 = 12 dip) and long text is cut to one line with an
     * ellipsis; otherwise it stays at 10 dip.
     */
    private void initView() {
        IpChange $ipChange = UserNYearsTag.$ipChange;
        if($ipChange instanceof IpChange){$ipChange.ipc$dispatch("ce529ddc",new Object[]{this});return;}
        setForegroundGravity(Gravity.CENTER_VERTICAL);
        userNYearsTv = new TextView(getContext());
        if (DeviceUtils2.isFontScaleEnabled()) {
            userNYearsTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE * DeviceUtils2.getFontScale());
            userNYearsTv.setSingleLine(true);
            userNYearsTv.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            userNYearsTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
        }
        userNYearsTv.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_333333));
        userNYearsTv.setGravity(Gravity.CENTER);
        addView(userNYearsTv);
        setCornerRadius(DensityUtils.dp2px(4));
    }

    /**
     * Hides the tag when the object is null, when it lacks either the member key or the userYears
     * key, or when both values are empty. A present key with only one empty value still shows the
     * tag.
     */
    public void setData(JSONObject jsonObject) {
        IpChange $ipChange = UserNYearsTag.$ipChange;
        if($ipChange instanceof IpChange){$ipChange.ipc$dispatch("d09acf9d",new Object[]{this, jsonObject});return;}

        if (jsonObject == null) {
            setVisibility(GONE);
            return;
        }

        if (!jsonObject.containsKey("member") || !jsonObject.containsKey("userYears")) {
            setVisibility(GONE);
            return;
        }
        String userYears = jsonObject.getString("userYears");
        String member = jsonObject.getString("member");
        if (TextUtils.isEmpty(member) && TextUtils.isEmpty(userYears)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The icon is made at 18×14 dp on first use. The size is set again below because
        // setImageUrl may have changed it to wrap width and 12 dp.
        if (hmtUrlImageView == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(18), DensityUtils.dp2px(14));
            hmtUrlImageView = new HMTUrlImageView(getContext());
            addView(hmtUrlImageView, layoutParams);
        }
        FrameLayout.LayoutParams imageViewLayoutParams = (FrameLayout.LayoutParams) hmtUrlImageView.getLayoutParams();
        imageViewLayoutParams.width = DensityUtils.dp2px(18);
        imageViewLayoutParams.height = DensityUtils.dp2px(14);
        hmtUrlImageView.setLayoutParams(imageViewLayoutParams);
        // Clears any load-success callback left over from earlier use before a new icon loads.
        hmtUrlImageView.succListener(null);
        hmtUrlImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Undoes what setImageUrl changed by showing the text again and restoring the white
        // background and the 4 dp corners.
        if (userNYearsTv != null) {
            userNYearsTv.setVisibility(VISIBLE);
            setLayoutBackground(Color.WHITE);
            setCornerRadius(DensityUtils.dp2px(4));
            // The cast relies on the parent giving its children FrameLayout.LayoutParams.
            FrameLayout.LayoutParams textViewLayoutParams = (FrameLayout.LayoutParams) userNYearsTv.getLayoutParams();
            // Gold and diamond both show the icon and push the text 16 dp from the start so it
            // clears the 18 dp-wide icon. They differ only in gradient and text color. An empty
            // year text falls back to the word 会员.
            if ("gold".equals(member)) {
                hmtUrlImageView.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN01zGmBBG1Uirtr19Dug_!!6000000002552-2-tps-136-112.png");
                textViewLayoutParams.setMarginStart(DensityUtils.dp2px(16));
                textViewLayoutParams.setMarginEnd(DensityUtils.dp2px(3));
                setGradientColor(0, Color.parseColor("#FAF0E0"), Color.parseColor("#F4D0AB"));
                userNYearsTv.setTextColor(Color.parseColor("#522F0C"));
                if (TextUtils.isEmpty(userYears)) {
                    userYears = "会员";
                }
                hmtUrlImageView.setVisibility(VISIBLE);
            } else if ("diamond".equals(member)) {
                hmtUrlImageView.setImageUrl("https://gw.alicdn.com/imgextra/i4/O1CN01hW9vu81uhCT1hpCYk_!!6000000006068-2-tps-136-112.png");
                textViewLayoutParams.setMarginStart(DensityUtils.dp2px(16));
                textViewLayoutParams.setMarginEnd(DensityUtils.dp2px(3));
                setGradientColor(0, Color.parseColor("#6B68B8"), Color.parseColor("#474780"));
                userNYearsTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                if (TextUtils.isEmpty(userYears)) {
                    userYears = "会员";
                }
                hmtUrlImageView.setVisibility(VISIBLE);
            } else {
                hmtUrlImageView.setVisibility(GONE);
                textViewLayoutParams.setMarginStart(DensityUtils.dp2px(3));
                textViewLayoutParams.setMarginEnd(DensityUtils.dp2px(3));
                setGradientColor(0, Color.parseColor("#FFF0BF"), Color.parseColor("#FFE9C5"));
                userNYearsTv.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_333333));
            }
            userNYearsTv.setText(userYears);
            userNYearsTv.setLayoutParams(textViewLayoutParams);
        }
    }

    /**
     * Turns the tag into a bare image: no background, text hidden, and the image at wrap width, 12
     * dp tall, with 2 dp corners. A later setData restores the text layout.
     */
    public void setImageUrl(String imageUrl) {
        IpChange $ipChange = UserNYearsTag.$ipChange;
        if($ipChange instanceof IpChange){$ipChange.ipc$dispatch("cec106a7",new Object[]{this, imageUrl});return;}

        setLayoutBackground(0);
        if (userNYearsTv != null) {
            userNYearsTv.setVisibility(GONE);
        }
        if (hmtUrlImageView == null) {
            hmtUrlImageView = new HMTUrlImageView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(12));
            addView(hmtUrlImageView, layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = hmtUrlImageView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = DensityUtils.dp2px(12);
            hmtUrlImageView.setLayoutParams(layoutParams);
        }
        hmtUrlImageView.setVisibility(VISIBLE);
        hmtUrlImageView.setImageUrl(imageUrl);
        setCornerRadius(DensityUtils.dp2px(2));
    }

    /**
     * Maps a method name to a super call for the patch handler. No names are handled here, so
     * every call throws InstantReloadException.
     */
    public static Object ipc$super(UserNYearsTag tag, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/bizcomponent/comment/UserNYearsTag"));
    }
}
