/*
 * Lists the steps of a service progress flow and highlights the step whose 1-based number equals
 * currentStep. Each row binds one JSON step, filling the rule, label and price text. The adapter
 * tells the row whether it is selected, so the row can show a marker and switch the rule text
 * colour.
 */
package com.garroto.hippo.order.detailUltron.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.uikit.price.HMPriceTextView;

import java.util.List;

public class ServiceProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<JSONObject> steps;

    /**
     * 1-based, since it is compared with position + 1; a value of 0 or one above the step count
     * highlights no row.
     */
    private final int currentStep;

    public ServiceProgressAdapter(Context context, List<JSONObject> steps, int currentStep) {
        this.context = context;
        this.steps = steps;
        this.currentStep = currentStep;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        return new ProgressViewHolder(LayoutInflater
                .from(context).inflate(R.layout.hm_progress_item_service_gurante, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For example, with three steps and currentStep 2, only position 1 gets select true.
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).bindData(steps.get(position), (currentStep == (position + 1)));
        }
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public HMTUrlImageView bgImage;

        public HMPriceTextView price;

        public TextView label;
        public TextView ruleText;

        private final View selectTrace;

        public ProgressViewHolder(View itemView) {
            super(itemView);

            bgImage = itemView.findViewById(R.id.item_bg_image);

            price = itemView.findViewById(R.id.item_price);

            label = itemView.findViewById(R.id.item_service_regular);
            ruleText = itemView.findViewById(R.id.item_dec_content);
            selectTrace = itemView.findViewById(R.id.item_select_tra);

        }

        public void bindData(JSONObject step, boolean select) {
            if (step.containsKey("rule")) {
                ruleText.setText(step.getString("rule"));
            }
            if (step.containsKey("label")) {
                label.setText(step.getString("label"));
            }
            // Uses the same yuan-to-cents scaling as the coupon holders, dropping the fraction
            // when the value is cast to long.
            if (step.containsKey("price")) {
                price.setStripZeros(true);
                //金额转成分进行设置
                price.setPrice((long) (step.getFloat("price") * 100), true);
            }
            // Both branches set the marker visibility and the text colour, so a reused holder
            // never keeps a previous row's highlight. Only the rule text changes colour, not the
            // label.
            if (select) {
                selectTrace.setVisibility(View.VISIBLE);
                ruleText.setTextColor(ContextCompat.getColor(context, R.color.red_ff3535));
            } else {
                selectTrace.setVisibility(View.GONE);
                ruleText.setTextColor(ContextCompat.getColor(context, R.color.gray_333333));
            }
        }
    }


}
