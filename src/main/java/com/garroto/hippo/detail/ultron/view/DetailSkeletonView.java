/*
 * Shows a placeholder skeleton image, with an optional banner picture, over a detail page while it
 * loads, then hides them. showSkeletonView runs at most once per instance and sets isShow. Either
 * hide method clears isShow, so only the first hide after a show has any effect. The animated hide
 * keeps its animator so that onDestroy, from ExpandableModule, can cancel a fade that is still
 * running.
 */
package com.garroto.hippo.detail.ultron.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.utils.AbTestUtils;
import hema.location.ConfigCenter;
import hema.location.DensityUtils;
import hema.location.ExpandableModule;
import hema.location.ImageLoader;

public class DetailSkeletonView extends RelativeLayout implements ExpandableModule {

    private static final String TAG = "DetailSkeletonView";

    /**
     * Cleared by the first showSkeletonView call and never set again, so every later call returns
     * at once.
     */
    private boolean isFirstLoad = true;

    public ImageView mSkeletonView;

    public TUrlImageView mBannerPic;

    private ViewPropertyAnimator animator;

    /**
     * True only between a show and the first hide; both hide methods return early while it is
     * false.
     */
    private boolean isShow;

    public DetailSkeletonView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors chain to this one, so every construction path inflates the
        // layout and binds its views here.
        addView(LayoutInflater.from(context).inflate(
                R.layout.detail_skeleton_view, null, false));
        initView();
    }

    public DetailSkeletonView(Context context) {
        this(context, null);
    }

    public DetailSkeletonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        mSkeletonView = findViewById(R.id.ultron_detail_skeleton);
        mBannerPic = findViewById(R.id.ultron_deail_banner);
        mBannerPic.setFadeIn(false);
        mBannerPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBannerPic.setSkipAutoSize(false);
        // Banner height is the screen width scaled by the configured ratio
        mBannerPic.getLayoutParams().height = (int) (Float.parseFloat(ConfigCenter.getConfig("hema_android_detail", "detail_banner_radio", "1")) * DensityUtils.getScreenWidth());
    }

    /**
     * A null context is ignored; otherwise this view is added to it as a module.
     */
    public void setIDetailUltronView(UltronContext ultronContext) {
        if (ultronContext != null) {
            ultronContext.addModule(this);
        }
    }

    public void hideSkeletonView() {
        if (!isShow) {
            return;
        }
        isShow = false;
        mSkeletonView.setVisibility(GONE);
        // The skeleton goes away at once, while the banner fades to transparent over 500 ms and is
        // set GONE only when the fade ends.
        animator = mBannerPic.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mBannerPic.setVisibility(GONE);
            }
        });
    }

    public void hideSkeletonViewNoAnimate() {
        if (!isShow) {
            return;
        }
        isShow = false;
        mSkeletonView.setVisibility(GONE);
        mBannerPic.setVisibility(GONE);
    }

    public void showSkeletonView(String bannerPicUrl) {
        if (!isFirstLoad) {
            return;
        }
        isFirstLoad = false;
        isShow = true;

        // The banner appears only with a non-empty URL and the A/B switch on; otherwise only the
        // skeleton shows. Its alpha is forced to 1 so it is fully opaque whatever its earlier
        // state.
        if (!TextUtils.isEmpty(bannerPicUrl) && AbTestUtils.isEnabled()) {
            mBannerPic.setImageUrl(bannerPicUrl);
            mBannerPic.setAlpha(1F);
            mBannerPic.setVisibility(VISIBLE);
        }
        mSkeletonView.setVisibility(VISIBLE);
        ImageLoader.getInstance().load(com.taobao.phenix.request.d.a(R.drawable.bg_detail_skeleton)).into(mSkeletonView);
    }

    @Override
    public void onDestroy() {
        // animator stays null unless hideSkeletonView started its fade.
        if (animator != null) {
            animator.cancel();
        }
    }
}
