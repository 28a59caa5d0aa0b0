/*
 * Shows a title and up to three step labels above a disabled SeekBar whose max is the pixel width
 * of the step row, so every progress value is a pixel offset within that row. bindData reads
 * "title", "stepInfo", "progress" and "stepIndex" from a JSON object, fills the labels and calls
 * setStepViewState. That method marks the reached labels, then after 50 ms measures the labels on
 * screen and turns the current step and its percentage into a pixel position.
 * setProgressWithAnimation moves the bar there, instantly on the first call and over 500 ms after
 * that.
 */
package com.garroto.hippo.makeup.panel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;

import hema.location.DensityUtils;

/**
 * 凑单进度条，最多展示三个节点
 *
 */
public class DiscountPanelProgressView extends LinearLayout {
    public TextView mLeftStepView;
    public TextView mMidStepView;
    public TextView mRightStepView;
    public TextView mStepTitle;
    public SeekBar  mSeekBar;
    public View     mStepParentView;

    /**
     * Percentage from 0 to 100 of the way through the current segment, read from "progress" and
     * defaulting to 0.
     */
    public int        mProgress;
    /**
     * Number of steps in "stepInfo", or 0 when that array is absent; it chooses between the
     * two-step and three-step layouts and their progress math.
     */
    public int        mTotalSize = 3;
    public boolean    mIsFirst   = true;

    public DiscountPanelProgressView(Context context) {
        this(context, null);
    }

    public DiscountPanelProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscountPanelProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.discount_panel_progress_layout, this, true);
        // Full width with 12 dp side margins, set on the view itself.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtils.dp2px(12f);
        lp.rightMargin = DensityUtils.dp2px(12f);
        setLayoutParams(lp);
        setOrientation(VERTICAL);

        mStepTitle = findViewById(R.id.progress_title);
        mSeekBar = findViewById(R.id.promotion_progressbar);
        mLeftStepView = findViewById(R.id.progress_left_step);
        mMidStepView = findViewById(R.id.progress_mid_step);
        mRightStepView = findViewById(R.id.progress_right_step);
        mStepParentView = findViewById(R.id.progress_step_parent);

        // Disabled so the user cannot drag the bar; only code sets the progress.
        mSeekBar.setEnabled(false);

        mStepParentView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout so the max equals the row's measured width, the same
                // coordinate space as the label positions measured later.
                mSeekBar.setMax(mStepParentView.getWidth());
            }
        });

    }

    /**
     * 绑定进度条数据
     */
    public void bindData(JSONObject param) {
        // A null param leaves every view unchanged.
        if (param != null && mStepTitle != null) {
            String title = param.getString("title");
            if (!TextUtils.isEmpty(title)) {
                // The title may carry HTML markup, which is rendered as styled text.
                mStepTitle.setText(Html.fromHtml(title));
                mStepTitle.setVisibility(VISIBLE);
            } else {
                mStepTitle.setVisibility(GONE);
            }

            JSONArray stepInfo = param.getJSONArray("stepInfo");
            if (stepInfo != null) {
                mTotalSize = stepInfo.size();
            } else {
                mTotalSize = 0;
            }

            // With fewer than two steps the row is hidden and neither the step states nor
            // mProgress are updated.
            if (mTotalSize < 2) {
                mStepParentView.setVisibility(GONE);
            } else {
                // With two steps the middle label is hidden and the second step's text goes to the
                // right label; with more than three steps only the first three are shown.
                if (mTotalSize == 2) {
                    mStepParentView.setVisibility(VISIBLE);
                    mMidStepView.setVisibility(View.GONE);
                    mMidStepView.setText("");
                    mRightStepView.setText(stepInfo.getJSONObject(1).getString("stepText"));
                } else {
                    mStepParentView.setVisibility(VISIBLE);
                    mMidStepView.setVisibility(View.VISIBLE);
                    mMidStepView.setText(stepInfo.getJSONObject(1).getString("stepText"));
                    mRightStepView.setText(stepInfo.getJSONObject(2).getString("stepText"));
                }
                mLeftStepView.setText(stepInfo.getJSONObject(0).getString("stepText"));
                // fastjson's getIntValue yields 0 for a missing key, so a missing "stepIndex"
                // means step 0.
                mProgress = param.containsKey("progress") ? param.getIntValue("progress") : 0;
                setStepViewState(param.getIntValue("stepIndex"));
            }
        }

    }

    /**
     * The left label is selected from step 1 and the middle from step 2; the right label needs
     * step 2 with two steps but step 3 with three, because in the two-step layout it stands for
     * the second step.
     */
    public void setStepViewState(final int stepIndex) {
        setStepViewState(stepIndex > 0, mLeftStepView);
        setStepViewState(stepIndex > 1, mMidStepView);
        if (mTotalSize == 2) {
            setStepViewState(stepIndex >= 2, mRightStepView);
        } else {
            setStepViewState(stepIndex > 2, mRightStepView);
        }

        // 延迟50ms后按各节点在屏幕上的位置计算进度
        mStepParentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int location[] = new int[2];
                // The row's screen origin is subtracted from each label's screen position, giving
                // x offsets within the row that match the SeekBar scale.
                mStepParentView.getLocationOnScreen(location);

                if (stepIndex == 0) { //当前处于0档
                    // Step 0 fills from 0 toward the first label's left edge: with that label at x
                    // 0 and a 20 px thumb the target is 20, and with progress 50 the bar goes to
                    // 10.
                    int currentPosition = getStepLeftPosition(mLeftStepView, location) - 0;
                    int currentStepText = currentPosition * mProgress / 100;

                    int finalProgress = 0 + currentStepText;
                    setProgressWithAnimation(finalProgress);
                    return;
                }

                int finalProgress = 0;
                if (mTotalSize == 2) {
                    // 当前处于1档
                    if (stepIndex == 1) {
                        int leftStepRight = getStepRightPosition(mLeftStepView, location);
                        int rightStepLeft = getStepLeftPosition(mRightStepView, location);

                        // The segment is the gap between the two labels: left label right edge at
                        // 100 and right label left edge at 300 give 200, so progress 30 adds 60
                        // and the bar goes to 160.
                        int currentPosition = rightStepLeft - leftStepRight;
                        int currentStepText = currentPosition * mProgress / 100;

                        finalProgress = leftStepRight + currentStepText;
                    } else { // 一共2步，其余档位进度拉满
                        // Any index other than 0 and 1, such as 2 or a negative value, fills the
                        // bar to its max.
                        finalProgress = mSeekBar.getMax();
                    }
                } else if (mTotalSize > 2) {
                    // 当前处于1档
                    if (stepIndex == 1) {
                        int leftStepRight = getStepRightPosition(mLeftStepView, location);
                        int midStepLeft = getStepLeftPosition(mMidStepView, location);

                        int currentPosition = midStepLeft - leftStepRight;
                        int currentStepText = currentPosition * mProgress / 100;

                        finalProgress = leftStepRight + currentStepText;
                    } else if (stepIndex == 2) { //当前处于2档
                        int midStepRight = getStepRightPosition(mMidStepView, location);
                        int rightStepLeft = getStepLeftPosition(mRightStepView, location);

                        // Same math between the middle and right labels: middle right edge at 250
                        // and right left edge at 400 with progress 50 give 250 + 75 = 325.
                        int currentPosition = rightStepLeft - midStepRight;
                        int currentStepText = currentPosition * mProgress / 100;

                        finalProgress = midStepRight + currentStepText;
                    } else { // 一共3步，其余档位进度拉满
                        finalProgress = mSeekBar.getMax();
                    }
                }
                // If mTotalSize is below 2, neither branch above runs and the bar animates to 0.
                setProgressWithAnimation(finalProgress);

            }
        }, 50);
    }

    private int getThumbWidth() {
        Drawable thumbDraw = mSeekBar.getThumb();
        // With no thumb drawable the width is 0, so label edges are used as they are.
        return thumbDraw != null ? thumbDraw.getIntrinsicWidth() : 0;
    }

    private int getStepRightPosition(View stepTextView, int[] parentViewLocation) {
        int[] location = new int[2];
        stepTextView.getLocationOnScreen(location);
        // The label's right edge is pulled back by the thumb width, so a segment starts a thumb's
        // width left of the label edge.
        return location[0] - parentViewLocation[0] + stepTextView.getWidth() - getThumbWidth();
    }

    private int getStepLeftPosition(View stepTextView, int[] parentViewLocation) {
        int[] location = new int[2];
        stepTextView.getLocationOnScreen(location);
        // The label's left edge is pushed forward by the thumb width, so a segment ends a thumb's
        // width right of the label edge.
        return location[0] - parentViewLocation[0] + getThumbWidth();
    }

    /**
     * 设置节点TextView的选中态：选中时为粗体字，并在右侧显示选中图标
     * @param subTextView
     */
    public void setStepViewState(boolean isSelect, TextView subTextView) {
        subTextView.setSelected(isSelect);
        subTextView.setTypeface(Typeface.defaultFromStyle(isSelect ? Typeface.BOLD : Typeface.NORMAL));

        Drawable icon = null;
        int datePadding = 0;
        if (isSelect) {
            // Bounds are set by hand because setCompoundDrawables draws a drawable only within the
            // bounds already set on it.
            icon = getResources().getDrawable(R.drawable.panel_progress_select_icon);
            int size = DensityUtils.dp2px(11f);
            icon.setBounds(0, 0, size, size);
            datePadding = DensityUtils.dp2px(2f);
        }
        // A deselected label gets a null icon and zero padding, which removes any icon and padding
        // left from an earlier bind.
        subTextView.setCompoundDrawables(null, null, icon, null);
        subTextView.setCompoundDrawablePadding(datePadding);
    }

    public void setProgressWithAnimation(int progress) {
        try {
            // The animation starts from the current progress, so a later bind moves the bar on
            // from where it stands.
            ValueAnimator anim = ValueAnimator.ofInt(mSeekBar.getProgress(), progress);
            // The first call jumps straight to the target; later calls take 500 ms.
            anim.setDuration(mIsFirst ? 0 : 500);
            mIsFirst = false;
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    mSeekBar.setProgress(value);
                }
            });
            anim.start();
        } catch (Exception e) { // 动画创建异常时直接设置进度
            mSeekBar.setProgress(progress);
        }
    }
}
