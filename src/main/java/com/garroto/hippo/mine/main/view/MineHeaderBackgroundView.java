/*
 * Loads a header background image and keeps it filling the view as the header is pulled down or
 * scrolled. bindData picks the model's background URL or a fallback, skips a URL already held in
 * the view tag, and on load failure rebinds once with the fallback. limitHeightByCardSize sets the
 * resting height, which updateInitialScale and followPullDownDistance need to be positive before
 * they write the shared imageMatrix. Both scale by the larger of the width and height ratios and
 * center horizontally, while onOffsetChanged only shifts the view vertically.
 */
package com.garroto.hippo.mine.main.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.garroto.hippo.hema_mine_kmp.KMinePageModel;

import hema.location.DensityUtils;
import hema.location.ImageLoader2;

/**
 * 我的页头部背景图视图
 * 支持：
 * 1. 按卡片尺寸设置初始高度
 * 2. 下拉时高度增加 + 背景图缩放
 * 3. 上滑时跟随偏移
 */
public class MineHeaderBackgroundView extends androidx.appcompat.widget.AppCompatImageView {

    private static final String TAG = "MineHeaderBgView";

    /** 兜底背景图 */
    private static final String DEFAULT_BG =
        "https://img.example/mine/" +
        "header_bg_default.png";

    /**
     * Resting height in pixels; it stays 0 until limitHeightByCardSize gets a positive value, and
     * while it is 0 both scaling methods return early.
     */
    private int initialHeight;
    private float initialScale;
    private Matrix imageMatrix;

    public MineHeaderBackgroundView(Context context) {
        super(context);
        init();
    }

    public MineHeaderBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MineHeaderBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 使用 MATRIX 模式，允许自定义图片缩放
        imageMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * 绑定数据，加载背景图
     *
     * @param model 页面数据，可为空（为空时使用兜底背景图）
     */
    public void bindData(KMinePageModel model) {
        String bgPicUrl = null;
        if (model != null && model.getPromotionAtmosphere() != null) {
            bgPicUrl = model.getPromotionAtmosphere().getBgPicUrl();
        }

        if (TextUtils.isEmpty(bgPicUrl)) {
            bgPicUrl = DEFAULT_BG;
        }

        // 避免重复加载
        if (getTag() instanceof String && TextUtils.equals((String)getTag(), bgPicUrl)) {
            return;
        }
        // The tag is recorded before the load starts, so a second call with the same URL returns
        // early even while the first load is still pending.
        setTag(bgPicUrl);

        // 使用屏幕宽高中的较大值作为请求尺寸
        final String originalUrl = bgPicUrl;
        // Requests a square the size of the longer screen side, for example 2400 by 2400 on a 1080
        // by 2400 screen.
        int imgWidth = Math.max(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
        ImageLoader2.loadImage(bgPicUrl, getContext(), imgWidth, imgWidth,
            new ImageLoader2.ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Drawable drawable) {
                    setImageDrawable(drawable);
                    // 图片加载成功后，计算初始缩放比例
                    updateInitialScale(drawable);
                }

                @Override
                public void onFailure(String url) {
                    // 加载失败时回退到兜底背景图
                    if (!TextUtils.equals(originalUrl, DEFAULT_BG)) {
                        // Rebinding with null resolves to the fallback URL, which differs from the
                        // recorded tag and so loads; if the fallback itself fails, the check above
                        // stops further retries.
                        bindData(null);
                    }
                }
            });
    }

    /**
     * 按卡片尺寸设置背景图初始高度
     *
     * @param cardTopY 初始高度（像素），不大于 0 时忽略
     */
    public void limitHeightByCardSize(int cardTopY) {
        if (cardTopY <= 0) {
            return;
        }

        // The height is applied before initialHeight is stored, and updateInitialScale then reads
        // the new value; before this call it returned without changing the matrix.
        adjustHeightInternal(cardTopY, "limitHeightByCardSize");
        initialHeight = cardTopY;
        // 更新初始缩放比例
        updateInitialScale(getDrawable());
    }

    /**
     * 根据下拉距离调整背景图高度和缩放比例
     *
     * @param pullDistance 下拉距离（像素），正值表示下拉
     */
    public void followPullDownDistance(float pullDistance) {
        Drawable drawable = getDrawable();
        if (drawable == null || initialHeight <= 0) {
            return;
        }

        // 计算新高度
        int newHeight = (int)(initialHeight + pullDistance);
        if (newHeight < initialHeight) {
            newHeight = initialHeight; // 不允许比初始高度还小
        }

        // 计算新的缩放比例（保持宽度填满，高度跟随拉伸）
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();

        // 计算缩放比例：以填满宽度为基准，高度根据拉伸距离等比例放大
        float scaleByWidth = getWidth() / drawableWidth;
        float scaleByHeight = newHeight / drawableHeight;

        // 取较大的缩放比例，保证图片不会留白
        float scale = Math.max(scaleByWidth, scaleByHeight);

        // 更新 Matrix
        imageMatrix.reset();
        imageMatrix.setScale(scale, scale);

        // 居中显示
        float dx = (getWidth() - drawableWidth * scale) / 2f;
        imageMatrix.postTranslate(dx, 0);

        setImageMatrix(imageMatrix);

        // 调整视图高度
        adjustHeightInternal(newHeight, "followPullDownDistance");
    }

    /**
     * 上滑时跟随偏移
     *
     * @param scrollY 向上滚动的偏移量（正值表示向上滚动）
     */
    public void onOffsetChanged(int scrollY) {
        // Moves only the drawn position, not the layout: a scrollY of 40 draws the view 40 px
        // higher.
        setTranslationY(-scrollY);
    }

    /**
     * 根据当前图片和容器尺寸更新初始缩放比例
     */
    private void updateInitialScale(Drawable drawable) {
        if (drawable == null || initialHeight <= 0) {
            return;
        }

        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();

        float scaleByWidth = getWidth() / drawableWidth;
        float scaleByHeight = initialHeight / drawableHeight;

        // Same fill rule as followPullDownDistance but against the resting height, so a pull of 0
        // there produces this same matrix.
        initialScale = Math.max(scaleByWidth, scaleByHeight);

        imageMatrix.reset();
        imageMatrix.setScale(initialScale, initialScale);

        float dx = (getWidth() - drawableWidth * initialScale) / 2f;
        imageMatrix.postTranslate(dx, 0);

        setImageMatrix(imageMatrix);
    }

    private void adjustHeightInternal(int targetHeight, String tag) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Does nothing without layout params or when the height already matches, avoiding a
        // needless relayout from setLayoutParams.
        if (lp != null && lp.height != targetHeight) {
            lp.height = targetHeight;
            setLayoutParams(lp);

        }
    }
}
