/*
 * Lists promotions in a platform alert dialog, one row per promotion, and a tapped row with a link
 * opens it through navigation. Update rebuilds the list from a JSON object's promotionList and
 * replaces the open dialog with a fresh one; it does nothing until show has created a dialog.
 */
package com.garroto.hippo.detail.ultron.dialog.promotions;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.garroto.hippo.detailmodel.mtop.model.detail.DetailPromotion;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.DetailData;

import java.util.List;

/** Lists the item's promotions; a promotion with a link opens it when tapped. */
public class PromotionsDialog {
    private final Activity activity;
    private final DetailData detailData;
    private AlertDialog dialog;

    public PromotionsDialog(Activity activity, DetailData detailData) {
        this.activity = activity;
        this.detailData = detailData;
    }

    public void show(final List<DetailPromotion> promotions) {
        if (activity == null || activity.isFinishing() || promotions == null) {
            return;
        }
        CharSequence[] rows = new CharSequence[promotions.size()];
        for (int i = 0; i < rows.length; i++) {
            DetailPromotion promotion = promotions.get(i);
            // A row is the tag, two spaces and the title, or the title alone when the tag is
            // empty: tag "New" with title "Save 5" reads "New  Save 5".
            rows[i] = TextUtils.isEmpty(promotion.tag) ? promotion.title : promotion.tag + "  " + promotion.title;
        }
        dialog = new AlertDialog.Builder(activity).setItems(rows, (d, which) -> {
            String url = promotions.get(which).jumpUrl;
            if (!TextUtils.isEmpty(url)) {
                NavBuilder.from(activity).openString(url);
            }
        }).show();
    }

    /** The page's data changed while the list shows: it lists the new data's promotions. */
    public void update(com.alibaba.fastjson.JSONObject topPromotion) {
        com.alibaba.fastjson.JSONArray list = topPromotion.getJSONArray("promotionList");
        // topPromotion must not be null; a missing list or no earlier show leaves the dialog as it
        // is.
        if (list == null || dialog == null) {
            return;
        }
        List<DetailPromotion> promotions = new java.util.ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            promotions.add(new DetailPromotion(list.getJSONObject(i)));
        }
        dialog.dismiss();
        show(promotions);
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
