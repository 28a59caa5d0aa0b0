/*
 * Shows a coupon message pinned to the bottom of the screen. initView looks up the child views of
 * the layout named by getLayoutId, and onBindViewHolder then fills them from the message's coupon
 * info, wires the close and action buttons and signals readiness. initView must run before
 * binding, because binding writes through the fields it fills. Every method first checks the
 * static $ipChange hook; when a hook is set, the method forwards the call to it and skips its own
 * body.
 */
package com.garroto.hippo.message.views.insitemessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.message.model.InSiteMessageParam;
import com.garroto.hippo.message.views.CountDownTextView;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

import hema.location.SpmTracker;

/**
 * 底部悬浮优惠券消息
 */
public class InSiteMessageBottomCouponView extends InSiteMessageBaseView {

    /**
     * Static hook shared by every instance. When it is non-null, each method passes its arguments
     * to it under a fixed string key and returns whatever the hook gives back.
     */
    public static transient volatile IpChange $ipChange;

    public View closeView;
    public HMTUrlImageView imageView;
    public TextView titleView;
    public CountDownTextView descView;
    public TextView actionBtn;

    public InSiteMessageBottomCouponView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ce529ddc", new Object[]{this});
            return;
        }
        // The bind step uses these fields without null checks, so every id must exist in the
        // inflated layout.
        closeView = findViewById(R.id.hm_msg_inner_bottom_close_btn);
        imageView = findViewById(R.id.hm_msg_inner_bottom_img);
        titleView = findViewById(R.id.hm_msg_inner_bottom_title);
        descView = findViewById(R.id.hm_msg_inner_bottom_desc);
        actionBtn = findViewById(R.id.hm_msg_inner_bottom_action_btn);
    }

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("bf537e55", new Object[]{this})).intValue();
        }
        return R.layout.hm_msg_inner_coupon_bottom_view;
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
    public InSiteMessageBaseView onBindViewHolder(final InSiteMessageParam param) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (InSiteMessageBaseView) ipChange.ipc$dispatch("14334ae", new Object[]{this, param});
        }
        // Without coupon info nothing is bound and no listener is set. notifyContentReady is never
        // called, and the caller gets null instead of this view.
        InSiteMessageParam.CouponInfo couponInfo = param.getCouponInfo();
        if (couponInfo == null) {
            return null;
        }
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

                // Logs the manual close after dismissing. message_type falls back to an empty
                // string when the message has no type, and coupon_info carries only the coupon
                // serialized as JSON, not the whole message.
                SpmTracker.create()
                        .setPageName("page_zhannei")
                        .setControlId("bar_manual_close")
                        .setSpmSite("a211289.b72224590")
                        .setSpmModule("bottomletter")
                        .setSpmPosition("manual_close")
                        .putParam("message_type", messageParam.getMsgType() != null ? String.valueOf(messageParam.getMsgType().getType()) : "")
                        .putParam("coupon_info", JSON.toJSONString(couponInfo))
                        .commit(false);
            }
        });
        // The picture is made visible only when a URL is present; with an empty URL its visibility
        // stays as the layout sets it.
        if (!TextUtils.isEmpty(param.getPicUrl())) {
            imageView.setImageUrl(param.getPicUrl());
            imageView.setVisibility(View.VISIBLE);
        }
        titleView.setText(couponInfo.getContent());
        descView.bindCouponInfo(couponInfo);
        actionBtn.setText(param.getActionText());
        actionBtn.setOnClickListener(new View.OnClickListener() {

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
        });
        // An empty action text hides the button with GONE, so it takes no space, even though its
        // click listener was attached above.
        actionBtn.setVisibility(TextUtils.isEmpty(param.getActionText()) ? View.GONE : View.VISIBLE);
        // Readiness is signalled at the end of binding; nothing here waits on the picture.
        notifyContentReady();
        return this;
    }

    /**
     * Bridge that lets the hook reach superclass methods by name. This class routes no names, so
     * every call ends in an InstantReloadException that quotes the name and its hash.
     */
    public static Object ipc$super(InSiteMessageBottomCouponView view, String name, Object... args)
            throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()),
                "com/garroto/hippo/message/views/insitemessage/InSiteMessageBottomCouponView"));
    }
}
