/*
 * Fills a vertical list of text lines from one module of the UltronContext answer, chosen by
 * getModuleKey. Subclasses override getModuleKey to show another module the same way. refreshData
 * rebuilds all lines on each call and hides the container when that module is absent.
 */
package com.garroto.hippo.detail.ultron.view.preload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.utils.ModuleUtil;

import hema.location.DataView;
import hema.location.GlobalData;

/**
 * The detail page's collocation (goods bought together): the module's title and one line per item
 * with its title and price. Made ahead of the list; the module's holder shows it.
 */
@SuppressLint("ViewConstructor")
public class UltronDetailCollocationContainer extends LinearLayout implements DataView {
    protected final UltronContext ultronContext;

    public UltronDetailCollocationContainer(Context context, UltronContext ultronContext) {
        super(context);
        this.ultronContext = ultronContext;
        setOrientation(VERTICAL);
    }

    /** The answer's module this container shows. */
    protected String getModuleKey(UltronContext context) {
        // newCollocation wins when both modules are present; the collocation key is the fallback.
        return context.hasModule("newCollocation") ? "newCollocation" : "collocation";
    }

    @Override
    public void refreshData(UltronContext context, GlobalData data) {
        // Clearing first keeps a refresh from stacking new lines on the previous ones.
        removeAllViews();
        JSONObject module = ModuleUtil.getModuleJson(context, getModuleKey(context));
        if (module == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        addLine(module.getString("title"));
        JSONArray items = module.getJSONArray("items");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item != null) {
                String price = item.getString("price");
                // A line reads the title, two spaces, then the price. Without a price only the
                // title shows, and null items are skipped.
                addLine(TextUtils.isEmpty(price) ? item.getString("title") : item.getString("title") + "  " + price);
            }
        }
    }

    private void addLine(String text) {
        // Empty texts add no line, so a module with no title starts straight with its items.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView line = new TextView(getContext());
        line.setText(text);
        addView(line);
    }
}
