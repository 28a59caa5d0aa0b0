/*
 * Binds a CouponInfo's activity fields into an inflated layout of tag, icon, title, rule link,
 * description and time views, and hides the whole view when the info, its activityId or its
 * activityTitle is missing. bindData is the only entry point, and it explicitly shows or hides
 * each optional child on every call so a reused view carries nothing over. Cash-gift mode shows a
 * description instead of the info layout. Other modes pick a time display from startTime, endTime
 * and the corrected clock: a remaining-days count, a live countdown or a static valid-time line.
 */
package com.garroto.hippo.nbsearch.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.search.model.CouponInfo;
import com.garroto.hippo.uikit.HMCountDownView;

import hema.location.ColorUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import mtopsdk.mtop.global.SDKUtils;

public class ActivityInfoView extends FrameLayout {

    /**
     * When set, each method hands its call and arguments to it and returns without running its own
     * body.
     */
    public static transient volatile IpChange $ipChange;

    private final TextView mActivityTag;
    private final TUrlImageView mActivityTagIcon;
    private final TextView mActivityTitle;
    private final ViewGroup mActivityRuleLayout;
    private final TextView mActivityRuleText;
    private final View mActivityRuleIcon;
    private final ViewGroup mActivityInfoLayout;
    private final TextView mActivityCountDownTip;
    private final HMCountDownView mActivityCountDown;
    private final TextView mActivityRemainderTime;
    private final TextView mActivityValidTime;
    private final TextView mActivityDesc;

    public ActivityInfoView(@NonNull Context context) {
        this(context, null);
    }

    public ActivityInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout; the findViewById lookups below depend on running after this.
        LayoutInflater.from(context).inflate(R.layout.layout_activity_info, this, true);
        mActivityTag = findViewById(R.id.search_activity_tag);
        mActivityTagIcon = findViewById(R.id.search_activity_tag_icon);
        mActivityTitle = findViewById(R.id.search_activity_title);
        ColorUtils.setFakeBold(mActivityTitle, true);
        mActivityRuleLayout = findViewById(R.id.search_activity_rule_layout);
        mActivityRuleText = findViewById(R.id.search_activity_rule_text);
        mActivityRuleIcon = findViewById(R.id.search_activity_rule_icon);
        mActivityInfoLayout = findViewById(R.id.search_activity_info_layout);
        mActivityCountDownTip = findViewById(R.id.search_activity_count_down_tip);
        mActivityCountDown = findViewById(R.id.search_activity_count_down);
        mActivityRemainderTime = findViewById(R.id.search_activity_remainder_time);
        mActivityValidTime = findViewById(R.id.search_activity_valid_time);
        mActivityDesc = findViewById(R.id.search_activity_desc);
    }

    /**
     * One formatter per view, reused by every bind; the pattern gives year.month.day and then a
     * 24-hour hour:minute in the device's default locale.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());

    public void bindData(CouponInfo info) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d22f0e61", new Object[]{this, info});
            return;
        }
        // A null info, an empty id or an empty title collapses the view to GONE before any child
        // is touched, so the children keep whatever the previous bind set.
        if (info == null || TextUtils.isEmpty(info.activityId) || TextUtils.isEmpty(info.activityTitle)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        if (!TextUtils.isEmpty(info.activityTag)) {
            mActivityTag.setText(info.activityTag);
            mActivityTag.setVisibility(VISIBLE);
        } else {
            mActivityTag.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(info.activityIcon)) {
            mActivityTagIcon.setVisibility(VISIBLE);
            mActivityTagIcon.setImageUrl(info.activityIcon);
        } else {
            mActivityTagIcon.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(info.activityRule)) {
            mActivityRuleText.setText(info.activityRule);
            mActivityRuleLayout.setVisibility(VISIBLE);
            // The arrow icon and click handling appear only when a URL exists; the else branch
            // clears the listener so a reused view stops opening the previous info's URL.
            if (!TextUtils.isEmpty(info.activityUrl)) {
                mActivityRuleIcon.setVisibility(VISIBLE);
                mActivityRuleLayout.setOnClickListener(new OnClickListener() {

                    public transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                            return;
                        }
                        // Uses the info captured by this bind and opens its activityUrl through
                        // NavBuilder with the view's context.
                        NavBuilder.from(getContext()).openString(info.activityUrl);
                    }
                });
            } else {
                mActivityRuleIcon.setVisibility(GONE);
                mActivityRuleLayout.setOnClickListener(null);
            }
        } else {
            mActivityRuleLayout.setVisibility(GONE);
        }
        mActivityTitle.setText(info.activityTitle);

        // The early return skips every time view below, so on this path they are left as the
        // previous bind set them.
        if (info.isCashGiftMode()) {
            mActivityInfoLayout.setVisibility(GONE);
            if (!TextUtils.isEmpty(info.activityDesc)) {
                mActivityDesc.setText(info.activityDesc);
                mActivityDesc.setVisibility(VISIBLE);
            } else {
                mActivityDesc.setVisibility(GONE);
            }
            return;
        } else {
            mActivityInfoLayout.setVisibility(VISIBLE);
            mActivityDesc.setVisibility(GONE);
        }

        // Both timestamps must be positive to use the time-based display; otherwise the raw
        // activityTime text is shown.
        if (info.startTime > 0 && info.endTime > 0) {
            long now = SDKUtils.getCorrectionTimeMillis();
            // In the last three days: show remaining days until the final day, then a live countdown
            if (now >= info.startTime && now <= info.endTime && now >= info.endTime - 3 * 24 * 3600 * 1000L) {
                // The outer test puts now between startTime and endTime and within 72 h of the
                // end. This test splits that window: from 72 h down to 24 h before the end it
                // shows a day count. The last 24 h, or now exactly equal to startTime, fall to the
                // live countdown.
                if (now > info.startTime && now >= info.endTime - 3 * 24 * 3600 * 1000L && now <= info.endTime - 24 * 3600 * 1000L) {
                    // Partial days round up: 36 h left gives 1.5, which becomes 2, and exactly 72
                    // h left gives 3, so values here run from 1 to 3.
                    int days = (int) Math.ceil((info.endTime - now) / 1000d / 60d / 60d / 24d);
                    mActivityRemainderTime.setText(String.format(Locale.getDefault(), "剩%d天", days));
                    mActivityRemainderTime.setVisibility(VISIBLE);
                    mActivityValidTime.setText(String.format(Locale.getDefault(), "%s-%s", sdf.format(info.startTime), sdf.format(info.endTime)));
                    // This opaque ARGB color is set only on this branch, and no other branch
                    // resets it, so later binds keep it.
                    mActivityValidTime.setTextColor(0xFFFF5030);
                    mActivityValidTime.setVisibility(VISIBLE);
                    mActivityCountDownTip.setVisibility(GONE);
                    mActivityCountDown.setVisibility(GONE);
                } else {
                    mActivityRemainderTime.setVisibility(GONE);
                    mActivityValidTime.setVisibility(GONE);
                    mActivityCountDownTip.setVisibility(VISIBLE);
                    mActivityCountDown.setVisibility(VISIBLE);
                    // The end time is set before start() so the countdown runs toward this info's
                    // endTime.
                    mActivityCountDown.setEndTime(info.endTime);
                    mActivityCountDown.start();
                }
            } else {
                // Outside the window, the formatted start–end range is shown only when
                // activityTime is non-empty; activityTime acts just as a switch here and its own
                // text is not displayed.
                mActivityCountDownTip.setVisibility(GONE);
                mActivityCountDown.setVisibility(GONE);
                mActivityRemainderTime.setVisibility(GONE);
                if (!TextUtils.isEmpty(info.activityTime)) {
                    mActivityValidTime.setText(String.format(Locale.getDefault(), "%s-%s", sdf.format(info.startTime), sdf.format(info.endTime)));
                    mActivityValidTime.setVisibility(VISIBLE);
                } else {
                    mActivityValidTime.setVisibility(GONE);
                }
            }
        } else {
            mActivityCountDownTip.setVisibility(GONE);
            mActivityCountDown.setVisibility(GONE);
            mActivityRemainderTime.setVisibility(GONE);
            if (!TextUtils.isEmpty(info.activityTime)) {
                mActivityValidTime.setText(info.activityTime);
                mActivityValidTime.setVisibility(VISIBLE);
            } else {
                mActivityValidTime.setVisibility(GONE);
            }
        }
    }
}
