/*
 * Builds a floating "back to media" button from a BackButtonMaterial and hands it to a growth
 * provider for display. The constructor inflates the layout, applies the material's colours, title
 * and optional icon, and tags the root view with the material. show() then adds that root to the
 * provider with a draggable, sticky, bottom-left placement, and dismiss() removes it again. An
 * invalid material leaves every field null, and show, dismiss and setOnClickListener then skip
 * their view work. Apart from the constructor, each method first checks $ipChange and forwards the
 * call to any replacement installed there.
 */
package com.garroto.applink.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.applink.mtop.bean.BackButtonMaterial;
import com.garroto.hippo.base.common.ui.HMShadowLayout;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.growth.GrowthConfig;

import hema.location.AppContextHolder;
import hema.location.ComponentTrackConfig;
import hema.location.SpmTracker;
import hema.location.DensityUtils;
import hema.location.ImageLoader2;

/**
 * 展现「返回媒体」按钮的控件
 */
public class OutsourceMediaBackButton {

    /**
     * Replacement implementation. When it is non-null, each method that reads it passes its
     * arguments on and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Root view of the inflated button. It stays null when the material is invalid, and later
     * methods rely on that in their null checks.
     */
    public HMShadowLayout shadowLayout;
    public IGrowthProvider growthProvider;
    public TextView backButton;

    public TextView mediaName;
    public ImageView mediaIcon;

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        // Inflated with the application context and no parent, so the view stays detached until
        // show() gives it to the growth provider.
        shadowLayout = (HMShadowLayout) LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.applink_out_sourced_media_back_btn_layout, null, false);
        backButton = shadowLayout.findViewById(R.id.icft_back);
        mediaName = shadowLayout.findViewById(R.id.tv_media_name);
        mediaIcon = shadowLayout.findViewById(R.id.iv_media_icon);
        // show() and dismiss() both call this provider directly, so they depend on this lookup
        // having returned one.
        growthProvider = com.ali.adapt.api.a_2.a().a(IGrowthProvider.class);
    }

    public OutsourceMediaBackButton(BackButtonMaterial backButtonMaterial) {
        // An invalid material returns before initViews() runs, so no view is created and all five
        // fields stay null.
        if (!backButtonMaterial.isValid()) {
            return;
        }
        initViews();
        // Color.parseColor throws IllegalArgumentException for a malformed colour string. The
        // catch below then ends construction before the tag is set.
        try {
            backButton.setTextColor(Color.parseColor(backButtonMaterial.getTitleColor()));
            mediaName.setTextColor(Color.parseColor(backButtonMaterial.getTitleColor()));
            shadowLayout.setLayoutBackground(Color.parseColor(backButtonMaterial.getBackgroundColor()));
            mediaName.setText(backButtonMaterial.getTitle());
            if (!TextUtils.isEmpty(backButtonMaterial.getIconUrl())) {
                // The icon is requested at 21dp square. mediaIcon becomes visible only when the
                // load succeeds, and it is hidden when the load fails.
                ImageLoader2.loadImage(backButtonMaterial.getIconUrl(), backButton.getContext(),
                        DensityUtils.dp2px(21.0F), DensityUtils.dp2px(21.0F),
                        new ImageLoader2.ImageLoadCallback() {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void onSuccess(String url, Drawable drawable) {
                                IpChange ipChange = $ipChange;
                                if (ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("9666be56", new Object[]{this, url, drawable});
                                    return;
                                }
                                mediaIcon.setImageDrawable(drawable);
                                mediaIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailure(String url) {
                                IpChange ipChange = $ipChange;
                                if (ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("f3a64c32", new Object[]{this, url});
                                    return;
                                }
                                mediaIcon.setVisibility(View.GONE);
                            }
                        });
            } else {
                // With no icon URL no image request is made, so the icon slot is hidden at once.
                mediaIcon.setVisibility(View.GONE);
            }

        } catch (Throwable e) {
            // Any failure, such as a bad colour string, ends construction here. The inflated view
            // keeps whatever styling was applied before the throw and carries no material tag.
            return;
        }
        // The material is attached to the root so that code holding only the view can read it back
        // with getTag().
        shadowLayout.setTag(backButtonMaterial);
    }

    public OutsourceMediaBackButton show() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (OutsourceMediaBackButton) ipChange.ipc$dispatch("c0ff4c6a", new Object[]{this});
        }
        // The exposure event is sent whenever component tracking is enabled. It comes before the
        // null check, so it fires even when no button was built.
        if (ComponentTrackConfig.isComponentTrackEnabled()) {
            SpmTracker.create().setPageName("Page_ComponentUsage").setControlId("component_expose").setSpm("a211289.component_usage").setCustomKey("applink.expose")
                    .putParam("module", "applink")
                    .putParam("component", "OutsourceMediaBackButton")
                    .putParam("type", "EntryPoint")
                    .sendEvent("19999");
        }
        if (null == shadowLayout) {
            return this;
        }

        // Places the button at the bottom left, raised by 17% of the screen height. For example, a
        // 2000px-tall screen gives 2000 * 0.17 = 340px after the int cast.
        GrowthConfig growthConfig = new GrowthConfig.Builder(AppContextHolder.getContext())
                .setType(0)
                .setBottomMargin((int) (DensityUtils.getScreenHeight() * 0.17F))
                .setGravity(Gravity.BOTTOM | Gravity.LEFT)
                .setDraggable(true)
                .setPriority(3)
                .setBizKey("outsource_mediaBack_btn")
                .setSticky(true)
                .build();
        growthProvider.addView(shadowLayout, growthConfig);
        return this;
    }

    public void dismiss() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        if (null != shadowLayout) {
            // Removes the same root view instance that show() added.
            growthProvider.removeView(shadowLayout);
        }
    }

    public OutsourceMediaBackButton setOnClickListener(View.OnClickListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (OutsourceMediaBackButton) ipChange.ipc$dispatch("d4a85353", new Object[]{this, listener});
        }
        if (null != shadowLayout) {
            // The listener is set on the root layout rather than on backButton. The method returns
            // this so it can be chained with show().
            shadowLayout.setOnClickListener(listener);
        }
        return this;
    }

}
