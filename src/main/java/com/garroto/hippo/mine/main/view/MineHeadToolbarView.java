/*
 * A toolbar row that stays hidden and fully transparent until onOffsetChanged gets an offset of
 * 0.8 or more. init inflates a layout into this LinearLayout, looks up the avatar, member icon,
 * setting and message views, resizes the setting icon, wires click handlers that open pages and
 * send tracking, and loads the avatar. Between attach and detach the view is registered as a
 * user-info listener, and onChange reloads the avatar and member icon. updateSettingEntranceView
 * shows or hides the setting badge dot based on SettingBadgeState.
 */
package com.garroto.hippo.mine.main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.message.MessageEntranceView;
import com.garroto.hippo.message.model.base.ServiceResult;
import com.garroto.hippo.mine.IMineProvider;
import com.garroto.hippo.mine.SpmBuilder;
import com.garroto.hippo.mine.UserInfo;
import com.garroto.hippo.mine.UserInfoChangeListener;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.HMBadgeTipsLayout;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.user.IUserProvider;

import hema.location.AccessibilityChecker;
import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.DensityUtils;
import hema.location.MineConfig;
import hema.location.ServiceFinder;
import hema.location.SettingBadgeState;
import hema.location.SpmTracker;
import hema.location.TrackParams;
import hema.location.UserHemaxState;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * As a UserInfoChangeListener it refreshes only images, re-reading them from the providers rather
 * than from the passed UserInfo.
 */
public class MineHeadToolbarView extends LinearLayout implements UserInfoChangeListener {

    private HMTUrlImageView sHeaderView;
    private HMTUrlImageView sHemaxIcon;
    private HMBadgeTipsLayout sSettingView;
    private MessageEntranceView sMessageView;

    public MineHeadToolbarView(Context context) {
        super(context);
        init();
    }

    public MineHeadToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MineHeadToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Looked up on every attach; if the provider is missing, no change callbacks arrive and
        // the images update only through init or explicit updateHeaderView calls.
        IMineProvider iMineProvider = ServiceLocator.getInstance().getService(IMineProvider.class);
        if (iMineProvider != null) {
            iMineProvider.registerUserInfoListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the same instance registered in onAttachedToWindow, so the provider stops
        // calling back into a detached view.
        IMineProvider iMineProvider = ServiceLocator.getInstance().getService(IMineProvider.class);
        if (iMineProvider != null) {
            iMineProvider.unregisterUserInfoListener(this);
        }
    }

    /**
     * Visibility and alpha switch together at the 0.8 threshold with no values in between: 0.79
     * gives GONE at alpha 0, while 0.8 gives VISIBLE at alpha 1.
     */
    public void onOffsetChanged(final float offset) {
        // 仅在 offset 足够大时才可见
        setVisibility(offset >= 0.8f ? VISIBLE : GONE);
        // 透明度变化
        setAlpha(offset >= 0.8f ? 1f : 0f);
    }

    private void init() {
        setVisibility(GONE);
        setAlpha(0f);

        // Top padding of the status bar height pushes the inflated content below the status bar
        // area.
        setPadding(0, DensityUtils.getStatusBarHeight(), 0, 0);

        // Inflating with this as the root attaches the layout's children here; it must come before
        // bindView, whose findViewById calls depend on it.
        inflate(getContext(), R.layout.mine_main_header_toolbar, this);

        setOrientation(HORIZONTAL);

        bindView();

        // Uses the fields assigned in bindView, so it must run after it.
        updateToolbarIconColor();

        updateToolbarBgColor();

        // A clickable view consumes the touch events it receives, so taps on empty toolbar space
        // are not passed to views behind it.
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void bindView() {
        sHeaderView = findViewById(R.id.mine_main_header_s_head_image);
        sHemaxIcon = findViewById(R.id.mine_main_header_s_hemax_icon);
        sSettingView = findViewById(R.id.mine_main_header_s_setting);
        sMessageView = findViewById(R.id.mine_main_header_s_message);

        AccessibilityChecker.check(sHeaderView);
        AccessibilityChecker.check(sSettingView);
        AccessibilityChecker.check(sMessageView);

        // 重设设置图标的字号和尺寸，红点贴齐右上角
        sSettingView.getIconView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        // Because the layout params are mutated in place, requestLayout is needed for the new 22dp
        // size to take effect.
        sSettingView.getIconView().getLayoutParams().width = DensityUtils.dp2px(22);
        sSettingView.getIconView().getLayoutParams().height = DensityUtils.dp2px(22);
        sSettingView.getIconView().requestLayout();
        View pointView = sSettingView.findViewById(R.id.view_badge_point);
        // Skipped if the badge layout has no point view. The cast assumes the point's parent is a
        // FrameLayout.
        if (pointView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pointView.getLayoutParams();
            lp.topMargin = 0;
            lp.rightMargin = 0;
            pointView.setLayoutParams(lp);
        }

        // Opens the profile-edit page first, then sends a click event tied to the current top
        // activity.
        sHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 跳转到“个人设置”
                NavBuilder.from(getContext()).openString("https://h5.hemaos.com/userprofileedit");
                // 发送点击事件
                SpmTracker.forActivity(ActivityStack.getCurrentActivity())
                        // ---------- Page_My ----------
                        .setPageName("Page_My")
                        .setSpmSite("a211289.8238533")
                        // ---------- module ----------
                        .setSpmModule("header")
                        // ---------- position ----------
                        .setSpmPosition("clickuseravatar")
                        // ---------- Custom ----------
                        .setControlId("clickUserAvatar")
                        .commit(true);
            }
        });
        sSettingView.setOnClickListener(view -> {
            // 跳转到“设置页面”
            NavBuilder.from(getContext()).openString("https://h5.hemaos.com/setting");
            // 发送点击事件
            SpmTracker.forActivity(ActivityStack.getCurrentActivity())
                    // ---------- Page_My ----------
                    .setPageName("Page_My")
                    .setSpmSite("a211289.8238533")
                    // ---------- module ----------
                    .setSpmModule("setup")
                    // ---------- position ----------
                    .setSpmPosition("0")
                    // ---------- Custom ----------
                    .setControlId("setup").commit(true);
        });

        sMessageView.setOnClickListener(view -> {
            // 上报点击埋点并跳转到消息中心
            Map<String, String> params = TrackParams.create();
            // All tracking values are sent as strings; the same spm string is built twice, once as
            // a param and once as the event's spm argument.
            params.put("userid", String.valueOf(HMLogin.getUserId()));
            params.put("ishemax", String.valueOf(UserHemaxState.getInstance().isHemax()));
            params.put("spm_url", SpmBuilder.buildDefaultSpm("xiaoxi", "xiaoxirukou"));
            UtTracker.trackClick("Page_My", "my_message_click", SpmBuilder.buildDefaultSpm("xiaoxi", "xiaoxirukou"), params);
            String messageUrl = MineConfig.getMessageCenterUrl();
            NavBuilder.from(getContext()).openString(messageUrl);
        });
        // Posted from the constructor, so the exposure event runs once per construction after the
        // queued action executes, not on every attach.
        sMessageView.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> param = new HashMap<>();
                param.put(UtTracker.TrackingKeys.SPM_URL, SpmBuilder.buildDefaultSpm("toolbar", "message"));
                UtTracker.trackExpose("Page_My", "message", 0L, param);
            }
        });
        // Loads the initial avatar and member icon; later refreshes come from onChange.
        updateHeaderView();
    }

    private void updateToolbarIconColor() {
        // Both the setting and message icons get the same color resource.
        int black = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.mine_main_user_label);
        sSettingView.setIconViewColor(black);
        sMessageView.tintColor(black);
    }

    private void updateToolbarBgColor() {
        setBackgroundColor(Color.parseColor("#FFfafafa"));
    }

    public void updateHeaderView() {
        ServiceResult<IUserProvider> result = ServiceFinder.find(IUserProvider.class);
        // If no user provider is found, both images keep whatever they showed before.
        if (result.isPresent()) {
            final IUserProvider provider = result.get();
            sHeaderView.setImageUrl(provider.getAvatarUrl());
            sHemaxIcon.setImageUrl(UserHemaxState.getInstance().getMemberIcon());
        }
    }

    public void updateSettingEntranceView() {
        // Posting applies the badge change on the UI thread, so this method may be called from
        // another thread.
        sSettingView.post(new Runnable() {
            @Override
            public void run() {
                if (SettingBadgeState.shouldShowPoint()) {
                    sSettingView.showPoint();
                } else {
                    sSettingView.hidePoint();
                }
            }
        });
    }

    @Override
    public void onChange(@NonNull UserInfo userInfo) {
        // The passed userInfo is unused; updateHeaderView queries the providers again.
        updateHeaderView();
    }
}
