/*
 * Shows a top message built from one main picture plus cards rendered from a design model.
 * initView finds the picture and card container and pads the root by the safe-area height.
 * onBindViewHolder starts an asynchronous picture fetch and returns at once. Only the success
 * callback then runs bindView, which sizes the picture, renders the cards and wires the click, and
 * after it signals readiness. A manual close is logged as a tracking event after the base
 * handling, and each method yields to the static $ipChange hook when one is set.
 */
package com.garroto.hippo.message.views.insitemessage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.mergeimages.CardRenderer;
import com.garroto.hippo.message.model.InSiteMessageParam;

import hema.location.DensityUtils;
import hema.location.ImageErrorEvent;
import hema.location.ImageEvent;
import hema.location.ImageListener;
import hema.location.ImageLoader;
import hema.location.ImageSuccessEvent;
import hema.location.SpmTracker;

/**
 *  class for merge pic layout
 */
public class InSiteMessageImageMergeView extends InSiteMessageBaseView {

    public static transient volatile IpChange $ipChange;

    private ImageView mainImageView;
    private ViewGroup cardContainer;

    public InSiteMessageImageMergeView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ce529ddc", new Object[]{this});
            return;
        }
        // Base setup runs first. rootView is used right after, so it must be set once
        // super.initView returns.
        super.initView();

        mainImageView = findViewById(R.id.iv_main_image);
        cardContainer = findViewById(R.id.card_container);

        // The same safe-area top height pads both the top and the bottom of the root.
        int safeAreaTopHeight = DensityUtils.getSafeAreaTopHeight();
        rootView.setPadding(0, safeAreaTopHeight, 0, safeAreaTopHeight);
    }

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("bf537e55", new Object[]{this})).intValue();
        }
        return R.layout.hm_inner_msg_top_image_merge_view;
    }

    @Override
    public InSiteMessageBaseView onBindViewHolder(final InSiteMessageParam param) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (InSiteMessageBaseView) ipChange.ipc$dispatch("14334ae", new Object[]{this, param});
        }
        // An empty picture URL binds nothing and returns null, so no fetch starts and readiness is
        // never signalled.
        String picUrl = param.getPicUrl();
        if (TextUtils.isEmpty(picUrl)) {
            return null;
        }
        // The fetch is asynchronous and this method returns before any listener fires. The view
        // counts as ready only once the success path calls notifyContentReady.
        ImageLoader.instance().with(getContext()).load(picUrl).setSuccessListener(new ImageListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            public boolean onHappen(ImageEvent event) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (Boolean) ipChange.ipc$dispatch("46c59c8c", new Object[]{this, event});
                }
                return onSuccess((ImageSuccessEvent) event);
            }

            public boolean onSuccess(ImageSuccessEvent successEvent) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (Boolean) ipChange.ipc$dispatch("6608e029", new Object[]{this, successEvent});
                }
                // Needs both a drawable and an initialized mainImageView. Readiness is signalled
                // after bindView even when bindView returns early on a zero-sized image.
                BitmapDrawable drawable = successEvent.getDrawable();
                if (drawable != null && null != mainImageView) {
                    bindView(drawable,param);
                    notifyContentReady();
                }
                return true;
            }
        }).setFailureListener(new ImageListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            public boolean onHappen(ImageEvent event) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (Boolean) ipChange.ipc$dispatch("46c59c8c", new Object[]{this, event});
                }
                return onFailure((ImageErrorEvent) event);
            }

            public boolean onFailure(ImageErrorEvent errorEvent) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (Boolean) ipChange.ipc$dispatch("6605b190", new Object[]{this, errorEvent});
                }
                // On failure nothing is bound and readiness is never reported.
                return true;
            }
        }).setEventListener(new ImageListener<ImageEvent>() {

            public static transient volatile IpChange $ipChange;

            @Override
            public boolean onHappen(ImageEvent event) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (Boolean) ipChange.ipc$dispatch("46c59c8c", new Object[]{this, event});
                }
                // Other image events are acknowledged without any action.
                return true;
            }
        }).fetch();
        return this;
    }

    @Override
    public void manualDismiss() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57672a6b", new Object[]{this});
            return;
        }
        // Runs the base handling first, then logs a topletter close event. It sends the whole
        // message as raw_data, and message_type is empty when the message has no type.
        super.manualDismiss();

        SpmTracker.create()
                .setPageName("page_zhannei")
                .setControlId("bar_manual_close")
                .setSpmSite("a211289.b72224590")
                .setSpmModule("topletter")
                .setSpmPosition("manual_close")
                .putParam("message_type", messageParam.getMsgType() != null ? String.valueOf(messageParam.getMsgType().getType()) : "")
                .putParam("raw_data", JSON.toJSONString(messageParam))
                .commit(false);
    }

    private void bindView(Drawable drawable, final InSiteMessageParam param) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f366950f", new Object[]{this, drawable, param});
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // An image with no positive intrinsic size leaves the views and cards untouched.
        if (width <= 0 || height <= 0) {
            // invalid bitmap
            return;
        }
        // calculate and set main image size
        int contentWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(12f) * 2;
        ViewGroup.LayoutParams layoutParams = mainImageView.getLayoutParams();
        layoutParams.width = contentWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mainImageView.setLayoutParams(layoutParams);
        mainImageView.setImageDrawable(drawable);
        // refresh shadow struct
        final View shadowOuter = rootView.findViewById(R.id.shadow_outer);
        // Posted so the shadow container re-measures on a later pass, after the new picture size
        // has been applied.
        shadowOuter.post(() -> {
            IpChange lambdaIpChange = $ipChange;
            if (lambdaIpChange != null && lambdaIpChange instanceof IpChange) {
                lambdaIpChange.ipc$dispatch("a7bf821e", new Object[]{shadowOuter});
                return;
            }
            shadowOuter.requestLayout();
            shadowOuter.invalidate();
        });
        // cards
        JSONObject design = param.ext().getValue(JSONObject.class, new String[]{"designModel"});
        if (design != null) {
            CardRenderer.render(cardContainer, design);
        }
        View.OnClickListener l = new View.OnClickListener() {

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
        // Only the card container opens the action; the main picture gets no listener here.
        cardContainer.setOnClickListener(l);
    }

    /**
     * Maps the hook's name hash to a superclass call. One value runs the base initView and the
     * other the base manualDismiss; any other name throws InstantReloadException.
     */
    public static Object ipc$super(InSiteMessageImageMergeView view, String name, Object... args)
            throws InstantReloadException {
        int hashCode = name.hashCode();
        if (hashCode != -833446436) {
            if (hashCode != 1466378859) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        name, Integer.valueOf(name.hashCode()),
                        "com/garroto/hippo/message/views/insitemessage/InSiteMessageImageMergeView"));
            }
            view.super$manualDismiss();
            return null;
        }
        view.super$initView();
        return null;
    }

    /**
     * Private wrappers that give the static bridge access to the base implementations the
     * overrides shadow.
     */
    private void super$manualDismiss() {
        super.manualDismiss();
    }

    private void super$initView() {
        super.initView();
    }
}
