/*
 * Adds 10dp of spacing below the last row of the goods list. It reads the item count from the
 * activity's adapter on every layout pass, so the spacing follows changes to the list.
 */
package com.garroto.hippo.share.ui.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hema.location.DensityUtils;

public class GoodsItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The activity is held only to reach its goods adapter through the static accessor.
     */
    private final ShotScreenGoodsInfoPanelActivity activity;

    public GoodsItemDecoration(ShotScreenGoodsInfoPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Extra bottom spacing under the last item
        int itemPosition = parent.getChildAdapterPosition(view);
        // The position must be above 0 and equal to count − 1. A one-item list therefore gets no
        // extra spacing, and a row without a position (-1) never matches; with 4 items only
        // position 3 does.
        if (itemPosition > 0 && itemPosition < ShotScreenGoodsInfoPanelActivity.getGoodsListAdapter(activity).getItemCount() && itemPosition == ShotScreenGoodsInfoPanelActivity.getGoodsListAdapter(activity).getItemCount() - 1) {
            outRect.bottom = DensityUtils.dp2px(10.0F);
        }
    }
}
