package com.garroto.hippo.detail.ultron.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.garroto.hippo.detail.ultron.view.DetailIngredientContainer;
import com.garroto.hippo.detailmodel.module.GoodsCompositionModule;
import com.garroto.hippo.uikit.dialog.ContentDialog;

/**
 * The item's composition in a dialog: the composition view DetailIngredientContainer (every
 * property, the property menu, the composition text, the nutrition table and the allergy tip).
 */
public class CompositionDialog extends ContentDialog {
    private final DetailIngredientContainer container;

    public CompositionDialog(Context context) {
        super(context);
        container = new DetailIngredientContainer(context);
        setBodyView(container);
    }

    public void bindData(GoodsCompositionModule module, long itemId) {
        if (module == null) {
            return;
        }
        setTitleText(TextUtils.isEmpty(module.bannerTabName) ? "商品信息" : module.bannerTabName);
        container.setData(module);
    }

    public void showDialog() {
        show();
    }
}
