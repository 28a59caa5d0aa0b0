package com.garroto.hippo.detail.ultron.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.detailmodel.module.GoodsCompositionModule;
import com.garroto.hippo.uikit.dialog.ContentDialog;

/**
 * The item's composition: every property, the composition text, the nutrition table (name,
 * amount, reference value) and the allergy tip, one row each.
 */
public class CompositionDialog extends ContentDialog {
    private final LinearLayout rows;

    public CompositionDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.detail_more_contents_popwin, null);
        setBodyView(view);
        rows = view.findViewById(R.id.ll_more_contents);
    }

    public void bindData(GoodsCompositionModule module, long itemId) {
        rows.removeAllViews();
        if (module == null) {
            return;
        }
        setTitleText(TextUtils.isEmpty(module.bannerTabName) ? "商品信息" : module.bannerTabName);
        if (module.getPropertyItems() != null) {
            for (GoodsCompositionModule.PropertyItems item : module.getPropertyItems()) {
                addRow(item.getPropertyText(), item.getValueText());
            }
        }
        addRow("成分", module.getCompositionDetail());
        if (module.getNutritionInfos() != null) {
            for (GoodsCompositionModule.NutritionInfos info : module.getNutritionInfos()) {
                String nrv = TextUtils.isEmpty(info.getNrv()) ? "" : "  NRV " + info.getNrv();
                addRow(info.getName(), (info.getNutritionDesc() == null ? "" : info.getNutritionDesc()) + nrv);
            }
        }
        addRow("过敏提示", module.getSensitiveTip());
    }

    private void addRow(String title, String content) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return;
        }
        View row = LayoutInflater.from(getContext()).inflate(R.layout.detail_more_contents_item, rows, false);
        ((TextView) row.findViewById(R.id.tv_more_contents_title)).setText(title);
        ((TextView) row.findViewById(R.id.tv_more_contents_content)).setText(content);
        rows.addView(row);
    }

    public void showDialog() {
        show();
    }
}
