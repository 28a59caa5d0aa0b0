/*
 * Shows a bottom banner message drawn either as a shadowed card or over a full-width background
 * image, with an optional logo, an HTML title and an image or text action button. onBindViewHolder
 * binds everything from InSiteMessageParam. Two global-layout listeners wait for the background
 * and logo drawables to arrive, then resize their views from each image's real size.
 * notifyContentReady is called once per bind: early when a card background is used, and at the end
 * otherwise. Closing goes through dismiss, which also posts a closed flag to the hybrid provider;
 * a non-null $ipChange hook takes over any method call.
 */
package com.garroto.hippo.message.views.insitemessage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.common.ui.HMShadowLayout;
import com.garroto.hippo.business.IHybridProvider;
import com.garroto.hippo.message.model.InSiteMessageParam;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import hema.location.DensityUtils;
import hema.location.SpmTracker;

public class InSiteMessageBottomView extends InSiteMessageBaseView {

    /**
     * Static hook checked at the top of every method; when set, it replaces the method body.
     */
    public static transient volatile IpChange $ipChange;

    public HMShadowLayout shadowView;
    public HMTUrlImageView bgView;
    public HMIconFontTextView closeView;
    public HMTUrlImageView logoView;
    public TextView titleView;
    public TextView actionBtn;
    public HMTUrlImageView actionImageView;

    public InSiteMessageBottomView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ce529ddc", new Object[]{this});
            return;
        }
        // closeView, actionBtn and actionImageView are used on every bind. The other views are
        // touched only when their data is present.
        shadowView = findViewById(R.id.iv_msg_inner_bottom_shadow);
        bgView = findViewById(R.id.iv_msg_inner_bottom_bg);
        closeView = findViewById(R.id.hm_msg_inner_bottom_close_btn);
        logoView = findViewById(R.id.iv_msg_inner_bottom_logo);
        titleView = findViewById(R.id.hm_msg_inner_bottom_title);
        actionBtn = findViewById(R.id.tv_msg_inner_bottom_action_btn);
        actionImageView = findViewById(R.id.iv_msg_inner_bottom_action_btn);
    }

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("bf537e55", new Object[]{this})).intValue();
        }
        return R.layout.hm_msg_inner_bottom_view;
    }

    @Override
    public InSiteMessageBaseView onBindViewHolder(final InSiteMessageParam param) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (InSiteMessageBaseView) ipChange.ipc$dispatch("14334ae", new Object[]{this, param});
        }
        // card background image
        if (!TextUtils.isEmpty(param.getCardBackgroundUrl())) {
            // Width fills the screen minus 24dp, and the height starts at the 48dp minimum until
            // the image's size is known. For example, at 2px per dp on a 720px screen the view
            // starts 672px wide and 96px tall.
            int minWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(24f);
            int maxHeight = DensityUtils.dp2px(188f);
            int minHeight = DensityUtils.dp2px(48f);
            ViewGroup.LayoutParams bgViewLayoutParams = bgView.getLayoutParams();
            bgViewLayoutParams.width = minWidth;
            bgViewLayoutParams.height = minHeight;
            bgView.setLayoutParams(bgViewLayoutParams);
            bgView.setScaleType(ImageView.ScaleType.FIT_XY);
            bgView.setVisibility(View.VISIBLE);
            bgView.setImageUrl(param.getCardBackgroundUrl());
            // Runs on every layout pass until the loaded drawable reports a positive size. It then
            // unregisters itself, so the resize happens only once.
            bgView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                public static transient volatile IpChange $ipChange;

                @Override
                public void onGlobalLayout() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("df7e7eb3", new Object[]{this});
                        return;
                    }
                    Drawable drawable = bgView.getDrawable();
                    if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                        return;
                    }
                    // remove listener
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bgView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        bgView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // calculate view height
                    int imageWidth = drawable.getIntrinsicWidth();
                    int imageHeight = drawable.getIntrinsicHeight();
                    double ratio = (double) imageHeight / imageWidth;
                    // The height follows the image at full view width, then is clamped. At 2px per
                    // dp the range is 96 to 376px. A 1000x500 image on a 672px view gives ratio
                    // 0.5, so 336px, which stays. A 1000x50 image gives 34px, which is raised to
                    // 96.
                    int viewHeight = (int) Math.ceil(minWidth * ratio);
                    // clamp between min and max height
                    viewHeight = Math.max(minHeight, Math.min(maxHeight, viewHeight));
                    // update view height
                    ViewGroup.LayoutParams layoutParams = bgView.getLayoutParams();
                    layoutParams.width = minWidth;
                    layoutParams.height = viewHeight;
                    bgView.setLayoutParams(layoutParams);
                    // update first child height
                    if (getChildCount() > 0) {
                        View contentShadow = getChildAt(0);
                        ViewGroup.LayoutParams contentLayoutParams = contentShadow.getLayoutParams();
                        if (contentLayoutParams != null) {
                            contentLayoutParams.height = viewHeight;
                            contentShadow.setLayoutParams(contentLayoutParams);
                        }
                    }
                }
            });
            // hide shadow layout for card background style
            shadowView.setVisibility(GONE);
            // Readiness is reported here, before the drawable arrives, so the resize above may
            // land after it. The check at the end of the method skips a second call.
            notifyContentReady();
        }
        // close btn
        closeView.setOnClickListener(new View.OnClickListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }
                dismiss();

                // Logs the manual close after dismissing. Unlike the coupon view, it sends the
                // whole message as raw_data JSON; message_type is empty when the message has no
                // type.
                SpmTracker.create()
                        .setPageName("page_zhannei")
                        .setControlId("bar_manual_close")
                        .setSpmSite("a211289.b72224590")
                        .setSpmModule("bottomletter")
                        .setSpmPosition("manual_close")
                        .putParam("message_type", messageParam.getMsgType() != null ? String.valueOf(messageParam.getMsgType().getType()) : "")
                        .putParam("raw_data", JSON.toJSONString(messageParam))
                        .commit(false);
            }
        });
        // The close control is an icon-font text view, so its glyph is tinted through the text
        // color taken from the message.
        closeView.setTextColor(param.getBackBtnColor());
        // logo
        if (!TextUtils.isEmpty(param.getPicUrl())) {
            // The logo box is at most 62.5dp by 44dp, for example 125 by 88 pixels at 2px per dp.
            int picMaxWidth = DensityUtils.dp2px(62.5f);
            int picMaxHeight = DensityUtils.dp2px(44f);
            logoView.setImageUrl(param.getPicUrl());
            logoView.setVisibility(View.VISIBLE);
            logoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                public static transient volatile IpChange $ipChange;

                @Override
                public void onGlobalLayout() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("df7e7eb3", new Object[]{this});
                        return;
                    }
                    Drawable drawable = logoView.getDrawable();
                    if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        logoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        logoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    int imageWidth = drawable.getIntrinsicWidth();
                    int imageHeight = drawable.getIntrinsicHeight();
                    // shrink to fit the max size, keeping the aspect ratio
                    if (imageWidth > picMaxWidth || imageHeight > picMaxHeight) {
                        float scaleWidth = (picMaxWidth * 1.0f) / imageWidth;
                        float scaleHeight = (picMaxHeight * 1.0f) / imageHeight;
                        float scale = Math.min(scaleWidth, scaleHeight);
                        imageWidth = (int) (imageWidth * scale);
                        imageHeight = (int) (imageHeight * scale);
                    }
                    ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
                    // Without layout params the computed size is dropped.
                    if (layoutParams != null) {
                        layoutParams.width = imageWidth;
                        layoutParams.height = imageHeight;
                        logoView.setLayoutParams(layoutParams);
                    }
                }
            });
        }
        // title
        if (!TextUtils.isEmpty(param.getText())) {
            final Spanned spanned;
            // The text is parsed as HTML. On API 24 and later, FROM_HTML_MODE_LEGACY matches the
            // one-argument call used on older platforms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(param.getText(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(param.getText());
            }
            titleView.setText(spanned);
        }
        // button image, or text button
        if (!TextUtils.isEmpty(param.getActionBtnUrl())) {
            actionImageView.setImageUrl(param.getActionBtnUrl());
            actionImageView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(param.getActionText())) {
            actionBtn.setText(param.getActionText());
            actionBtn.setVisibility(View.VISIBLE);
        }

        // One listener serves both the text button and the image button, so either opens the
        // message's action.
        final View.OnClickListener l = new View.OnClickListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }
                onClickGoAnsSeeAction(param);
            }
        };
        actionBtn.setOnClickListener(l);
        actionImageView.setOnClickListener(l);
        // without card background, content is ready now
        if (TextUtils.isEmpty(param.getCardBackgroundUrl())) {
            // Pairs with the call inside the card-background branch, so readiness is reported
            // exactly once per bind.
            notifyContentReady();
        }
        return this;
    }

    @Override
    public String getShowAtGravity() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("33170391", new Object[]{this});
        }
        return "BOTTOM";
    }

    @Override
    public void dismiss() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ae28e211", new Object[]{this});
            return;
        }
        super.dismiss();
        // Runs after the base dismissal and puts notifyUserCenterAccsMsgClosed with an empty
        // value. When no IHybridProvider is registered, only the base dismissal happens.
        IHybridProvider service = ServiceLocator.getInstance().getService(IHybridProvider.class);
        if (service != null) {
            service.putValue("notifyUserCenterAccsMsgClosed", "");
        }
    }

    /**
     * Bridge that lets the hook call superclass methods. Only the one name whose hash matches
     * reaches the base dismiss through super$dismiss; any other name throws
     * InstantReloadException.
     */
    public static Object ipc$super(InSiteMessageBottomView view, String name, Object... args) throws InstantReloadException {
        if (name.hashCode() != -1373052399) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    name, Integer.valueOf(name.hashCode()),
                    "com/garroto/hippo/message/views/insitemessage/InSiteMessageBottomView"));
        }
        view.super$dismiss();
        return null;
    }

    /**
     * Private wrapper that gives the static bridge access to the base dismiss, which the override
     * otherwise shadows.
     */
    private void super$dismiss() {
        super.dismiss();
    }
}
