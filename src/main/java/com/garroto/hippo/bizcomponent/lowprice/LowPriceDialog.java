/*
 * Wraps the lowPriceInfo JSON given to newInstance and, on show, joins its desc and priceList into
 * one message of a plain AlertDialog titled with its title.
 */
package com.garroto.hippo.bizcomponent.lowprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The item's historical low price: the title, the text, and one line per price record
 * (its date and price) of the detail answer's lowPriceInfo.
 */
public class LowPriceDialog {
    private final JSONObject info;

    private LowPriceDialog(JSONObject info) {
        this.info = info;
    }

    public static LowPriceDialog newInstance(JSONObject lowPriceInfo) {
        return new LowPriceDialog(lowPriceInfo);
    }

    public void show(Activity activity) {
        // Nothing shows for a missing or finishing activity or missing info, since the dialog
        // needs a live window.
        if (activity == null || activity.isFinishing() || info == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(info.getString("desc"))) {
            text.append(info.getString("desc"));
        }
        JSONArray records = info.getJSONArray("priceList");
        for (int i = 0; records != null && i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (record != null) {
                // Each non-null record adds a line "date  price", newline-separated: desc "Low"
                // with records (D1, 9.9) and (D2, 8.8) gives "Low\nD1  9.9\nD2  8.8"; a missing
                // field appends "null".
                text.append(text.length() == 0 ? "" : "\n").append(record.getString("date")).append("  ").append(record.getString("price"));
            }
        }
        new AlertDialog.Builder(activity).setTitle(info.getString("title")).setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
