/*
 * Fills a RecyclerView from a JSON array of goods. setData keeps the non-null objects and decides
 * whether the boxes show, and onBindViewHolder reads each object's fields into its row. A box
 * writes the user's choice straight back into the same JSONObject under "selected" and then tells
 * the shared listener. So getData hands the caller the live, edited objects.
 */
package com.garroto.hippo.share.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.share.core.ShareParams;
import com.garroto.hippo.uikit.choice.HMCheckBox;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of a screenshot share, one row each (picture, title, price and unit), each with a
 * box that selects it for the share ("selected" in the item's JSON); without a listener the rows
 * have no box.
 */
public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ShareParams shareParams;
    private final HMCheckBox.OnCheckBoxChangedListener listener;
    private final List<JSONObject> data = new ArrayList<>();
    private boolean selectable;

    public GoodsListAdapter(Context context, ShareParams shareParams, HMCheckBox.OnCheckBoxChangedListener listener) {
        this.context = context;
        this.shareParams = shareParams;
        this.listener = listener;
    }

    /** With selectable false the rows show no box (every item goes with the share as it is marked). */
    public void setData(JSONArray goods, boolean selectable) {
        // The box shows only when it is asked for and a listener exists, since a change would
        // otherwise have no one to report to.
        this.selectable = selectable && listener != null;
        data.clear();
        // A null array gives an empty list, and null entries are skipped so every position holds
        // an object.
        for (int i = 0; goods != null && i < goods.size(); i++) {
            JSONObject item = goods.getJSONObject(i);
            if (item != null) {
                data.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public List<JSONObject> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hm_share_goods_item_layout, parent, false);
        // The anonymous subclass exists because RecyclerView.ViewHolder is abstract. Row views are
        // looked up by id at bind time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final JSONObject item = data.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.hm_share_goods_title)).setText(item.getString("itemTitle"));
        String price = item.getString("itemPriceTitle");
        String unit = item.getString("itemUnit");
        ((TextView) view.findViewById(R.id.hm_share_goods_price)).setText(TextUtils.isEmpty(price) ? ""
                : TextUtils.isEmpty(unit) ? price : price + "/" + unit);
        TUrlImageView image = view.findViewById(R.id.hm_share_goods_image);
        if (!TextUtils.isEmpty(item.getString("picUrl"))) {
            image.setImageUrl(item.getString("picUrl"));
        }
        HMCheckBox checkBox = view.findViewById(R.id.hm_share_goods_check);
        // The old listener is dropped first, because a recycled row's listener would otherwise
        // fire on setChecked and write "selected" into another item.
        checkBox.setOnCheckBoxChangedListener(null);
        checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // A missing "selected" reads as false.
        checkBox.setChecked(item.getBooleanValue("selected"));
        if (selectable) {
            checkBox.setOnCheckBoxChangedListener(new HMCheckBox.OnCheckBoxChangedListener() {
                @Override
                public void onChanged(boolean checked, boolean fromUser) {
                    // The item is updated before the listener runs, so the listener already sees
                    // the new choice in getData.
                    item.put("selected", checked);
                    listener.onChanged(checked, fromUser);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
