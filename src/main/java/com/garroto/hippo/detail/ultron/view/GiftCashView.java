/*
 * Renders a cash-gift promotion card, with a price on the left, and an icon, a title or a
 * countdown, and a subtitle on the right, over a background loaded from a URL. initView builds and
 * styles the child views once. setData then fills them from a CashGiftDO and keeps that object for
 * the click handler. It reports tracking with a false flag, while a tap opens the gift's jumpUrl
 * and reports with a true flag. Later setData calls update the same views in place.
 */
package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.detail.minidetail.MiniDetailActivity;
import com.garroto.hippo.detail.ultron.DetailUltronActivity;
import com.garroto.hippo.detail.ultron.UltronContext;
import hema.location.ColorUtils;
import com.garroto.hippo.detail.ultron.utils.TrackUtils;
import com.garroto.hippo.detail.util.ScreenUtils;
import com.garroto.hippo.detailmodel.module.UltronTopPromotionTagItemDO;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.price.HMPriceTextView;
import com.garroto.hippo.view.title.HMNativeCountDownTimerView;

import hema.location.DensityUtils;
import hema.location.GlobalData;
import hema.location.ImageLoader2;
import hema.location.StringCodec;

import mtopsdk.mtop.global.SDKUtils;

public class GiftCashView extends FrameLayout {

    private Context mContext;
    private UltronContext ultronView;
    private MiniDetailActivity miniDetailView;

    private FrameLayout fl_left;
    private HMPriceTextView tv_price;
    private TUrlImageView iv_icon;
    private TextView tv_title;
    private TextView tv_subtitle;
    private HMNativeCountDownTimerView tv_countdown;

    private View rootView;

    private GlobalData globalData;

    private UltronTopPromotionTagItemDO.CashGiftDO cashGiftDO;

    public GiftCashView(Context context) {
        this(context, null);
    }

    public GiftCashView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftCashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        if (context instanceof DetailUltronActivity) {
            ultronView = ((DetailUltronActivity) context).getUltronContext();
        } else if (context instanceof MiniDetailActivity) {
            miniDetailView = (MiniDetailActivity) context;
        }
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout and returns the view itself, so rootView
        // is this GiftCashView, and the background and click listener set on it cover the whole
        // card.
        rootView    = LayoutInflater.from(mContext).inflate(R.layout.layout_giftcash, this);
        fl_left     = findViewById(R.id.fl_left);
        tv_price    = findViewById(R.id.tv_price);
        iv_icon     = findViewById(R.id.iv_icon);
        tv_title    = findViewById(R.id.tv_title);
        tv_subtitle = findViewById(R.id.tv_subtitle);
        tv_price.setPriceSize(30F, 24F, 12F);
        tv_subtitle.setAlpha(0.8F);
        tv_countdown = findViewById(R.id.tv_countdown);
        tv_countdown.setTextSize(13);
        tv_countdown.setFaultWidth(DensityUtils.dp2pxFloat(16.0F));
        tv_countdown.setTimeTextColor(ColorUtils.parseColor("#FFFFFF"));
        tv_countdown.setLeftRightTextColor(ColorUtils.parseColor("#FFFFFF"));
        tv_countdown.setTimeTextSize(DensityUtils.dp2pxFloat(13.0F));
        // The countdown view has four colon TextViews. All of them get ":" and the fourth is
        // hidden, so its separator never shows.
        TextView tv_one = tv_countdown.getColonZero();
        TextView tv_two = tv_countdown.getColonFirst();
        TextView tv_three = tv_countdown.getColonSecond();
        TextView tv_four = tv_countdown.getColonThird();
        tv_countdown.setColonText(":");
        tv_one.setText(":");
        tv_two.setText(":");
        tv_three.setText(":");
        tv_four.setText(":");
        tv_four.setVisibility(GONE);
        try {
            ScreenUtils.setViewPxHeight(rootView, 124);
            ScreenUtils.setViewPxWidth(fl_left, 178);
        } catch (Exception e) {

        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the latest data stored by setData. A tap does nothing before any setData
                // call or when jumpUrl is empty. Tracking follows navigation, and only when
                // trackParams exist.
                if (cashGiftDO != null && !TextUtils.isEmpty(cashGiftDO.jumpUrl)) {
                    NavBuilder.from(mContext).openString(cashGiftDO.jumpUrl);
                    if (cashGiftDO.trackParams != null) {
                        TrackUtils.track(cashGiftDO.trackParams, true);
                    }
                }

            }
        });
    }

    public void setData(UltronTopPromotionTagItemDO.CashGiftDO cashGiftDO) {
        // A null argument returns before anything changes, so the card keeps the previous data and
        // click target.
        if (cashGiftDO == null) return;
        this.cashGiftDO = cashGiftDO;

        //背景图
        if (!TextUtils.isEmpty(cashGiftDO.backgroundPictureUrl)) {
            // Loaded asynchronously at screen width minus 76 dp by 124 dp. On failure the current
            // background stays.
            ImageLoader2.loadDrawable(cashGiftDO.backgroundPictureUrl, getContext(), DensityUtils.getScreenWidth() - DensityUtils.dp2px(76), DensityUtils.dp2px(124), new ImageLoader2.ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Drawable drawable) {
                    rootView.setBackground(drawable);
                }
                @Override
                public void onFailure(String url) {

                }
            });
        }
        //左边价格部分
        if (cashGiftDO.leftTag != null) {
            if (!TextUtils.isEmpty(cashGiftDO.leftTag.textColor)) {
                tv_price.setTextColor(ColorUtils.parseColor(cashGiftDO.leftTag.textColor));
            }
            // discountFee is a string parsed to a long, with 0 given as the fallback. Without a
            // leftTag the price keeps its previous value and color.
            tv_price.setPrice(StringCodec.parseLongOr(cashGiftDO.leftTag.discountFee, 0L));
        }
        //右边信息部分
        if (cashGiftDO.rightTag != null) {
            // This block runs only when a rightTag exists; without one, the icon, title, countdown
            // and subtitle keep whatever an earlier call set.
            if (!TextUtils.isEmpty(cashGiftDO.rightTag.iconUrl)) {
                iv_icon.setVisibility(VISIBLE);
                ImageLoader2.load(cashGiftDO.rightTag.iconUrl, iv_icon, true);
            } else {
                iv_icon.setVisibility(GONE);
            }
            //倒计时 true 倒计时状态 false 其他状态
            boolean isTime = false;
            // A non-empty end time switches the right side to countdown mode. The title is hidden
            // and the countdown runs from the server-corrected current time toward actEndTime,
            // which is parsed as a long with 0 as the fallback. The finish text means "expired"
            // and the suffix means "until expiry".
            if (TextUtils.isEmpty(cashGiftDO.rightTag.actEndTime)) {
                tv_countdown.setVisibility(GONE);
                isTime = false;
            } else {
                tv_title.setVisibility(GONE);
                isTime = true;
                long time = StringCodec.parseLongOr(cashGiftDO.rightTag.actEndTime, 0L);
                tv_countdown.setVisibility(VISIBLE);
                tv_countdown.setFutureTime(time);
                tv_countdown.setCurrentTime(SDKUtils.getCorrectionTimeMillis());
                tv_countdown.setFinishText("已过期");
                tv_countdown.showCountDown(null, " 后过期");
                // The timer is started only when it is not already counting, so repeated setData
                // calls never start it twice. The display is updated before the start.
                if (!tv_countdown.isCountDownStart()) {
                    tv_countdown.updateCountView();
                    tv_countdown.getTimer().start();
                }
            }
            //标题
            if (!TextUtils.isEmpty(cashGiftDO.rightTag.tagContent)) {
                // In countdown mode a non-empty title is not shown and tv_title stays hidden from
                // the step above. For example, an actEndTime plus a tagContent shows only the
                // countdown.
                if (!isTime) {
                    tv_title.setVisibility(VISIBLE);
                    tv_title.setText(cashGiftDO.rightTag.tagContent);
                }
            } else {
                tv_title.setVisibility(GONE);
            }
            //副标题
            if (!TextUtils.isEmpty(cashGiftDO.rightTag.subTagContent)) {
                tv_subtitle.setVisibility(VISIBLE);
                tv_subtitle.setText(cashGiftDO.rightTag.subTagContent);
            } else {
                tv_subtitle.setVisibility(GONE);
            }
            // One color string styles both title and subtitle; an empty one keeps their current
            // colors.
            if (!TextUtils.isEmpty(cashGiftDO.rightTag.textColor)) {
                tv_title.setTextColor(ColorUtils.parseColor(cashGiftDO.rightTag.textColor));
                tv_subtitle.setTextColor(ColorUtils.parseColor(cashGiftDO.rightTag.textColor));
            }
        }



        // Each non-null setData reports trackParams with false, where the click handler uses true.
        if (cashGiftDO.trackParams != null) {
            TrackUtils.track(cashGiftDO.trackParams, false);
        }
    }
}
