/*
 * Binds a JSON array of stage objects to step cells, one cell per element. Each cell shows the
 * stage's "stageDesc" text, and the stage whose "currentStage" flag is true is marked with a
 * visible triangle, a selected state and bold text. setItems replaces the whole array and
 * refreshes every row. onBindViewHolder reads the element at the bound position, and when the
 * array size is not three it fixes each cell to a quarter of the screen width, so cells keep a
 * constant size in a horizontal list.
 */
package com.garroto.hippo.cart2.coupon;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;

/**
 * 凑单弹层的step 项目适配器
 */
public class CartCouponStepProgressItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private JSONArray items;

    public CartCouponStepProgressItemAdapter(Context context) {
        this.context = context;
    }


    /**
     * Keeps the array by reference and rebinds every row; a null array makes getItemCount report
     * zero, so nothing is bound.
     */
    public void setItems(final JSONArray items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view =
                LayoutInflater.from(context).inflate(R.layout.cart2_coupon_step_item_layout, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 绑定奖项和状态
        final JSONObject jsonObject = items.getJSONObject(position);
        final ItemViewHolder diffViewHolder = (ItemViewHolder)holder;
        String stageDesc = jsonObject.getString("stageDesc");
        // An absent or empty description leaves whatever text the cell's view already shows.
        if (!TextUtils.isEmpty(stageDesc)) {
            diffViewHolder.stepText.setText(stageDesc);
        }

        // fastjson's getBooleanValue yields false when the key is missing, so such a stage renders
        // as not current.
        boolean currentStage = jsonObject.getBooleanValue("currentStage");

        // The condition amounts to size != 3. With five stages on a screen 1080 px wide, each cell
        // becomes 1080 / 4 = 270 px wide. With exactly three stages the layout params are left to
        // the grid.
        if (items != null && (items.size() > 3 || items.size() < 3)) {
            // 不等于3 的时候会使用LinearLayoutManager 而不是GridLayoutManager
            // 由于数据是动态的，只能动态设置尺寸了
            int width = context.getResources().getDisplayMetrics().widthPixels / 4;
            ViewGroup.LayoutParams layoutParams = diffViewHolder.rootView.getLayoutParams();
            layoutParams.width = width;
            diffViewHolder.rootView.setLayoutParams(layoutParams);
        }
        // Runs on every bind, after the width step, so a recycled holder takes this stage's state
        // rather than keeping the previous one's.
        applyStageState(diffViewHolder, currentStage);
    }

    /**
     * Both branches set the same properties, clearing compound drawables and their padding each
     * time. Only the selected flag, the triangle visibility and the typeface differ between
     * current and other stages.
     */
    private void applyStageState(ItemViewHolder diffViewHolder, boolean currentStage) {
        if (currentStage) {
            diffViewHolder.rootView.setSelected(true);
            diffViewHolder.rootView.setEnabled(true);

            diffViewHolder.triangleIndicator.setVisibility(View.VISIBLE);

            diffViewHolder.stepText.setCompoundDrawablePadding(0);

            diffViewHolder.stepText.setCompoundDrawables(null, null, null, null);
            diffViewHolder.stepText.setTextColor(context.getResources().getColor(R.color.red));
            // 选中的时候加粗
            diffViewHolder.stepText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            diffViewHolder.rootView.setSelected(false);
            diffViewHolder.rootView.setEnabled(true);

            diffViewHolder.triangleIndicator.setVisibility(View.INVISIBLE);

            diffViewHolder.stepText.setCompoundDrawablePadding(0);
            diffViewHolder.stepText.setCompoundDrawables(null, null, null, null);
            diffViewHolder.stepText.setTextColor(context.getResources().getColor(R.color.red));
            // 非选中的时候不加粗
            diffViewHolder.stepText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

    }

    @Override
    public int getItemCount() {
        // Counts elements of the array last passed to setItems.
        return items != null ? items.size() : 0;
    }

    /**
     * Looks up the text and triangle views once by id so binding does not search the hierarchy
     * again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {


        private final View rootView;
        private final TextView stepText;
        public ImageView triangleIndicator;

        public ItemViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            stepText = rootView.findViewById(R.id.step_text);
            triangleIndicator = rootView.findViewById(R.id.step_triangle_indicator);
        }
    }
}
