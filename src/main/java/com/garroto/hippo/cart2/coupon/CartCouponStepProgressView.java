/*
 * A RecyclerView that shows coupon stages through CartCouponStepProgressItemAdapter and draws a
 * downloaded image between neighbouring stages. setStages passes the array to the adapter and
 * chooses the layout: a grid with one column per stage for exactly three stages, otherwise a
 * horizontal list. After layout it scrolls to the first stage flagged currentStage.
 * StepDividerDecoration reads the view's current layout manager on every pass, so its gaps and
 * divider drawing follow whichever layout setStages chose last. The decoration is added only when
 * the bitmap callback fires, so stages shown before then have neither gap nor divider.
 */
package com.garroto.hippo.cart2.coupon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import hema.location.DensityUtils;
import hema.location.ImageLoader2;

/**
 * 凑单弹层的step 项目View
 */
public class CartCouponStepProgressView extends RecyclerView {


    private JSONArray stages;

    private CartCouponStepProgressItemAdapter adapter;

    public CartCouponStepProgressView(Context context) {
        this(context, null);
    }

    public CartCouponStepProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartCouponStepProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupViews();
    }

    private void setupViews() {
        // Starts as a four-column grid until setStages swaps in a layout sized to the data.
        setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new CartCouponStepProgressItemAdapter(getContext());
        setAdapter(adapter);
        // 加载分割线图片
        final String divider = "https://cdn.example/imgextra/step_divider.webp";

        // Each delivered bitmap adds one decoration, and the item offsets only appear once this
        // callback has run.
        ImageLoader2.loadBitmap(divider, getContext(), new ImageLoader2.BitmapCallback() {
            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                addItemDecoration(new StepDividerDecoration(bitmap));
            }
        });
    }

    public void setStages(final JSONArray stages) {
        // A null array is ignored, keeping the previous stages and layout on screen.
        if (stages == null) return;
        this.stages = stages;
        adapter.setItems(stages);
        // 三个阶段时按阶段个数等分，否则横向排列
        if (stages.size() == 3) {
            setLayoutManager(new GridLayoutManager(getContext(), stages.size()));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        }

        // 以当前第几阶段作为开始显示的位置
        post(() -> {
            // Posted so it runs after the new layout manager is attached. A result of -1, meaning
            // no current stage, leaves the scroll position unchanged.
            final int i = indexOfCurrentStage(stages);
            if (i >= 0) {
                CartCouponStepProgressView.this.scrollToPosition(i);
            }
        });
    }
    // 返回当前阶段的下标，没有则返回 -1
    private int indexOfCurrentStage(JSONArray stages) {
        // Returns the first flagged index. Null elements are skipped, and missing flags count as
        // false.
        if (stages == null || stages.isEmpty()) return -1;
        for (int i = 0; i < stages.size(); i++) {
            final JSONObject jsonObject = stages.getJSONObject(i) ;
            if (jsonObject != null) {
                boolean currentStage = jsonObject.getBooleanValue("currentStage");
                if (currentStage) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Narrows the return type so callers get the concrete adapter without a cast.
     */
    @Override
    public CartCouponStepProgressItemAdapter getAdapter() {
        return adapter;
    }

    /**
     * 装饰阶段之间的分割线
     */
    public class StepDividerDecoration extends ItemDecoration {
        /**
         * When this is null, onDraw adds nothing, but getItemOffsets still reserves the gaps.
         */
        private Bitmap divider;

        public StepDividerDecoration(Bitmap divider) {
            this.divider = divider;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            super.getItemOffsets(outRect, view, parent, state);
            final int current = parent.getChildAdapterPosition(view);
            // 检查是否是GridLayoutManager
            final LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // 检查是否是gridlayoutmanager每排最后一列, 最后一列就不需要预留空间了
                if ((current + 1) % ((GridLayoutManager) layoutManager).getSpanCount() != 0) {
                    outRect.right = (int)DensityUtils.dp2px(17);
                }
            } else if (layoutManager instanceof LinearLayoutManager) {
                // 检查是否是最后一个
                if (current < state.getItemCount() - 1) {
                    outRect.right = (int)DensityUtils.dp2px(17);
                }
            }

        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
            if (divider == null) {
                super.onDraw(c, parent, state);
                return;
            }

            super.onDraw(c, parent, state);

            final LayoutManager layoutManager = getLayoutManager();
            // Centres the bitmap vertically in the whole view. With a parent 120 px tall and a
            // bitmap 20 px tall, top = 60 - 10 = 50.
            final int top = parent.getHeight() / 2 - divider.getHeight() / 2;

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);

                if (view != null) {
                    int pos = parent.getChildAdapterPosition(view);

                    // Skips views with no adapter position, such as views being removed, so the
                    // spacing checks below never see -1.
                    if (pos != NO_POSITION) {
                        boolean shouldDivide = false;
                        // 检查是否是GridLayoutManager
                        if (layoutManager instanceof GridLayoutManager) {
                            // 检查是否是gridlayoutmanager每排最后一列, 最后一列就不需要绘制分割线了
                            if ((pos + 1) % ((GridLayoutManager) layoutManager).getSpanCount() != 0) {
                                shouldDivide = true;
                            }
                        } else if (layoutManager instanceof LinearLayoutManager) {
                            // 检查是否是最后一个
                            if (pos < state.getItemCount() - 1) {
                                shouldDivide = true;
                            }
                        }

                        // Uses the same rules as getItemOffsets, so a divider is drawn only where
                        // a gap was reserved. The bitmap's left edge sits at the child's right
                        // edge, at its natural size.
                        if (shouldDivide) {
                            // 画一个
                            int right = parent.getChildAt(i).getRight();
                            // 在整个recyclerview 的中心高度， 当前view后面绘制分割图片
                            c.drawBitmap(divider, right, top, null);
                        }
                    }
                }
            }
        }

    }
}
