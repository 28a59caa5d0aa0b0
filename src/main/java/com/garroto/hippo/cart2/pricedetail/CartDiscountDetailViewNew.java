package com.garroto.hippo.cart2.pricedetail;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import hema.location.CartCalculator;
import hema.location.ResponseListener;

/**
 * The cart's discount detail panel: the total and one line per discount of the calculator's
 * answer ({"totalPrice", "details": [{"title", "value"}]}); with no cached answer it asks the
 * calculator and tells its listener of the new detail.
 */
public class CartDiscountDetailViewNew extends LinearLayout {

    /** Told of a detail the panel loaded itself. */
    public interface OnRefreshDataListener {
        void onRefreshData(String dataJson);
    }

    private final int style;
    private OnRefreshDataListener listener;

    public CartDiscountDetailViewNew(Context context, int style) {
        super(context);
        this.style = style;
        setOrientation(VERTICAL);
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        this.listener = listener;
    }

    /** Shows the cached detail, or asks the calculator with these params when there is none. */
    public void loadDiscountDetail(String calculatorParams, String detailJson) {
        if (!TextUtils.isEmpty(detailJson)) {
            show(JSON.parseObject(detailJson));
        } else {
            updateDiscountDetailData(calculatorParams);
        }
    }

    public void updateDiscountDetailData(String calculatorParams) {
        if (TextUtils.isEmpty(calculatorParams)) {
            return;
        }
        CartCalculator.queryCalculatorTips(calculatorParams, new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof JSONObject) {
                    show((JSONObject) result);
                    if (listener != null) {
                        listener.onRefreshData(((JSONObject) result).toJSONString());
                    }
                }
            }

            @Override
            public void onFailure(Object result) {
            }
        });
    }

    private void show(JSONObject detail) {
        removeAllViews();
        if (detail == null) {
            return;
        }
        TextView total = new TextView(getContext());
        total.setText(detail.getString("totalPrice"));
        addView(total);
        JSONArray lines = detail.getJSONArray("details");
        if (lines != null) {
            for (int i = 0; i < lines.size(); i++) {
                JSONObject line = lines.getJSONObject(i);
                TextView row = new TextView(getContext());
                row.setText(line.getString("title") + " " + line.getString("value"));
                addView(row);
            }
        }
    }
}
