/*
 * Renders a component in a generic fallback layout made of up to eight text fields from the
 * component's fields, each hidden when empty. The constructor creates the root LinearLayout,
 * onCreateView inflates the layout into it and caches its text views, and onBindData sets the
 * orientation from the container name and fills the cached views. onCreateView must run before
 * onBindData, because binding uses the cached views.
 */
package com.taobao.android.purchase.core.nativeview;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.ultron.trade.utils.DensityUtils;
import com.alibaba.android.ultron.vfw.viewholder.AbsViewHolder;
import com.alibaba.android.ultron.vfw.viewholder.ViewHolderCreator;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;

import hema.location.ViewEngine;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DowngradeViewHolder extends AbsViewHolder implements View.OnClickListener {

    /**
     * Container names whose content stacks vertically, matched against the "name" key of the
     * component's container info.
     */
    private static final Set<String> VERTICAL_TYPES = new HashSet<String>(Arrays.asList("buy_address", "buy_itemInfo"));

    public static final String       TAG            = "downgrade";
    public static final ViewHolderCreator CREATOR   = new ViewHolderCreator() {
                                                        @Override
                                                        public AbsViewHolder create(ViewEngine engine) {
                                                            return new DowngradeViewHolder(engine);
                                                        }
                                                    };

    private TextView       mTitleView;

    private TextView       mSubTitleView;

    private TextView       mNameView;

    private TextView       mValueView;

    private TextView       mDescView;

    private TextView       mCountView;

    private TextView       mQuantityView;

    private TextView       mPriceView;

    private LinearLayout   mLinearLayout;

    private static final String KEY_TITLE = "title";
    private static final String KEY_SUB_TITLE = "subTitle";
    private static final String KEY_NAME = "name";
    private static final String KEY_VALUE = "value";
    private static final String KEY_DESC = "desc";
    private static final String KEY_COUNT = "count";
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_PRICE = "price";

    public DowngradeViewHolder(ViewEngine engine) {
        super(engine);
        // The root is created here so that onCreateView can inflate into it and return it as the
        // holder's view.
        mLinearLayout = new LinearLayout(engine.getContext());
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        // attachToRoot true puts the inflated children inside mLinearLayout, so the findViewById
        // calls below search that root.
        LayoutInflater.from(mEngine.getContext()).inflate(R.layout.ali_purchase_core_downgrade_layout, mLinearLayout, true);
        mTitleView = mLinearLayout.findViewById(R.id.A_P_C_downgrade_title);
        mSubTitleView = mLinearLayout.findViewById(R.id.A_P_C_downgrade_subtitle);
        mNameView = mLinearLayout.findViewById(R.id.A_P_C_downgrade_name);
        mValueView = mLinearLayout.findViewById(R.id.A_P_C_downgrade_value);
        mDescView = mLinearLayout.findViewById(R.id.A_P_C_downgrade_desc);
        mCountView = mLinearLayout.findViewById(R.id.A_P_C_downgrade_count);
        mQuantityView = mLinearLayout.findViewById(R.id.A_P_C_downgrade_quantity);
        mPriceView = mLinearLayout.findViewById(R.id.A_P_C_downgrade_price);
        mLinearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // 布局使用MATCH_PARENT
        final LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 12dp in pixels, used for both side margins and the top and bottom padding.
        int margin = DensityUtils.dp2px(mLinearLayout.getContext(), 12.0F);
        linearLayoutParams.leftMargin = margin;
        linearLayoutParams.rightMargin = margin;
        // Vertical spacing is padding inside the white background, while horizontal spacing is
        // margin outside it.
        mLinearLayout.setPadding(0, margin, 0, margin);
        mLinearLayout.setLayoutParams(linearLayoutParams);
        // The whole row registers this holder as its click listener.
        mLinearLayout.setOnClickListener(this);
        return mLinearLayout;
    }

    @Override
    protected void onBindData(@NonNull IDMComponent component) {

        // Binding stops if the component, its fields or its container info is missing, and the
        // views keep whatever was bound before.
        if (component == null) {
            return;
        }

        JSONObject content = component.getFields();
        if (content == null) {
            return;
        }

        if (component.getContainerInfo() == null) {
            return;
        }

        // Example: container name "buy_address" gives vertical; any other name, or none, gives
        // horizontal.
        if (VERTICAL_TYPES.contains(component.getContainerInfo().getString("name"))) {
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        // Each field key fills its own cached view.
        handleTView(mTitleView, content.getString(KEY_TITLE));
        handleTView(mSubTitleView, content.getString(KEY_SUB_TITLE));
        handleTView(mNameView, content.getString(KEY_NAME));
        handleTView(mValueView, content.getString(KEY_VALUE));
        handleTView(mDescView, content.getString(KEY_DESC));
        handleTView(mCountView, content.getString(KEY_COUNT));
        handleTView(mQuantityView, content.getString(KEY_QUANTITY));
        handleTView(mPriceView, content.getString(KEY_PRICE));
    }

    // 内容为空时隐藏, 否则显示
    private void handleTView(TextView textView, String value) {
        // TextUtils.isEmpty covers both an absent key (null) and "", and GONE lets a hidden field
        // take no space in the row.
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
