/*
 * Renders one coupon's value, threshold, title, store entry and validity into an inflated layout,
 * and picks the value format from couponDiscountType: a rate followed by 折, a shipping reduction
 * or 免运费, or a plain price. bindData first stops any running countdown, then either hides the
 * whole view or updates the children it manages, so the view can be rebound when reused. The
 * validity area follows the same three-way time rule as the activity view, except that outside the
 * last three days it shows activityTime as is. updateStairInfo later overwrites only the amount
 * and condition, and store clicks go to a StoreClickCallback registered with setCallback.
 */
package com.garroto.hippo.nbsearch.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.search.model.CouponInfo;
import com.garroto.hippo.uikit.HMCountDownView;
import com.garroto.hippo.uikit.price.HMPriceTextView;
import com.garroto.hippo.uikit.price.PriceFormatter;

import hema.location.ColorUtils;
import hema.location.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import mtopsdk.mtop.global.SDKUtils;

public class CouponInfoView extends FrameLayout {

    public static transient volatile IpChange $ipChange;

    private HMPriceTextView mCouponAmount;
    private TextView mCouponCondition;
    private TextView mCouponTitle;
    private View mCouponStore;
    private TextView mCouponCountDownTip;
    private HMCountDownView mCouponCountDown;
    private TextView mCouponRemainderTime;
    private TextView mCouponValidTime;

    public CouponInfoView(@NonNull Context context) {
        this(context, null);
    }

    public CouponInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_coupon_info, this, true);
        mCouponAmount = findViewById(R.id.search_coupon_amount);
        mCouponCondition = findViewById(R.id.search_coupon_condition);
        mCouponTitle = findViewById(R.id.search_coupon_title);
        ColorUtils.setFakeBold(mCouponTitle, true);
        mCouponStore = findViewById(R.id.search_coupon_store);
        mCouponCountDownTip = findViewById(R.id.search_coupon_count_down_tip);
        mCouponCountDown = findViewById(R.id.search_coupon_count_down);
        mCouponRemainderTime = findViewById(R.id.search_coupon_remainder_time);
        mCouponValidTime = findViewById(R.id.search_coupon_valid_time);
    }

    /**
     * The field is read at click time, not bind time, so setCallback may come before or after
     * bindData; while it is null, store clicks do nothing.
     */
    private StoreClickCallback mCallback;

    public void setCallback(StoreClickCallback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9d62f980", new Object[]{this, callback});
            return;
        }
        mCallback = callback;
    }

    public void bindData(CouponInfo info) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d22f0e61", new Object[]{this, info});
            return;
        }
        // Runs before any early return so a hidden or rebound view stops ticking toward a previous
        // bind's end time.
        mCouponCountDown.stop();

        if (info == null) {
            setVisibility(GONE);
            return;
        }

        // The type codes are compared as strings; any other value, including null, falls to the
        // plain-price case.
        boolean isDiscount = "16".equals(info.couponDiscountType);
        boolean isDiscountAmount = "20".equals(info.couponDiscountType);

        // The rate type needs discountRate > 0, the second type is shown whatever its amount, and
        // every other type needs amount > 0; a rate type with discountRate 0, for example, hides
        // the view.
        if ((isDiscount && info.discountRate <= 0) || (!isDiscount && !isDiscountAmount && info.amount <= 0)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        if (isDiscount) {
            // The 12dp size and fake bold apply to the unspanned text, here the trailing 折; the
            // number gets its own absolute pixel size from DensityUtils.toPx(52) through the span
            // below.
            mCouponAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mCouponAmount.getPaint().setFakeBoldText(true);
            String discount = PriceFormatter.format(info.discountRate, true);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(discount);
            builder.setSpan(new AbsoluteSizeSpan(DensityUtils.toPx(52), false), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Standard(0, 2dp) leaves the first line unindented and indents any following lines of
            // the number by 2dp.
            builder.setSpan(new LeadingMarginSpan.Standard(0, DensityUtils.dpToPx(2.0F)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = builder.length();
            builder.append(" ");
            // The space is sized at 2dp, which gives a narrow gap between the number and 折.
            builder.setSpan(new AbsoluteSizeSpan(2, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("折");
            mCouponAmount.setText(builder);
        } else if (isDiscountAmount) {
            mCouponAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mCouponAmount.getPaint().setFakeBoldText(true);
            // A positive amount shows 减¥, the formatted amount at 16dp and then 运费; zero or a
            // negative amount falls back to 免运费.
            if (info.amount > 0) {
                String discount = PriceFormatter.format(info.amount, true);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("减¥");
                int start = builder.length();
                builder.append(discount);
                builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(16.0F), false), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append("运费");
                mCouponAmount.setText(builder);
            } else {
                mCouponAmount.setText("免运费");
            }
        } else {
            // Ordinary coupons pass the raw amount to setPrice; the 12dp size and fake bold set by
            // the other branches are not undone here.
            mCouponAmount.setPrice(info.amount);
        }

        mCouponCondition.setText(info.startFeeInstruction);

        mCouponTitle.setText(info.couponTitle);

        // The store entry is hidden only when getCouponType() equals "6". Otherwise each bind
        // attaches a new listener, and on the hidden path the old listener stays on a view that is
        // GONE.
        if (!"6".equals(info.getCouponType())) {
            mCouponStore.setVisibility(VISIBLE);
            mCouponStore.setOnClickListener(new OnClickListener() {

                public transient volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                        return;
                    }
                    if (mCallback != null) {
                        mCallback.onStoreClick();
                    }
                }
            });
        } else {
            mCouponStore.setVisibility(GONE);
        }

        if (info.startTime > 0 && info.endTime > 0) {
            long now = SDKUtils.getCorrectionTimeMillis();
            // In the last three days: show remaining days until the final day, then a live countdown
            if (now >= info.startTime && now <= info.endTime && now >= info.endTime - 3 * 24 * 3600 * 1000L) {
                if (now > info.startTime && now >= info.endTime - 3 * 24 * 3600 * 1000L && now <= info.endTime - 24 * 3600 * 1000L) {
                    int days = (int) Math.ceil((info.endTime - now) / 1000d / 60d / 60d / 24d);
                    mCouponRemainderTime.setText(String.format(Locale.getDefault(), "剩%d天", days));
                    mCouponRemainderTime.setVisibility(VISIBLE);
                    // A new formatter is made on each call, using the same year.month.day
                    // hour:minute pattern in the default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
                    mCouponValidTime.setText(String.format(Locale.getDefault(), "有效期至%s", sdf.format(info.endTime)));
                    mCouponValidTime.setVisibility(VISIBLE);
                    mCouponCountDownTip.setVisibility(GONE);
                    mCouponCountDown.setVisibility(GONE);
                } else {
                    mCouponRemainderTime.setVisibility(GONE);
                    mCouponValidTime.setVisibility(GONE);
                    mCouponCountDownTip.setVisibility(VISIBLE);
                    mCouponCountDown.setVisibility(VISIBLE);
                    // Setting the end time before start() makes the countdown target this coupon's
                    // endTime.
                    mCouponCountDown.setEndTime(info.endTime);
                    mCouponCountDown.start();
                }
            } else {
                mCouponCountDownTip.setVisibility(GONE);
                mCouponCountDown.setVisibility(GONE);
                mCouponRemainderTime.setVisibility(GONE);
                // Outside the window, activityTime is shown as is rather than as a formatted
                // range.
                if (!TextUtils.isEmpty(info.activityTime)) {
                    mCouponValidTime.setText(info.activityTime);
                    mCouponValidTime.setVisibility(VISIBLE);
                } else {
                    mCouponValidTime.setVisibility(GONE);
                }
            }
        } else {
            mCouponCountDownTip.setVisibility(GONE);
            mCouponCountDown.setVisibility(GONE);
            mCouponRemainderTime.setVisibility(GONE);
            if (!TextUtils.isEmpty(info.activityTime)) {
                mCouponValidTime.setText(info.activityTime);
                mCouponValidTime.setVisibility(VISIBLE);
            } else {
                mCouponValidTime.setVisibility(GONE);
            }
        }
    }

    /**
     * Overwrites the amount with a plain price and replaces the condition text, whatever
     * couponDiscountType the last bind used; visibility and the countdown are left untouched.
     */
    public void updateStairInfo(long price, String condition) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a3476f19", new Object[]{this, price, condition});
            return;
        }
        mCouponAmount.setPrice(price);
        mCouponCondition.setText(condition);
    }

    @Override
    public void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3896b092", new Object[]{this});
            return;
        }
        // Stopping on detach keeps the countdown from running for a view that is off screen; a
        // reattached view needs a fresh bindData to start it again.
        super.onDetachedFromWindow();
        mCouponCountDown.stop();
    }

    /**
     * Called only when the store entry is visible and tapped, and only if a callback has been set.
     */
    public interface StoreClickCallback {

        void onStoreClick();
    }
}
