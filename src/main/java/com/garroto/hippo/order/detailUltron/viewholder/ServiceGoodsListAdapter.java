/*
 * Shows order goods, each with an optional guarantee-status button, binding one fastjson object
 * per row from the list given to the constructor. The adapter creates a single GoodsViewHolder
 * type and passes the GuaranteeActionListener to each holder. bindData fills the image, title,
 * specification and quantity, then decides whether to show the button, how to style it and whether
 * to wire a click. A click forwards status, store, service, link and order ids to the listener and
 * sends a UtTracker click event. Every bind that wires a click also reports an exposure event with
 * the same ids.
 */
package com.garroto.hippo.order.detailUltron.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import hema.location.UtTracker;
import hema.location.GuaranteeActionListener;
import hema.location.DensityUtils;
import hema.location.ImageLoader2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<JSONObject> goods;

    /**
     * Shared with every holder created; it may be null, which the click handler checks before
     * calling it.
     */
    private final GuaranteeActionListener callback;

    public ServiceGoodsListAdapter(Context context, List<JSONObject> goods, GuaranteeActionListener callback) {
        this.context = context;
        this.goods = goods;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(
                R.layout.hm_order_item_service_gurante_good, parent, false), callback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one holder type exists, so the check matches every holder made by
        // onCreateViewHolder.
        if (holder instanceof GoodsViewHolder) {
            ((GoodsViewHolder) holder).bindData(goods.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        private final TextView bottomButton;

        public TUrlImageView image;

        public TextView title;

        public TextView specification;
        //数量和数量单位
        public TextView quantity;

        private final GuaranteeActionListener callback;

        public GoodsViewHolder(View itemView, GuaranteeActionListener callback) {
            super(itemView);

            image = itemView.findViewById(R.id.item_order_image);
            title = itemView.findViewById(R.id.item_order_title);
            specification = itemView.findViewById(R.id.item_order_regular);
            quantity = itemView.findViewById(R.id.item_order_quantity);

            bottomButton = itemView.findViewById(R.id.bottom_btn);

            this.callback = callback;
        }

        public void bindData(JSONObject good) {
            ImageLoader2.load(good.getString("picUrl"), image);
            // A missing key makes getString return null, and setText(null) clears the TextView, so
            // old text from a recycled holder is replaced.
            title.setText(good.getString("title"));
            specification.setText(good.getString("itemSpecification"));

            String quantityDesc = good.getString("quantityDesc");
            // A null or empty quantityDesc leaves the quantity view unchanged. A value that
            // already contains 数量 is shown as is; otherwise it is prefixed, so "2件" becomes
            // "数量:2件".
            if (!TextUtils.isEmpty(quantityDesc)) {
                if (quantityDesc.contains("数量")) {
                    quantity.setText(quantityDesc);
                } else {
                    quantity.setText(String.format("数量:%s", quantityDesc));
                }
            }

            String guaranteeStatusName = good.getString("guaranteeStatusName");
            // statusCode and skuCode come from the item itself, while the link fields come from
            // clickEvent.
            JSONObject clickEvent = good.getJSONObject("clickEvent");
            final String statusCode = good.getString("statusCode");
            final String skuCode = good.getString("skuCode");
            // The button appears only when a status name is present; otherwise it is GONE and all
            // click and tracking setup is skipped.
            if (!TextUtils.isEmpty(guaranteeStatusName)) {
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setText(guaranteeStatusName);
                String arrowTextColor = good.getString("arrowTextColor");
                String btnFrameColor = good.getString("btnFrameColor");
                // Custom styling needs both colours; if either is missing, the stock black-stroke
                // background and text colour are used.
                if (TextUtils.isEmpty(arrowTextColor) || TextUtils.isEmpty(btnFrameColor)) {
                    bottomButton.setBackgroundResource(R.drawable.uikit_normal_black_stroke_button_bg);
                    bottomButton.setTextColor(ContextCompat.getColor(
                            context, R.color.uikit_normal_black_stroke_button_text_color));
                } else {
                    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException for anything else, so both colour strings must be
                    // in a valid format.
                    bottomButton.setTextColor(Color.parseColor(arrowTextColor));
                    // A new GradientDrawable is built on each bind and draws a 2-pixel outline in
                    // btnFrameColor. Its corner radius comes from DensityUtils.dp2px(24.0F), and
                    // no fill colour is set.
                    int stroke = 2;
                    int corners = DensityUtils.dp2px(24.0F);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setStroke(stroke, Color.parseColor(btnFrameColor));
                    gradientDrawable.setCornerRadius(corners);
                    bottomButton.setBackground(gradientDrawable);
                }

                if (clickEvent != null) {
                    // These are captured as final locals, so the anonymous listener reports the
                    // values of the item that was bound when it was attached.
                    final String linkType = clickEvent.getString("linkType");
                    final String linkUrl = clickEvent.getString("linkUrl");
                    final String outOrderId = clickEvent.getString("outOrderId");
                    final String serviceId = clickEvent.getString("serviceId");
                    final String storeId = clickEvent.getString("storeId");

                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is optional; tracking still runs when it is null.
                            if (callback != null) {
                                callback.onAction(statusCode, storeId, serviceId, linkUrl, outOrderId, linkType);
                            }
                            //ut埋点
                            Map<String , String> properties = new HashMap<>(6);
                            // An initial capacity of 6 rounds up to a table of 8 with a resize
                            // threshold of 6, so these four entries never cause a resize.
                            properties.put("outOrderId", outOrderId);
                            properties.put("serviceId", serviceId);
                            properties.put("status", statusCode);
                            properties.put("skuCode", skuCode);
                            UtTracker.trackClick(
                                    "Page_OrderDetail",
                                    "guaranteewindow",
                                    "a211289.9739000.guaranteewindow.button",
                                    properties
                            );

                        }
                    };
                    bottomButton.setOnClickListener(clickListener);

                    // This is sent on each bind that reaches here, so a row that is scrolled back
                    // into view and rebound reports exposure again. It carries the spm key in
                    // addition to the four click properties.
                    Map<String, String> params = new HashMap<>(6);
                    params.put("spm-url", "a211289.9739000.guaranteewindow.button");
                    params.put("outOrderId", outOrderId);
                    params.put("serviceId", serviceId);
                    params.put("status", statusCode);
                    params.put("skuCode", skuCode);
                    UtTracker.trackExposure("Page_OrderDetail", "guaranteewindow", 0L, params);
                } else {
                    // Clears any listener left by an earlier item on this recycled holder, so the
                    // button does nothing when clickEvent is absent.
                    bottomButton.setOnClickListener(null);
                }
            } else {
                bottomButton.setVisibility(View.GONE);
            }
        }
    }
}
