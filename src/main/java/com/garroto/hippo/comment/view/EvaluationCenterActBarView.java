/*
 * Shows a banner bar with a background image and, when the model has more than one SKU entry, a
 * looping horizontal list drawn over it. setData decides whether the bar and the list are visible.
 * updateBgImg chooses the background URL from a JSON object according to the list's visibility.
 * The JSON object is stored, so calling setData afterwards reapplies the banner choice and the two
 * methods can be called in either order. Whenever a background image finishes loading, the bar
 * changes its own height to match that image's aspect ratio.
 */
package com.garroto.hippo.comment.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.common.ui.RoundImageView;
import com.garroto.hippo.comment.evaluation.model.RateTaskModel;

import hema.location.CollectionUtils;
import hema.location.ImageEvent;
import hema.location.ImageListener;
import hema.location.ImageSuccessEvent;

public class EvaluationCenterActBarView extends FrameLayout {

    private RoundImageView bg_empty_iv;
    private LoopHorizontalRecyclerView loopHorizontalRecyclerView;

    // 是否需要展示
    private boolean isShow;

    /**
     * The last non-null object passed to updateBgImg, kept so that setData can choose the banner
     * again after the list's visibility changes.
     */
    private JSONObject mRateTaskInfo;

    public EvaluationCenterActBarView(Context context) {
        this(context, null);
    }

    public EvaluationCenterActBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluationCenterActBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.evaluation_center_act_bar, this);
        loopHorizontalRecyclerView = (LoopHorizontalRecyclerView) findViewById(R.id.loop_recyclerview);
        // Taps on the list are forwarded to the bar itself, so any click listener set on the bar
        // also fires when the list is tapped.
        loopHorizontalRecyclerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });

        bg_empty_iv = (RoundImageView) findViewById(R.id.bg_empty_iv);
        // Runs on every successful background load, including the default image and any later
        // banner URL.
        bg_empty_iv.succListener(new ImageListener<ImageEvent>() {
            @Override
            public boolean onHappen(ImageEvent event) {

                return handleSuccess((ImageSuccessEvent)event);
            }

            public boolean handleSuccess(ImageSuccessEvent event) {
                if (event != null) {
                    BitmapDrawable bitmapDrawable = event.getDrawable();
                    if (bitmapDrawable != null) {
                        if (bitmapDrawable.getIntrinsicWidth() > 0 && bitmapDrawable.getIntrinsicHeight() > 0) {
                            final int w = bitmapDrawable.getIntrinsicWidth();
                            final int h = bitmapDrawable.getIntrinsicHeight();

                            // resize this view to the image's aspect ratio
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // The resize runs later from the view's message queue. If the
                                    // bar has no width yet, it is skipped and never retried for
                                    // that image.
                                    int curWidth = getWidth();
                                    if (curWidth <= 0) {
                                        return;
                                    }

                                    ViewGroup.LayoutParams params = getLayoutParams();
                                    // The width is multiplied before dividing, so integer
                                    // truncation happens only at the end. For example, a width of
                                    // 1080 and a 1000x250 image give a height of 1080*250/1000 =
                                    // 270. w is always positive here because of the earlier check.
                                    params.height = curWidth * h / w;

                                    setLayoutParams(params);
                                }
                            });
                        }
                    }
                }

                return false;
            }
        });

        // set image
        bg_empty_iv.setImageUrl("https://gw.cdn.example/imgextra/i1/O1CN016scfYwT0X2I5hTYm_!!6000000001999-0-tps-2808-608.jpg");
        // The list stays hidden until setData receives more than one SKU entry.
        loopHorizontalRecyclerView.setVisibility(View.GONE);
    }

    public void setData(RateTaskModel rateTaskModel) {
        // The bar is shown only when the model is non-null and has a non-empty linkUrl. Otherwise
        // the whole bar becomes GONE and nothing else is updated.
        isShow = rateTaskModel != null && !TextUtils.isEmpty(rateTaskModel.linkUrl);

        if (!isShow) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // With zero or one entry the list is hidden instead of looping a single item.
        if (CollectionUtils.size(rateTaskModel.skuInfos) <= 1) {
            loopHorizontalRecyclerView.setVisibility(GONE);
        } else {
            loopHorizontalRecyclerView.setData(rateTaskModel.skuInfos);
            loopHorizontalRecyclerView.setVisibility(VISIBLE);
        }

        // Reapplies the stored banner, because the choice between the two banner keys depends on
        // the list visibility that was just set.
        if (mRateTaskInfo != null) {
            updateBgImg(mRateTaskInfo);
        }
    }

    public void updateBgImg(JSONObject rateTaskInfo) {
        if (rateTaskInfo == null) {
            return;
        }
        mRateTaskInfo = rateTaskInfo;

        // topBackBanner is used only while the list is visible, and topBackBannerBackup only while
        // it is GONE. If the matching key is missing or empty, the current image is kept and the
        // other key is not tried.
        if (rateTaskInfo.containsKey("topBackBanner")
                && !TextUtils.isEmpty(rateTaskInfo.getString("topBackBanner"))
                && loopHorizontalRecyclerView.getVisibility() == VISIBLE) {
            bg_empty_iv.setImageUrl(rateTaskInfo.getString("topBackBanner"));
        } else if (rateTaskInfo.containsKey("topBackBannerBackup")
                && !TextUtils.isEmpty(rateTaskInfo.getString("topBackBannerBackup"))
                && loopHorizontalRecyclerView.getVisibility() == GONE) {
            bg_empty_iv.setImageUrl(rateTaskInfo.getString("topBackBannerBackup"));
        }
    }

    /**
     * Reflects the most recent setData call and is false before the first one.
     */
    public boolean isShow() {
        return isShow;
    }
}
