/*
 * Renders a list of coupon JSON objects in a RecyclerView, using one of two item layouts chosen
 * once by the single flag passed to the constructor. onCreateViewHolder builds the same holder
 * type for every row, either CouponViewHolder or SingleCouponViewHolder. onBindViewHolder reads
 * the object at the position from the shared coupons list and hands it to that holder. Each holder
 * copies only the keys present in the object into its views, and converts the price from yuan to a
 * whole number of cents first.
 */
package com.garroto.hippo.order.detailUltron.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.uikit.price.HMPriceTextView;

import java.util.List;

public class ServiceCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<JSONObject> coupons;
    /**
     * Fixed for the adapter's lifetime; true selects the single-coupon layout and holder for every
     * row.
     */
    private final boolean single;
    private final int displayType;

    /**
     * Uses the multi-coupon layout, with single false and displayType 0.
     */
    public ServiceCouponAdapter(Context context, List<JSONObject> coupons) {
        this(context, coupons, false, 0);
    }

    public ServiceCouponAdapter(
            Context context, List<JSONObject> coupons, boolean single, int displayType) {
        this.context = context;
        this.coupons = coupons;
        this.single = single;
        this.displayType = displayType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        // viewType is not consulted, so all rows share one holder type, set by single.
        if (single) {
            return new SingleCouponViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.hm_platform_single_coupon_item, parent, false));
        } else {
            return new CouponViewHolder(LayoutInflater.from(context).inflate(R.layout.hm_platform_coupon_item_, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The list is read at bind time, so the position must stay within coupons.size(), which
        // getItemCount reports.
        JSONObject couponInfo = coupons.get(position);

        // The instanceof checks dispatch to the matching bindData; a holder of any other type is
        // left unbound.
        if (holder instanceof CouponViewHolder) {
            ((CouponViewHolder) holder).bindData(couponInfo);
        } else if (holder instanceof SingleCouponViewHolder) {
            ((SingleCouponViewHolder) holder).bindData(couponInfo);
        }

    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {
        public HMTUrlImageView bgImage;

        public HMPriceTextView price;

        public TextView regularText;
        public TextView decContent;

        public CouponViewHolder(View itemView) {
            super(itemView);

            bgImage = itemView.findViewById(R.id.item_bg_image);

            price = itemView.findViewById(R.id.item_price);

            regularText = itemView.findViewById(R.id.item_service_regular);
            decContent = itemView.findViewById(R.id.item_dec_content);
        }

        /**
         * Each key is applied only when present: "rule" goes to the regular text and "label" to
         * the description.
         */
        public void bindData(JSONObject couponInfo) {
            if (couponInfo.containsKey("rule")) {
                regularText.setText(couponInfo.getString("rule"));
            }
            if (couponInfo.containsKey("label")) {
                decContent.setText(couponInfo.getString("label"));
            }
            if (couponInfo.containsKey("price")) {
                // The float price is multiplied by 100 and cast to long, which drops any fraction
                // toward zero; for example, 12.5 becomes 1250 and 3 becomes 300.
                price.setStripZeros(true);
                //金额转成分进行设置
                price.setPrice((long) (couponInfo.getFloat("price") * 100), true);
            }
        }
    }

    public class SingleCouponViewHolder extends RecyclerView.ViewHolder{

        public HMTUrlImageView bgImage;

        public HMPriceTextView price;

        public TextView priceSubtitle;

        public TextView serviceRegular;

        public TextView decContent;

        public TextView statusText;

        public SingleCouponViewHolder(View itemView) {
            super(itemView);

            bgImage = itemView.findViewById(R.id.item_bg_image);

            price = itemView.findViewById(R.id.item_price);

            serviceRegular = itemView.findViewById(R.id.item_service_regular);
            decContent = itemView.findViewById(R.id.item_dec_content);
            priceSubtitle = itemView.findViewById(R.id.item_price_subtitle);

            statusText = itemView.findViewById(R.id.item_service_status);
        }

        public void bindData(JSONObject couponInfo) {
            if (couponInfo.containsKey("couponName")) {
                String couponName = couponInfo.getString("couponName");
                // Names longer than 10 chars are cut to their first 10 plus "...", so a 12-char
                // name shows as 13 characters; a name of exactly 10 is kept whole.
                if (couponName.length()>10) {
                    couponName = couponName.substring(0,10) + "...";
                }
                serviceRegular.setText(couponName);
            }

            if (couponInfo.containsKey("couponValidEndTime")) {
                // The end-time string is inserted unchanged into the validity text; no date
                // parsing happens here.
                decContent.setText(String.format("有效期至 %s", couponInfo.getString("couponValidEndTime")));
            }
            if (couponInfo.containsKey("label")) {
                priceSubtitle.setText(couponInfo.getString("label"));
            }
            if (couponInfo.containsKey("price")) {
                // Unlike the multi-coupon holder, this one also sets a price size before applying
                // the same yuan-to-cents conversion.
                price.setPriceSize(7);
                price.setStripZeros(true);
                //金额转成分进行设置
                price.setPrice((long) (couponInfo.getFloat("price") * 100), true);
            }

            // Visibility is set in both branches, so a reused holder shows the status only when
            // "couponGranted" is present and non-empty (TextUtils.isEmpty treats null and ""
            // alike). Otherwise it is GONE and takes no space.
            if (couponInfo.containsKey("couponGranted") &&
                    !TextUtils.isEmpty(couponInfo.getString("couponGranted"))) {
                statusText.setText(couponInfo.getString("couponGranted"));
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
        }
    }
}
