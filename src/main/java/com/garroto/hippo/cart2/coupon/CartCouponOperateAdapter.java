/*
 * Renders a RecyclerView list of coupon rows from fastjson objects, where each row's integer
 * "viewType" chooses a group title row, a coupon card or a plain divider row. setItems replaces
 * the whole list and redraws it, and onBindViewHolder routes coupon rows to bindCouponItem.
 * bindCouponItem fans out to helpers for the stage progress bar, the regular or special card body,
 * the tips line and a nested horizontal goods list. Button taps and goods taps go to the one
 * OperateListener set through setListener, and exposure and click tracking go to CartTracker.
 * Holders are recycled, so each helper sets visibility both ways and a reused view does not keep
 * another row's sections.
 */
package com.garroto.hippo.cart2.coupon;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.cart2.view.lm.HMLinearLayoutManager;

import hema.location.CartTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 券列表适配器
 */
public class CartCouponOperateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference as passed to setItems, not copied. It may be null, and getItemCount then
     * reports 0.
     */
    private List<JSONObject> items;
    private final Context context;
    /**
     * Read when a click happens, not when a row is bound, so a listener set after binding still
     * gets clicks from rows already on screen. While it is null, button and goods taps do nothing,
     * and click tracking is skipped too.
     */
    private OperateListener listener;

    public CartCouponOperateAdapter(Context context) {
        this.context = context;
    }

    /**
     * Triggers a full rebind of every row. Passing null empties the list.
     */
    public void setItems(List<JSONObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 0 gives a title row and 1 gives a coupon card. Any other value gives a divider row,
        // which onBindViewHolder never fills with data.
        if (viewType == 0) {
            return new ItemTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.cart_coupon_operate_group_title_layout,parent,false));
        } else if (viewType == 1) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.cart_coupon_operate_item_layout,parent,false));
        } else {
            return new ItemLineViewHolder(LayoutInflater.from(context).inflate(R.layout.cart_coupon_operate_line_12_layout,parent,false));
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element falls back to the default adapter type, which is 0, so it gets a title
        // holder that onBindViewHolder then leaves unbound.
        if (items == null || items.get(position) == null) {
            return super.getItemViewType(position);
        }
        // fastjson's getIntValue returns 0 for a missing key, so an item without "viewType" is
        // shown as a group title.
        return items.get(position).getIntValue("viewType");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Divider rows match neither branch below and need no binding.
        JSONObject data = items.get(position);
        if (data == null) {
            return;
        }
        if (holder instanceof ItemTitleViewHolder) {
            ItemTitleViewHolder mHolder =(ItemTitleViewHolder)holder ;
            if (!TextUtils.isEmpty(data.getString("groupTitle"))) {
                ItemTitleViewHolder.getTitleView(mHolder).setVisibility(View.VISIBLE);
                ItemTitleViewHolder.getTitleView(mHolder).setText(data.getString("groupTitle"));
               }else{
                ItemTitleViewHolder.getTitleView(mHolder).setVisibility(View.GONE);
            }
        }else if (holder instanceof ItemViewHolder) {
            bindCouponItem((ItemViewHolder)holder,data);
        }
    }

    /**
     * 绑定券信息
     */
    private void bindCouponItem(ItemViewHolder holder,JSONObject data) {
        if (data == null || holder == null) {
            return ;
        }
        // Only couponInfo and its couponBasicInfo are required, and without them the card keeps
        // whatever the recycled holder last showed. The item list, tips and status info each
        // switch an optional section on or off.
        JSONObject couponInfo = data.getJSONObject("couponInfo");
        JSONArray couponItemList = data.getJSONArray("couponItemList");
        JSONObject couponTipsInfo = data.getJSONObject("couponTipsInfo");
        if (couponInfo == null) {
            return ;
        }
        JSONObject couponBasicInfo = couponInfo.getJSONObject("couponBasicInfo");
        JSONObject couponStatusInfo = couponInfo.getJSONObject("couponStatusInfo");
        if (couponBasicInfo == null) {
            return ;
        }
        // Runs before the regular and special split, so both card kinds share the stage progress
        // bar.
        bindStepProgress(ItemViewHolder.getRootView(holder),couponInfo);
        // Exposure tracking is sent on every bind of a card, including rebinds after the row
        // scrolls back into view.
        CartTracker.trackShopCouponExpose(couponBasicInfo,couponStatusInfo);
        int discountType = couponBasicInfo.getIntValue("discountType");
        int displayType = couponBasicInfo.getIntValue("displayType");
        // discountType 4 selects the special body and any other value selects the regular body.
        // The two calls are complementary, so exactly one body is visible.
        ItemViewHolder.getSpecItemView(holder).setVisibility(discountType == 4 ? View.VISIBLE : View.GONE);
        ItemViewHolder.getCommonItemView(holder).setVisibility(discountType != 4 ? View.VISIBLE : View.GONE);
        if (discountType == 4) {
            bindSpecItem(displayType,ItemViewHolder.getRootView(holder),couponBasicInfo,couponStatusInfo);
        }else {
            bindItemContent(discountType,displayType,ItemViewHolder.getRootView(holder),couponBasicInfo,couponStatusInfo);
        }
        // The card background depends on displayType (1 or anything else) and on the body kind
        // (special or regular), which gives four drawables.
        if (displayType == 1) {
            if (discountType == 4) {
                ItemViewHolder.getCouponItemView(holder).setBackground(context.getResources().getDrawable(R.drawable.cart_coupon_bg_x_white));
            }else {
                ItemViewHolder.getCouponItemView(holder).setBackground(context.getResources().getDrawable(R.drawable.cart_coupon_bg_x));
            }
        }else {
            if (discountType == 4) {
                ItemViewHolder.getCouponItemView(holder).setBackground(context.getResources().getDrawable(R.drawable.cart_coupon_bg_white));
            }else{
                ItemViewHolder.getCouponItemView(holder).setBackground(context.getResources().getDrawable(R.drawable.cart_coupon_bg));
            }
        }
        // The tips section is shown only when couponTipsInfo exists, and bindTips relies on that,
        // since it reads from the object without a null check.
        if (couponTipsInfo == null) {
            ItemViewHolder.getTipsView(holder).setVisibility(View.GONE);
        }else {
            ItemViewHolder.getTipsView(holder).setVisibility(View.VISIBLE);
            bindTips(displayType,ItemViewHolder.getRootView(holder),couponTipsInfo);
        }
        // An empty array hides the goods section just as a missing one does.
        if (couponItemList != null && couponItemList.size() > 0) {
            ItemViewHolder.getGoodView(holder).setVisibility(View.VISIBLE);
            bindGoodsList(ItemViewHolder.getRootView(holder),couponItemList,couponBasicInfo);
        }else {
            ItemViewHolder.getGoodView(holder).setVisibility(View.GONE);
        }
    }

    /**
     * 绑定常规券样式
     */
    private void bindItemContent(int discountType,int displayType,View view,JSONObject couponBasicInfo,JSONObject couponStatusInfo){
        if (couponBasicInfo != null) {
            String discountValueTag = "";
            String discountValue = "";
            String endTag = "";
            // With type 1 the "￥" tag shows before the value, for example discountValue "10" shows
            // as ￥ and 10. Type 2 shows only the couponPic image, and type 3 shows the value
            // followed by "折". Any other type leaves all three strings empty, so those views are
            // hidden.
            if (discountType == 1) {
                discountValueTag = "￥";
                discountValue = couponBasicInfo.getString("discountValue");
            }

            String couponPic = "";
            if (discountType == 2) {
                couponPic = couponBasicInfo.getString("couponPic");
            }

            if (discountType == 3) {
                endTag = "折";
                discountValue = couponBasicInfo.getString("discountValue");
            }

            String couponDesc = couponBasicInfo.getString("couponDesc");

            setImageOrHide(view.findViewById(R.id.coupon_item_tag), couponBasicInfo.getString("displayTag"));
            setImageOrHide(view.findViewById(R.id.coupon_item_pic), couponPic);
            // Empty strings hide these views through setTextOrHide, and each one still gets its
            // displayType color.
            setDiscountText(displayType,view.findViewById(R.id.coupon_item_discount_value_front_tag), discountValueTag);
            setDiscountText(displayType,view.findViewById(R.id.coupon_item_discount_value), discountValue);
            setDiscountText(displayType,view.findViewById(R.id.coupon_item_discount_value_end_tag), endTag);
            setDiscountText(displayType,view.findViewById(R.id.coupon_item_discount_dec), couponDesc);

            setTextOrHide(view.findViewById(R.id.coupon_item_title), couponBasicInfo.getString("title"));
            setTextOrHide(view.findViewById(R.id.coupon_item_time_expire_day), couponBasicInfo.getString("expiresDays"));
            setTextOrHide(view.findViewById(R.id.coupon_item_time), couponBasicInfo.getString("timeStr"));
            // Without status info, clearStatus hides the watermark and makes the button inert
            // instead of binding apply or cancel.
            if (couponStatusInfo != null) {
                setImageOrHide(view.findViewById(R.id.coupon_item_water_mask), couponStatusInfo.getString("watermarkPic"));
                bindActionButton(displayType, view.findViewById(R.id.coupon_item_btn),couponBasicInfo,couponStatusInfo);
            } else {
                clearStatus(view, R.id.coupon_item_btn);
            }
        }
    }

    /**
     * 绑定特殊样式
     */
    private void bindSpecItem(int displayType,View view,JSONObject couponBasicInfo,JSONObject couponStatusInfo) {
        if (couponBasicInfo != null) {
            setImageOrHide(view.findViewById(R.id.coupon_item_icon), couponBasicInfo.getString("couponPic"));
            setTextOrHide(view.findViewById(R.id.coupon_item_spec_title), couponBasicInfo.getString("title"));
            setTextOrHide(view.findViewById(R.id.coupon_item_spec_time), couponBasicInfo.getString("timeStr"));
        }
        if (couponStatusInfo != null) {
            setImageOrHide(view.findViewById(R.id.coupon_item_water_mask), couponStatusInfo.getString("watermarkPic"));
            // displayType 0 is passed here, so the special card's button always uses the palette
            // for display types other than 1, whatever this row's displayType is.
            bindActionButton(0,view.findViewById(R.id.coupon_item_spec_btn),couponBasicInfo,couponStatusInfo);
        } else {
            clearStatus(view, R.id.coupon_item_spec_btn);
        }
    }

    /**
     * Without status info, the watermark is hidden and the button loses its text and click listener.
     */
    private void clearStatus(View view, int buttonId) {
        // A null URL makes setImageOrHide hide the watermark view.
        setImageOrHide(view.findViewById(R.id.coupon_item_water_mask), null);
        TextView btn = view.findViewById(buttonId);
        if (btn != null) {
            btn.setText("");
            btn.setOnClickListener(null);
        }
    }

    /**
     * Joins leftTips, middleTips and rightTips into one line in that order, coloring only the
     * middle part. Any part that is null or empty is skipped.
     */
    private void bindTips(int displayType,View view,JSONObject data) {
        TextView mTextView = view.findViewById(R.id.coupon_tips);
        String leftTips = data.getString("leftTips");
        String middleTips = data.getString("middleTips");
        String rightTips = data.getString("rightTips");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // start marks where the middle part begins. For leftTips "ab" and middleTips "xyz", the
        // builder holds "abxyz" and the span covers offsets 2 to 5. When leftTips is empty, start
        // stays 0.
        int start = 0;
        if (!TextUtils.isEmpty(leftTips)) {
            builder.append(leftTips);
            start = leftTips.length();
        }

        if (!TextUtils.isEmpty(middleTips)) {
            builder.append(middleTips);
            int color = 0;
            // The middle color follows displayType the same way the discount text and button
            // colors do elsewhere.
            if (displayType == 1) {
                color = 0xffe89a4a;
            }else {
                color = 0xffff5030;
            }
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text appended later does not take the color, so
            // rightTips keeps the view's default color.
            builder.setSpan(span,start,builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(rightTips)) {
            builder.append(rightTips);
        }
        mTextView.setText(builder);
    }


    /**
     * Chooses the button background and text color from displayType and applyStatus, sets the
     * label from linkTitle, and installs a click handler that reports apply or cancel.
     */
    private void bindActionButton(int displayType,TextView btn,JSONObject couponBasicInfo,JSONObject couponStatusInfo) {
        if (couponBasicInfo == null || btn == null) {
            return ;
        }
        // A missing "applyStatus" reads as 0 through getIntValue, so the button is styled and
        // wired as the apply case.
        final int applyStatus = couponStatusInfo.getIntValue("applyStatus");
        int btnBg = 0;
        String btnTxtColor = "#FFFFFF";
        // Only the 0 case keeps white text. Any other status uses a colored text on the alternate
        // background.
        if(displayType == 1){
            //状态码为0时可领取
            if(applyStatus == 0) {
                btnBg = R.drawable.cart_coupon_btn_bg_x;
            }
            //不能领取
            else {
                btnBg =  R.drawable.cart_coupon_btn_cou_bg_x;
                btnTxtColor = "#E89A4A";
            }
        }else {
            //状态码为0时可领取
            if (applyStatus == 0) {
                btnBg = R.drawable.cart_coupon_btn_bg;
            }
            //不能领取
            else {
                btnBg = R.drawable.cart_coupon_btn_cou_bg;
                btnTxtColor = "#ff5030";
            }
        }

        btn.setText(couponStatusInfo.getString("linkTitle"));
        btn.setTextColor(Color.parseColor(btnTxtColor));
        btn.setBackground(context.getResources().getDrawable(btnBg));
        // applyStatus and both JSON objects are captured at bind time. Each bind replaces the
        // listener, so a recycled button always reports the row it currently shows.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (applyStatus == 0) {
                        listener.onApply(couponBasicInfo,couponStatusInfo);
                    }else {
                        listener.onCancel(couponBasicInfo,couponStatusInfo);
                    }
                    CartTracker.trackShopCouponClick(couponBasicInfo,couponStatusInfo);
                }
            }
        });
    }

    /**
     * Does nothing when the view is null. An empty or null URL hides the image, and otherwise the
     * URL is loaded and the view shown.
     */
    private void setImageOrHide(TUrlImageView mImageView, String url) {
        if (mImageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            mImageView.setVisibility(View.GONE);
            return;
        }
        mImageView.setImageUrl(url);
        mImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility follows the text through setTextOrHide, but the color is applied whether or not
     * the text is shown.
     */
    private void setDiscountText(int displayType,TextView mTextView, String text) {
        if (mTextView == null) {
            return;
        }
        setTextOrHide(mTextView, text);
        mTextView.setTextColor(Color.parseColor(displayType == 1 ? "#E89A4A" : "#ff5030"));
    }

    /**
     * An empty or null text hides the view, so labels for missing fields take up no space on the
     * card.
     */
    private void setTextOrHide(TextView mTextView, String text) {
        if (mTextView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            mTextView.setVisibility(View.GONE);
            return;
        }
        mTextView.setText(text);
        mTextView.setVisibility(View.VISIBLE);
    }

    /**
     * 券关联商品列表
     */
    private void bindGoodsList(View view,JSONArray couponItemList,JSONObject couponBasicInfo) {
        // The array's elements are copied into a new list on every bind and handed to the goods
        // adapter.
        RecyclerView mRecyclerView = view.findViewById(R.id.coupon_item_goods_item_list);
        List<JSONObject> goodList = new ArrayList<>();
        for (int i = 0; i < couponItemList.size(); i++) {
            goodList.add(couponItemList.getJSONObject(i));
        }
        CartCouponGoodsAdapter mGoodsAdapter = null;
        // The first bind of a holder creates the goods adapter and its horizontal layout manager.
        // Later binds of the recycled holder reuse that adapter through setData, so the layout
        // manager is set only once.
        if (mRecyclerView.getAdapter() == null) {
            mGoodsAdapter = new CartCouponGoodsAdapter(context,goodList,couponBasicInfo);
            mRecyclerView.setLayoutManager(new HMLinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
            mRecyclerView.setAdapter(mGoodsAdapter);
        }else {
            // If the nested list carries some other adapter type, mGoodsAdapter stays null and no
            // goods click listener is attached.
            if (mRecyclerView.getAdapter() instanceof CartCouponGoodsAdapter) {
                mGoodsAdapter = (CartCouponGoodsAdapter)mRecyclerView.getAdapter();
                mGoodsAdapter.setData(goodList,couponBasicInfo);
            }
        }
        if (mGoodsAdapter != null) {
            // Set again on every bind. The forwarded coupon info is the one the goods adapter
            // supplies with each tap.
            mGoodsAdapter.setGoodsClickListener(new CartCouponGoodsAdapter.GoodsClickListener() {
                @Override
                public void onGoodsClick(JSONObject goodsInfo, JSONObject couponBasicInfo) {
                    if (listener != null) {
                        listener.onGoodsClick(goodsInfo,couponBasicInfo);
                    }
                }
            });
        }
    }

    /**
     * 券阶段进度条
     */
    private void bindStepProgress(View view,JSONObject data) {
        CartCouponStepProgressView mProgressView = view.findViewById(R.id.coupon_step_progress_view);
        if (mProgressView == null || data == null) {
            return;
        }
        JSONArray stageInfoList = data.getJSONArray("couponStageInfoList");
        // The progress view needs at least two stages, so a single stage hides it just as a
        // missing or empty list does.
        if (stageInfoList == null || stageInfoList.isEmpty() || stageInfoList.size() <= 1) {
            mProgressView.setVisibility(View.GONE);
            return;
        }
        mProgressView.setVisibility(View.VISIBLE);
        // The whole stage array goes to the view unchanged, and this method does not read the
        // stage entries itself.
        mProgressView.setStageInfoList(stageInfoList);
    }
    /**
     * Caches the group title TextView once, when the holder is created.
     */
    public static class ItemTitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public static TextView getTitleView(ItemTitleViewHolder holder) {
            return holder.titleView;
        }

        public ItemTitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.coupon_operate_group_title);
        }
    }

    /**
     * Looks up the coupon card's sub-views once, when the holder is created. The static getters
     * let bindCouponItem toggle whole sections without repeating findViewById.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final View couponItemView;
        private final View commonItemView;
        private final View specItemView;
        private final View tipsView;
        private final View goodView;

        public static View getRootView(ItemViewHolder holder) {
            return holder.rootView;
        }

        public static View getSpecItemView(ItemViewHolder holder) {
            return holder.specItemView;
        }

        public static View getCommonItemView(ItemViewHolder holder) {
            return holder.commonItemView;
        }

        public static View getCouponItemView(ItemViewHolder holder) {
            return holder.couponItemView;
        }

        public static View getTipsView(ItemViewHolder holder) {
            return holder.tipsView;
        }

        public static View getGoodView(ItemViewHolder holder) {
            return holder.goodView;
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            couponItemView = itemView.findViewById(R.id.cart_coupon_item);
            commonItemView = itemView.findViewById(R.id.cart_coupon_item_common);
            specItemView = itemView.findViewById(R.id.cart_coupon_item_spec);
            tipsView = itemView.findViewById(R.id.cart_coupon_item_tips);
            goodView = itemView.findViewById(R.id.cart_coupon_item_good);
        }
    }

    /**
     * Carries no views or data, because divider rows are never bound.
     */
    public static class ItemLineViewHolder extends RecyclerView.ViewHolder {

        public ItemLineViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Can be called at any time, since click handlers read the field when a click happens.
     */
    public void setListener(OperateListener listener) {
        this.listener = listener;
    }

    /**
     * Card button taps are routed by applyStatus, and goods taps come through the nested goods
     * adapter.
     */
    public interface OperateListener{
        /**
         * 领取
         */
        void onApply(JSONObject couponBasicInfo,JSONObject couponStatusInfo);

        /**
         * Called for a button tap when applyStatus is anything other than 0.
         */
        void onCancel(JSONObject couponBasicInfo,JSONObject couponStatusInfo);

        /**
         * 商品点击
         */
        void onGoodsClick(JSONObject goodsInfo,JSONObject couponBasicInfo);
    }
}
