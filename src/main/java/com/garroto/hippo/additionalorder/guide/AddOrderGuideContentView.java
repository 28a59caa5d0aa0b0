/*
 * Builds the guide bubble by inflating a layout that holds three config-driven images, one fixed
 * bubble image, a confirm button and a close icon. setData starts four image loads, and every
 * load, whether it succeeds, fails or is skipped, ends in checkLoadComplete, which counts down a
 * shared pending counter. When the counter reaches zero, the view becomes visible once and its
 * measured height is posted to the result callback. Measuring always forces the width to the
 * screen width, and the confirm and close controls both go to the one confirm listener.
 */
package com.garroto.hippo.additionalorder.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.uikit.button.HMStyleTextView;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

import hema.location.DensityUtils;
import hema.location.ImageLoader2;
import hema.location.NamedTask;
import hema.location.TaskExecutor;

import java.util.Map;

/**
 * 内容气泡控件
 *
 * 从下发的配置加载图片。
 * 使用 ImageLoader2 加载下发的 URL。
 * 另外固定加载一张气泡占位图。
 *
 * 所有图片加载完成后才显示整个气泡。
 */
public class AddOrderGuideContentView extends ConstraintLayout {

    /**
     * These are looked up in initView. If one is null because the layout lacks its id, its load is
     * skipped but still counted.
     */
    private HMTUrlImageView topImage;
    private HMTUrlImageView dragImage;
    private HMTUrlImageView popImage;
    private HMTUrlImageView bubblePlaceholder;
    private HMStyleTextView confirmButton;
    
    // 图片加载计数，用于判断所有图片是否加载完成
    private int pendingImageCount;
    /**
     * Guards the visibility change and the callback so they run once per setData, even if the
     * counter drops below zero.
     */
    private boolean shown;
    /**
     * Receives the measured height after all four image slots have settled.
     */
    private DataCallback<Integer> resultCallBack;
    public void setResultCallBack(DataCallback<Integer> callback) {
        this.resultCallBack = callback;
    }
    /**
     * Called by both the confirm button and the close icon.
     */
    private OnConfirmClickListener confirmListener;
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmListener = listener;
    }


    public AddOrderGuideContentView(@NonNull Context context) {
        this(context, null);
    }

    public AddOrderGuideContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chain ends here, so initView runs on each construction path.
     */
    public AddOrderGuideContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 重写 onMeasure，强制宽度为屏幕宽度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width constraint is ignored and height passes through unchanged. For
        // example, AT_MOST 900 on a 1080px screen still measures 1080 wide.
        int screenWidth = DensityUtils.getScreenWidth();
        int exactWidthSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY);
        super.onMeasure(exactWidthSpec, heightMeasureSpec);
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly to this
        // ConstraintLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.order_add_order_guide_content, this);
        topImage = findViewById(R.id.guide_img_top);
        popImage = findViewById(R.id.guide_img_pop);
        dragImage = findViewById(R.id.guide_img_drag);
        bubblePlaceholder =  findViewById(R.id.guide_bubble_pop_placeholder);
        confirmButton = findViewById(R.id.guide_btn_confirm);
        // Null checks keep inflation from failing when a layout lacks these ids.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }
            });
        }
        
        // 绑定关闭按钮点击事件
        View closeButton = findViewById(R.id.guide_img_top_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }
            });
        }
    }

    /**
     * 根据下发的数据加载图片
     *
     * @param data 下发的配置数据，Key 为图片类型，Value 为图片 URL
     */
    public void setData(Map<String, String> data) {
        // The top image width is the screen width minus 40dp. For example, 1080px at density 3
        // gives 1080 - 120 = 960.
        int screenWidth = DensityUtils.getScreenWidth();
        int outerMarginTotalPx = DensityUtils.dpToPx(40f);
        int customContainerWidth = screenWidth - outerMarginTotalPx;
        // 重置计数
        pendingImageCount = 4;
        shown = false;
        
        // 加载各部分图片，加载成功后再显示
        loadGuideImage(topImage, data.get("headRule"), customContainerWidth, 0,  0);
        // 屏幕宽度按 7 等份划分
        float columnWidth = screenWidth / 7f;
        // On a 1080px screen a column is 154.29, so the width is (int) 493.71 = 493 and the height
        // is (int) 586.29 = 586.
        int guideWidth = (int) (3.2f * columnWidth);
        int guideHeight = (int) (columnWidth * 3.8f);
        loadGuideImage(dragImage, data.get("countdownRule"), guideWidth, guideHeight,  0);
        loadGuideImage(popImage, data.get("extendRule"), guideWidth, guideHeight, DensityUtils.dpToPx(30f));
        loadGuideImage(bubblePlaceholder,"https://cdn.example/guide/bubble_pop_placeholder.png", guideWidth, guideHeight,  0);
    }

    /**
     * 加载引导层图片
     *
     * @param imageView 目标 ImageView
     * @param imageUrl 图片 URL
     * @param containerWidth 图片显示宽度，高度按图片宽高比计算
     * @param  staticHeight 高度（未使用）
     * @param topMargin 上边距（未使用）
     */
    private void loadGuideImage(HMTUrlImageView imageView, String imageUrl,
                                int containerWidth, int staticHeight, int topMargin) {
        // A null view or an empty URL counts as finished at once, so the counter can still reach
        // zero.
        if (imageView == null || imageUrl == null || imageUrl.isEmpty()) {
            checkLoadComplete();
            return;
        }
        ImageLoader2.load(imageUrl, getContext(), new ImageLoader2.BitmapCallback() {
            @Override
            public void onBitmapLoaded(String imageKey, Bitmap bitmap) {
                // A null bitmap leaves the view untouched but still counts toward completion.
                if (bitmap != null) {
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    MarginLayoutParams imageParams = (MarginLayoutParams) imageView.getLayoutParams();
                    // The view is shown only when it has layout params; otherwise it keeps its
                    // inflated visibility.
                    if (imageParams != null) {
                        imageParams.width = containerWidth;
                        // Keeps the bitmap aspect ratio in float math before truncating. For
                        // example, width 493 with a 300x400 bitmap gives 493 * 400 / 300 = 657.33,
                        // stored as 657.
                        imageParams.height = (int) (imageParams.width * 1f * bitmapHeight / bitmapWidth);
                        imageView.setLayoutParams(imageParams);
                        // 图片加载成功后再显示
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(bitmap);
                    }
                }
                // 无论成功或失败，都要检查是否完成
                checkLoadComplete();
            }

            @Override
            public void onFailure(String imageKey) {
                // Runs the interface's default failure handling before counting the slot as done.
                ImageLoader2.BitmapCallback.super.onFailure(imageKey);
                // 加载失败时计数同样减一
                checkLoadComplete();
            }
        });
    }
    
    /**
     * 检查所有图片是否加载完成，如果完成则显示整个控件
     */
     private synchronized void checkLoadComplete() {
         // Synchronized on this view, so the decrement and the shown check happen together.
         pendingImageCount--;
         if (pendingImageCount <= 0 && !shown) {
             shown = true;
             this.setVisibility(View.VISIBLE);
            // 投递任务执行回调，回传控件测量高度
            TaskExecutor.postTaskImmediate(new NamedTask("guideImageLoadComplete") {
                @Override
                public void run() {
                    if (resultCallBack != null) {
                        resultCallBack.onSuccess(getMeasuredHeight());
                    }
                }
            });
         }
     }

    public interface OnConfirmClickListener {
        void onConfirm();
    }

}
