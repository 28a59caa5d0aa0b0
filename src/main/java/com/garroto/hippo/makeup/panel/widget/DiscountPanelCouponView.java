/*
 * Renders one coupon card from a fastjson JSONObject and keeps it in step with the coupon's
 * integer status. setCouponData stores the data, presenter and listener, fills in the value, title
 * and background, then lays out the date area and the button. updateCouponBtnStatus later rewrites
 * fields in that same stored object and reruns setCouponBtn, so the JSONObject is shared and
 * changed in place. Status 0 makes the button clickable and is reported to the presenter as
 * available, status 2 dims the card, and status -1 suppresses the short-expiry tag and the
 * countdown. Apply clicks and countdown expiry go back through CouponActionListener.
 */
package com.garroto.hippo.makeup.panel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.HMCountDownView;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

import hema.location.ClickListenerWrapper;
import hema.location.CouponPresenter;
import hema.location.DateFormatter;
import hema.location.DensityUtils;
import hema.location.ImageLoader2;

import mtopsdk.mtop.global.SDKUtils;

/**
 * 折扣凑单弹窗中的单个优惠券视图
 */
public class DiscountPanelCouponView extends LinearLayout {

    /**
     * Every constructor calls initView, so the child view fields are set however the view is
     * created.
     */
    public DiscountPanelCouponView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DiscountPanelCouponView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DiscountPanelCouponView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DiscountPanelCouponView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Child views found in initView; findViewById gives null for an id the layout lacks, which the
     * setText and image helpers check before use.
     */
    private View leftView;
    private View rightView;
    private HMTUrlImageView couponTagIcon;
    private TextView couponValueFrontTag;
    private TextView couponValue;
    private TextView couponValueEndTag;
    private TextView couponValueDec;
    private HMTUrlImageView couponTitleIcon;
    private TextView couponTitle;
    private TextView couponDateDec;
    private TextView couponDateDayTips;
    private TextView couponDate;
    private HMCountDownView couponDateCountDownView;
    private TextView couponBtn;

    /**
     * Set by setCouponData and read again by setCouponBtn, setCouponDate and
     * updateCouponBtnStatus.
     */
    private JSONObject mCouponData;
    private CouponPresenter mPresenter;
    private CouponActionListener mOnApplyCouponClickListener;

    public void initView() {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.discount_panel_coupon_layout, this);

        leftView = findViewById(R.id.panel_coupon_left_view);
        rightView = findViewById(R.id.panel_coupon_right_view);
        // 初始化券面值宽度占比
        double couponValueViewWidth = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(24.0F)) * 0.2;
        // The left value column is 20% of the screen width minus 24dp; if the screen is 1080 px
        // and dp2px(24) is 72, that is (1080 - 72) * 0.2 = 201.6, cut to 201 px by the int cast.
        ViewGroup.LayoutParams layoutParams = leftView.getLayoutParams();
        layoutParams.width = (int) couponValueViewWidth;
        leftView.setLayoutParams(layoutParams);

        couponTagIcon = findViewById(R.id.panel_coupon_tag_icon);
        couponValueFrontTag = findViewById(R.id.panel_coupon_value_front_tag);
        couponValue = findViewById(R.id.panel_coupon_value);
        couponValueEndTag = findViewById(R.id.panel_coupon_value_end_tag);
        couponValueDec = findViewById(R.id.panel_coupon_value_dec);
        couponTitleIcon = findViewById(R.id.panel_coupon_title_icon);
        couponTitle = findViewById(R.id.panel_coupon_title);
        couponDateDayTips = findViewById(R.id.panel_coupon_date_day_tips);
        couponDateDec = findViewById(R.id.panel_coupon_date_dec);
        couponDate = findViewById(R.id.panel_coupon_date);
        couponDateCountDownView = findViewById(R.id.panel_coupon_date_count_down);
        couponBtn = findViewById(R.id.panel_coupon_right_btn);
    }

    /**
     * 初始化优惠券数据
     *
     * @param couponData 优惠券数据
     */
    public void setCouponData(CouponPresenter presenter, JSONObject couponData, CouponActionListener listener) {
        // Data and presenter are stored even when the data is null, but the listener is replaced
        // and the views redrawn only for non-null data.
        mCouponData = couponData;
        mPresenter = presenter;
        if (mCouponData == null) {
            return;
        }
        mOnApplyCouponClickListener = listener;

        // Status 2 dims the whole card to half opacity; any other status restores full opacity.
        int status = couponData.getIntValue("status");
        boolean isUsed = status == 2;
        setAlpha(isUsed ? 0.5f : 1f);

        // An empty icon URL hides the icon view instead of leaving an old image.
        setImageUrlByBitmapAutoWidth(couponTagIcon, couponData.getString("couponTagIcon"));

        String couponBgUrl = couponData.getString("couponBgUrl");
        // The background loads asynchronously and is replaced only on success with a non-null
        // drawable; on failure the current background stays.
        if (!TextUtils.isEmpty(couponBgUrl)) {
            ImageLoader2.load(couponBgUrl, getContext(), new ImageLoader2.ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Drawable drawable) {
                    if (drawable != null) {
                        setBackground(drawable);
                    }
                }

                @Override
                public void onFailure(String url) {

                }
            });
        }

        String couponColor = couponData.getString("couponColor");

        int discountType = couponData.getIntValue("discountType");
        String discountValue = couponData.getString("discountValue");
        String frontTag = "";
        String endTag = "";
        // discountType 3 shows a trailing 折 after the value; any other type shows a leading ￥, and
        // the empty tag is hidden by setText.
        if (discountType == 3) {
            endTag = "折";
        } else {
            frontTag = "￥";
        }

        String couponDecStr = couponData.getString("couponDesc");

        setText(couponColor, couponValueFrontTag, frontTag);
        setText(couponColor, couponValueEndTag, endTag);
        setText(couponColor, couponValue, discountValue);
        setText(couponColor, couponValueDec, couponDecStr);
        // The description uses the coupon colour, drawn at half opacity.
        couponValueDec.setAlpha(0.5f);

        setImageUrlByBitmapAutoWidth(couponTitleIcon, couponData.getString("couponTitleIcon"));
        // An empty colour string leaves the title's existing text colour unchanged.
        setText("", couponTitle, couponData.getString("couponTitle"));

        setCouponDate();
        setCouponBtn();
    }

    /**
     * 设置按钮
     */
    public void setCouponBtn() {
        // Reads everything from mCouponData, so it can be rerun after updateCouponBtnStatus
        // changes the stored fields.
        if (mCouponData == null) {
            return;
        }

        int status = mCouponData.getIntValue("status");
        if (mPresenter != null) {
            // Only status 0 is reported to the presenter as available.
            mPresenter.updateCouponAvailable(status == 0);
        }
        boolean isUsed = status == 2;

        String btnStartColor = mCouponData.getString("couponBtnStartColor");
        String btnEndColor = mCouponData.getString("couponBtnEndColor");
        setGradientDrawable(couponBtn, 4, btnStartColor, btnEndColor);

        // Status 0 shows the right side fully opaque and statuses other than 0 and 2 at 0.3;
        // status 2 leaves the right side's alpha as it was.
        if (status == 0) {
            rightView.setAlpha(1f);
        } else if (!isUsed) {
            rightView.setAlpha(0.3f);
        }

        String btnText = mCouponData.getString("couponBtnText");
        String btnTextColor = mCouponData.getString("couponBtnTextColor");
        // Without button text the whole right section is hidden, which also removes its click
        // target.
        if (TextUtils.isEmpty(btnText)) {
            rightView.setVisibility(GONE);
        } else {
            rightView.setVisibility(VISIBLE);
            setText(btnTextColor, couponBtn, btnText);
        }

        // The click handler uses the status captured when this listener was set, so only a coupon
        // that was status 0 at that time sends its mtopParams object; each rerun installs a new
        // listener with the new status.
        rightView.setOnClickListener(new ClickListenerWrapper(200L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 0 && mOnApplyCouponClickListener != null) {
                    mOnApplyCouponClickListener.onApplyCoupon(mCouponData.getJSONObject("mtopParams"));
                }
            }
        }));
    }

    /**
     * 更新优惠券状态
     */
    public void updateCouponBtnStatus(int status) {
        if (mCouponData == null) {
            return;
        }
        // An unchanged status returns at once, so repeated updates with the same value do nothing.
        if (status == mCouponData.getIntValue("status")) {
            return;
        }
        // Writing into the shared mCouponData lets setCouponBtn and later redraws see the new
        // status.
        mCouponData.put("status", status);

        // 更新“按钮”
        if (status == 2) {
            // Status 2 overwrites the button with grey colours, the 已抢光 text and white text
            // colour, and dims the card.
            mCouponData.put("couponBtnStartColor", "#9D9D9D");
            mCouponData.put("couponBtnEndColor", "#9D9D9D");
            mCouponData.put("couponBtnText", "已抢光");
            mCouponData.put("couponBtnTextColor", "#FFFFFF");
            setAlpha(0.5f);
        } else if (status == 1) {
            // Status 1 changes only the button text; other statuses keep the current button
            // fields.
            mCouponData.put("couponBtnText", "已领");
        }
        // Only the button area is redrawn here; the date texts and countdown keep their current
        // state.
        setCouponBtn();
    }

    /**
     * Draws a rectangle with a left-to-right two-colour gradient and a corner radius given in dp;
     * passing the same colour twice gives a solid fill, as the day tag does.
     */
    private void setGradientDrawable(View view, int radius, String colorStart, String colorEnd) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(colorStart), Color.parseColor(colorEnd)});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DensityUtils.dp2px((float) radius));
        view.setBackground(drawable);
    }

    /**
     * 设置过期时间UI相关
     */
    private void setCouponDate() {
        if (mCouponData == null) {
            return;
        }
        int status = mCouponData.getIntValue("status");
        // Status -1 suppresses the day tag and the countdown and shows the date in grey.
        boolean beforeSatisfied = status == -1;
        String couponColor = mCouponData.getString("couponColor");
        long dateTime = mCouponData.getLongValue("couponDateTime");
        // Milliseconds left until couponDateTime, measured against
        // SDKUtils.getCorrectionTimeMillis(); zero or less means the end time is already reached.
        long countDownTime = dateTime - SDKUtils.getCorrectionTimeMillis();
        String date = DateFormatter.format("yyyy.MM.dd HH:mm", dateTime);

        int day = mCouponData.getIntValue("couponDateDay");
        // With 1 to 3 days left the tag shows, for example, 剩2天 in bold white on a coupon-coloured
        // block with 2dp side padding, and the date text takes the coupon colour.
        if (day > 0 && day <= 3 && !beforeSatisfied) {
            setText("#FFFFFF", couponDateDayTips, "剩" + day + "天");
            couponDateDayTips.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            couponDateDayTips.setPadding(DensityUtils.dp2px(2.0F), 0, DensityUtils.dp2px(2.0F), 0);
            setGradientDrawable(couponDateDayTips, 2, couponColor, couponColor);

            setText(couponColor, couponDateDec, "有效期至");
            setText(couponColor, couponDate, date);
        } else {
            // The empty text hides the tag, and weight and padding are reset so a view drawn
            // earlier in the tag style returns to plain style.
            setText("#FFFFFF", couponDateDayTips, "");
            couponDateDayTips.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            couponDateDayTips.setPadding(0, 0, 0, 0);

            // More than 3 days, or status -1, shows the date in grey; a day count of 0 or less
            // hides both date texts.
            if (day > 3 || beforeSatisfied) {
                setText("#999999", couponDateDec, "有效期至");
                setText("#999999", couponDate, date);
            } else {
                setText("#999999", couponDateDec, "");
                setText("#999999", couponDate, "");
            }
        }

        // 一天内显示倒计时
        if (countDownTime <= DateUtils.DAY_IN_MILLIS && !beforeSatisfied) {
            // With 24 hours or less left and status not -1, the countdown overrides the date texts
            // set above, showing 仅剩 and hiding the date; for example an end time 2 hours ahead
            // gives 7,200,000 ms, within the 86,400,000 ms limit.
            couponDateCountDownView.setPointColor(Color.parseColor(couponColor));
            couponDateCountDownView.setTextBgColor(Color.parseColor(couponColor));
            couponDateCountDownView.updateTextStyleNow();
            couponDateCountDownView.setVisibility(View.VISIBLE);
            couponDateCountDownView.setEndTime(dateTime);
            setText(couponColor, couponDateDec, "仅剩");
            setText(couponColor, couponDate, "");
            // An end time already reached shows the countdown but neither starts it nor attaches
            // the finish listener.
            if (countDownTime <= 0) {
                return;
            }
            couponDateCountDownView.start();
            couponDateCountDownView.setCountDownListener(new HMCountDownView.CountDownListener() {
                @Override
                public void onCountDownFinish() {
                    // On finish the coupon is reported unavailable to the presenter and the
                    // listener gets the status captured when the date was laid out, with empty tip
                    // text.
                    DialogToast.show("券已过期");
                    if (mPresenter != null) {
                        mPresenter.updateCouponAvailable(false);
                    }
                    if (mOnApplyCouponClickListener != null) {
                        mOnApplyCouponClickListener.onStatusChanged(status, "");
                    }
                }
            });
        } else {
            // More than a day left, or status -1, hides the countdown.
            couponDateCountDownView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置图片url，以及自动设置宽度
     */
    private void setImageUrlByBitmapAutoWidth(HMTUrlImageView view, String url) {
        if (view == null) {
            return;
        }
        // An empty URL hides the view; a non-empty one shows it again and loads the image.
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setImageUrlByBitmapAutoWidth(url);
        }
    }

    /**
     * 设置文本，以及文本颜色
     */
    private void setText(String colorStr, TextView view, String title) {
        if (view == null) {
            return;
        }
        // The text is set first, so empty text hides the view while the colour is still applied.
        setText(view, title);
        // An empty or unparseable colour string is skipped and the view keeps its current colour.
        try {
            if (!TextUtils.isEmpty(colorStr)) {
                view.setTextColor(Color.parseColor(colorStr));
            }
        } catch (Exception ignore) {
        }
    }

    private void setText(TextView view, String text) {
        if (view == null) {
            return;
        }
        // Null or empty text hides the view and non-empty text shows it again, so views switch
        // visibility on each redraw.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Callbacks to the panel owner: onApplyCoupon receives the coupon's mtopParams object, and
     * onStatusChanged is called here only when the countdown finishes.
     */
    public interface CouponActionListener {
        /**
         * 点击领券按钮回调
         */
        void onApplyCoupon(JSONObject object);

        /**
         * 优惠券状态变更
         */
        void onStatusChanged(int status, String tipText);
    }
}
