/*
 * Shows a comment summary card on the mini detail page, with a header for the good-rate and total
 * count, up to three comment rows, and a background image loaded asynchronously. The constructor
 * inflates the layout through the MiniDetailActivity view inflater, so the context must be that
 * activity. setData stores the module, GlobalData, card info and position, fills the header and
 * the first two rows through loadItem, and after layout may add a third row. A click anywhere on
 * the frame opens the comments list with item and price extras from GlobalData and sends a track
 * event, so setData must run before any click.
 */
package com.garroto.hippo.detail.minidetail.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;
import com.garroto.hippo.bizcomponent.comment.UserNYearsTag;
import com.garroto.hippo.detail.minidetail.MiniDetailActivity;
import com.garroto.hippo.detail.ultron.utils.DrawableUtils;
import com.garroto.hippo.detailmodel.module.CommentBigModule;
import com.garroto.hippo.detailmodel.mtop.model.detail.SingleCommentBO;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.CardInfo;
import hema.location.DensityUtils;
import hema.location.DeviceUtils2;
import hema.location.GlobalData;
import hema.location.ImageLoader2;
import hema.location.ListUtils;

public class MiniDetaiCommentContainer extends FrameLayout {

    /**
     * While this holds an IpChange, each method hands it the call and skips its own body.
     */
    public static transient volatile IpChange $ipChange;
    private TextView tv_goodrate;
    private TextView tv_commentnum;
    private TextView tv_more;
    private LinearLayout ll_item_container;
    /**
     * These four fields are written only by setData and are read later by the click listener.
     */
    private CommentBigModule commentBigModule;
    private GlobalData globalData;
    private CardInfo itemModule;
    private int cardPosition;

    public MiniDetaiCommentContainer(@NonNull Context context) {
        this(context, null);
    }

    public MiniDetaiCommentContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniDetaiCommentContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast throws for any other context type. initView runs here, so the header and
        // container views exist before setData writes to them.
        View contentView = ((MiniDetailActivity) getContext()).getViewInflater().inflate(this, R.layout.mini_banner_comment);
        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initView(contentView);
        initData();
    }


    private void initView(View contentView) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("55b93576", new Object[]{this, contentView});
            return;
        }

        // The outer frame pads 24dp at the sides and 36dp at the top around the background. The
        // inflated content pads 36dp on three sides and 28dp at the bottom. Comment rows start
        // 30dp below the header.
        setPadding(DensityUtils.dp(24), DensityUtils.dp(36), DensityUtils.dp(24), 0);
        contentView.setPadding(DensityUtils.dp(36), DensityUtils.dp(36), DensityUtils.dp(36), DensityUtils.dp(28));
        tv_goodrate = contentView.findViewById(R.id.tv_goodrate);
        tv_commentnum = contentView.findViewById(R.id.tv_commentnum);
        tv_more = contentView.findViewById(R.id.tv_more);
        ll_item_container = contentView.findViewById(R.id.ll_item_container);
        ((MarginLayoutParams) ll_item_container.getLayoutParams()).topMargin = DensityUtils.dp(30);

        // 大字体适配
        if (DeviceUtils2.isLargeFontMode()) {
            // In large font mode the rate and more labels are set to 18dip, and the comment count
            // is hidden.
            tv_goodrate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv_more.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv_commentnum.setVisibility(GONE);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }

                // The sku, item id and shop id go in as strings, along with both prices, the unit
                // and the buy-now flag. globalData and commentBigModule come from setData and must
                // be non-null when the click arrives.
                Bundle bundle = new Bundle();
                bundle.putString("skuCode", globalData.skuCode);
                bundle.putString("itemid", String.valueOf(globalData.itemId));
                bundle.putString("shopid", String.valueOf(globalData.shopId));
                bundle.putLong("discountPrice", globalData.discountPrice);
                bundle.putLong("originPrice", globalData.originPrice);
                bundle.putString("showUnit", globalData.showUnit);
                bundle.putBoolean("ifBuyNow", globalData.ifBuyNow);
                // When there is at least one comment, the first comment's rateId is sent as
                // stickIds together with fromAlgo. Otherwise only fromAlgo is sent.
                if (ListUtils.isNotEmpty(commentBigModule.singleCommentBOList)) {
                    NavBuilder.from(getContext()).withExtras(bundle).openString("https://h5.shop.example/goodscommentslist?stickIds=" + commentBigModule.singleCommentBOList.get(0).rateId+"&fromAlgo="+commentBigModule.fromAlgo);
                } else {
                    NavBuilder.from(getContext()).withExtras(bundle).openString("https://h5.shop.example/goodscommentslist?"+"fromAlgo="+commentBigModule.fromAlgo);
                }
                // The track call uses the stored card position and CardInfo with the constant 1,
                // and it runs only when the context is a MiniDetailActivity.
                if (getContext() instanceof MiniDetailActivity) {
                    ((MiniDetailActivity) getContext()).getTracker().track(cardPosition, itemModule, 1, globalData);
                }
            }
        });
    }

    private void initData() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f1ae4861", new Object[]{this});
            return;
        }

        // The loaded bitmap becomes this frame's background. Start, failure and cancel do nothing,
        // so a failed load leaves the frame without that image.
        ImageLoader2.load("https://img.cdn.example/imgextra/i1/O1CN015zZ5px1zDwuOjdraS_!!6000000006681-2-tps-702-687.png", getContext(), new ImageLoader2.BitmapCallback() {
            @Override
            public void onBitmapLoaded(String imageUrl, Bitmap bitmap) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("c58b8a3c", new Object[]{this, imageUrl, bitmap});
                    return;
                }

                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                setBackground(drawable);
            }

            @Override
            public void onStart(String imageUrl) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("f3a64c32", new Object[]{this, imageUrl});
                    return;
                }
            }

            @Override
            public void onFailure(String imageUrl) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("3dd7e573", new Object[]{this, imageUrl});
                    return;
                }

            }

            @Override
            public void onCancel(String imageUrl) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("88097eb4", new Object[]{this, imageUrl});
                    return;
                }

            }
        });
    }

    /**
     * The fields are saved before the null check, so a null module still replaces the stored one.
     * Rows are only appended here and never removed, so calling this again on the same view adds
     * rows after the existing ones.
     */
    public void setData(final CommentBigModule bigModule, GlobalData globalData, CardInfo itemModule, int cardPosition) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fd5370f8", new Object[]{this, bigModule, globalData, itemModule, new Integer(cardPosition)});
            return;
        }

        this.itemModule = itemModule;
        this.globalData = globalData;
        this.commentBigModule = bigModule;
        this.cardPosition = cardPosition;
        if (bigModule == null) {
            return;
        }
        // An empty rate hides its label. Otherwise the label reads "好评率" followed by the rate as
        // given, so "98%" shows as "好评率98%".
        if (TextUtils.isEmpty(bigModule.goodEvaluateRate)) {
            tv_goodrate.setVisibility(GONE);
        } else {
            tv_goodrate.setText("好评率" + bigModule.goodEvaluateRate);
            tv_goodrate.setVisibility(VISIBLE);
        }
        // The total count text is set as given, even when the label is hidden in large font mode.
        tv_commentnum.setText(bigModule.totalCountContent);
        // A null or empty list adds no rows, a list of one adds one row, and a list of two or more
        // adds the first two.
        if (bigModule.singleCommentBOList != null && bigModule.singleCommentBOList.size() > 0) {
            View itemView1 = loadItem(bigModule.singleCommentBOList.get(0));
            ll_item_container.addView(itemView1);
        }

        if (bigModule.singleCommentBOList != null && bigModule.singleCommentBOList.size() >= 2) {
            View itemView1 = loadItem(bigModule.singleCommentBOList.get(1));
            ll_item_container.addView(itemView1);
        }

        // Posting waits until the queued layout has run, when the container has its real height.
        // If the rows so far measure under 120dp and a third comment exists, that comment is
        // appended. For example, if dpFloat(120) is 360px, rows totalling 300px get a third row
        // and rows totalling 400px do not. The height is not checked again after the third row is
        // added.
        post(new Runnable() {
            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }

                // 默认只加载两项，布局完成后若列表高度小于120dp，再加载第三项
                if (ll_item_container.getHeight() < DensityUtils.dpFloat(120.0F) && bigModule.singleCommentBOList != null && bigModule.singleCommentBOList.size() >= 3) {
                    SingleCommentBO singleCommentBOThird = bigModule.singleCommentBOList.get(2);
                    View itemView = loadItem(singleCommentBOThird);
                    ll_item_container.addView(itemView);
                }
            }
        });

    }

    /**
     * Builds one comment row inflated against the container, and the caller attaches the returned
     * view. singleCommentBO must be non-null.
     */
    public View loadItem(SingleCommentBO singleCommentBO) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("d2bc683a", new Object[]{this, singleCommentBO});
        }

        View itemView = ((MiniDetailActivity) getContext()).getViewInflater().inflate(ll_item_container, R.layout.mini_item_comment);
        // The 32dp bottom padding separates consecutive rows. The purchase label gets a background
        // from DrawableUtils with two colours and dp(4).
        itemView.setPadding(0, 0, 0, DensityUtils.dp(32));
        TextView tv_user_nick = itemView.findViewById(R.id.tv_user_nick);
        TextView tv_buynum = itemView.findViewById(R.id.tv_buynum);
        tv_buynum.setBackground(DrawableUtils.createRoundedGradient("#E2EFFF", "#D4F9FF", DensityUtils.dp(4)));
        TextView tv_comment_content = itemView.findViewById(R.id.tv_comment_content);
        TUrlImageView iv_user_logo = itemView.findViewById(R.id.iv_user_logo);
        RelativeLayout rl_pic = itemView.findViewById(R.id.rl_pic);
        TUrlImageView iv_pic = itemView.findViewById(R.id.iv_pic);
        TextView tv_picnum = itemView.findViewById(R.id.tv_picnum);
        UserNYearsTag userTag = itemView.findViewById(R.id.userTag);

        // 大字体适配
        if (DeviceUtils2.isLargeFontMode()) {
            tv_user_nick.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv_buynum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv_comment_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv_picnum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }

        ImageLoader2.load(singleCommentBO.raterLogo, iv_user_logo, "homepage");
        tv_user_nick.setText(singleCommentBO.raterNick);
        // A null userTags hides the tag view. A non-null value is passed to UserNYearsTag as it
        // is.
        if(singleCommentBO.userTags == null){
            userTag.setVisibility(GONE);
        }else{
            userTag.setVisibility(VISIBLE);
            userTag.setData(singleCommentBO.userTags);
        }
        // An empty purchaseTimeStr hides the purchase label instead of showing blank text.
        if (TextUtils.isEmpty(singleCommentBO.purchaseTimeStr)) {
            tv_buynum.setVisibility(GONE);
        } else {
            tv_buynum.setVisibility(VISIBLE);
            tv_buynum.setText(singleCommentBO.purchaseTimeStr);
        }
        // When content is empty, the tags text takes its place.
        if (TextUtils.isEmpty(singleCommentBO.content)) {
            tv_comment_content.setText(singleCommentBO.tags);
        } else {
            tv_comment_content.setText(singleCommentBO.content);
        }

        // Only the first image is shown, center-cropped. With more than one image the count label
        // shows the total, so three images give "3图". With no images the whole picture area is
        // hidden.
        if (ListUtils.isNotEmpty(singleCommentBO.imageList)) {
            rl_pic.setVisibility(VISIBLE);
            iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageShapeFeature imageShapeFeature = new ImageShapeFeature();
            imageShapeFeature.a(1);
            imageShapeFeature.a(DensityUtils.dpFloat(6.0F), DensityUtils.dpFloat(6.0F), DensityUtils.dpFloat(6.0F), DensityUtils.dpFloat(6.0F));
            iv_pic.addFeature(imageShapeFeature);

            iv_pic.setImageUrl(singleCommentBO.imageList.get(0));
            if (singleCommentBO.imageList.size() > 1) {
                tv_picnum.setVisibility(VISIBLE);
                tv_picnum.setText(singleCommentBO.imageList.size() + "图");
            } else {
                tv_picnum.setVisibility(GONE);
            }
        } else {
            rl_pic.setVisibility(GONE);
        }

        return itemView;
    }
}
