/*
 * Fills a horizontal row with one fixed-size picture per sku, replacing whatever the row held
 * before; each picture loads from its sku's picUrl.
 */
package com.garroto.hippo.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garroto.hippo.comment.evaluation.model.RateTaskModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/** The rate-task banner's row of goods pictures, one picture per goods of the task. */
public class LoopHorizontalRecyclerView extends LinearLayout {

    public LoopHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<RateTaskModel.SkuInfo> skuInfos) {
        removeAllViews();
        // 48 dp turned into pixels, used for both width and height: at a density of 3 each picture
        // is 144 px square.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (RateTaskModel.SkuInfo sku : skuInfos) {
            TUrlImageView image = new TUrlImageView(getContext());
            image.setImageUrl(sku.picUrl);
            addView(image, new LayoutParams(size, size));
        }
    }
}
