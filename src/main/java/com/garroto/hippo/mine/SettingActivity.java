/*
 * Settings screen that binds its rows in onCreate and shows or hides several of them from
 * MineConfig flags, the login session and the feedback service. Every row click goes through one
 * onClick that switches on the view id. Most rows open a URL through NavBuilder or another
 * activity and report the click to UtTracker, while the pay and address rows first require a
 * login. onResume refreshes the tracking page properties, the rate row and the upgrade badge each
 * time the screen returns. Logout runs from the dialog's confirm button through performLogout to
 * finishLogout, which closes the screen once the session is gone.
 */
package com.garroto.hippo.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.feedback.IFeedbackProvider;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener2;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.button.HMStyleTextView;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.uikit.setting.HMFormSettingComponent;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.ParamBuilder2;
import hema.location.UtTracker;
import hema.location.MarketLauncher;
import hema.location.MineConfig;
import hema.location.TrackArgs;
import hema.location.UpgradeChecker;
import hema.location.DeviceUtils2;
import hema.location.AccessibilityChecker;
import hema.location.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置页.
 */
public class SettingActivity extends TrackFragmentActivity implements View.OnClickListener {

    /**
     * Dispatch hook: when non-null, each method here passes its arguments to ipc$dispatch and
     * returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    private View purchaseView;
    private View addressView;
    private View rateView;
    private View notificationView;
    private HMFormSettingComponent aboutComponent;
    private View loginoutView;
    private View protocolPayView;
    private View privacyView;
    /**
     * Created lazily by updateUpgradeBadge the first time a new version is reported, and null
     * until then.
     */
    private HMStyleTextView updateBadge;

    /**
     * Static accessor for the logout row, used by the pay row's login listener to reveal that row
     * after a login.
     */
    public static View getLoginoutView(SettingActivity settingActivity) {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            return (View) support.ipc$dispatch("41ba7273", new Object[]{settingActivity});
        }

        return settingActivity.loginoutView;
    }

    /**
     * Static entry into the private finishLogout, called from the logout dialog's confirm button.
     */
    public static void performLogout(SettingActivity settingActivity) {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("ca834210", new Object[]{settingActivity});
            return;
        }

        settingActivity.finishLogout();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("d9c272d2", new Object[]{this, paramBundle});
            return;
        }

        // Runs before super.onCreate and before the layout is inflated; keep it ahead of both when
        // reordering.
        DeviceUtils2.adapt(this);

        super.onCreate(paramBundle);
        setContentView(R.layout.fragment_mine_set);

        aboutComponent = findViewById(R.id.mine_set_about);
        AccessibilityChecker.check(aboutComponent);
        loginoutView = findViewById(R.id.mine_set_loginout);
        AccessibilityChecker.check(loginoutView);
        addressView = findViewById(R.id.mine_rl_address);
        AccessibilityChecker.check(addressView);
        rateView = findViewById(R.id.mine_set_rate);
        AccessibilityChecker.check(rateView);
        notificationView = findViewById(R.id.mine_notification);
        AccessibilityChecker.check(notificationView);

        purchaseView = findViewById(R.id.mine_set_purchase);
        AccessibilityChecker.check(purchaseView);
        privacyView = findViewById(R.id.mine_set_privacy);
        AccessibilityChecker.check(privacyView);
        protocolPayView = findViewById(R.id.rl_protocol_pay);
        AccessibilityChecker.check(protocolPayView);

        View otherSetView = findViewById(R.id.mine_set_other);
        AccessibilityChecker.check(otherSetView);
        // The other-settings row is visible only when MineConfig enables it. The listener is
        // attached either way, but a GONE view receives no clicks.
        otherSetView.setVisibility(MineConfig.isOtherSettingEnabled() ? View.VISIBLE : View.GONE);
        otherSetView.setOnClickListener(this);

        // All rows share this activity as their listener, so onClick must tell them apart by view
        // id.
        purchaseView.setOnClickListener(this);
        aboutComponent.setOnClickListener(this);
        loginoutView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        notificationView.setOnClickListener(this);
        privacyView.setOnClickListener(this);

        // When pay verification is disabled, this row keeps the visibility set in the layout and
        // gets no click listener.
        if (MineConfig.isPayVerifyEnabled()) {
            protocolPayView.setVisibility(View.VISIBLE);
            protocolPayView.setOnClickListener(this);
        }

        // Without a valid session the logout row is hidden. The pay row's login callback shows it
        // again once a login succeeds.
        if (!HMLogin.isSessionValid()) {
            loginoutView.setVisibility(View.GONE);
        }

        View privacySharedTermsView = findViewById(R.id.mine_privacy_shared_terms);
        // Each privacy-terms row is shown only when its config URL is non-empty; TextUtils.isEmpty
        // treats both null and "" as empty and hides the row.
        privacySharedTermsView.setVisibility(TextUtils.isEmpty(MineConfig.getPrivacySharedTermsUrl()) ? View.GONE : View.VISIBLE);
        privacySharedTermsView.setOnClickListener(this);

        View privacyCollectTermsView = findViewById(R.id.mine_privacy_collect_terms);
        privacyCollectTermsView.setVisibility(TextUtils.isEmpty(MineConfig.getPrivacyCollectedTermsUrl()) ? View.GONE : View.VISIBLE);
        privacyCollectTermsView.setOnClickListener(this);

        View feedbackView = findViewById(R.id.mine_feedback);
        // The feedback row becomes visible and clickable only when the registered
        // IFeedbackProvider reports that it is enabled; otherwise it is hidden with no listener.
        if (ServiceLocator.getInstance().getService(IFeedbackProvider.class).isEnabled()) {
            feedbackView.setVisibility(View.VISIBLE);
            feedbackView.setOnClickListener(this);
        } else {
            feedbackView.setVisibility(View.GONE);
        }
    }

    /**
     * Called on every resume. The badge view is built and attached to the about row only once, and
     * later calls just toggle it. For example, on a first resume with a new version the badge is
     * created, the status text is set and the badge is shown. On a later resume with no new
     * version the text is cleared and the badge is hidden. If no new version was ever reported,
     * updateBadge is still null and nothing changes.
     */
    private void updateUpgradeBadge() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }

        if (UpgradeChecker.hasNewVersion()) {// 是否需要更新
            if (updateBadge == null) {
                updateBadge = new HMStyleTextView(this);
                // The same 18dp value sets the width, the height and, below, the corner radius.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DensityUtils.dp2px(18.0F), DensityUtils.dp2px(18.0F));
                updateBadge.setLayoutParams(lp);
                updateBadge.setText("1");
                updateBadge.setGravity(Gravity.CENTER);
                updateBadge.setTextColor(ContextCompat.getColor(this, R.color.white));
                updateBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
                updateBadge.setRadius(DensityUtils.dp2px(18.0F));
                updateBadge.setSolidColor(ContextCompat.getColor(this, R.color.uikit_color_red_6));
                updateBadge.updateBg();
                aboutComponent.addCustomComponent(updateBadge);
            }
            aboutComponent.setStatusDesc("有新版本,待升级");
            updateBadge.setVisibility(View.VISIBLE);
        } else {
            if (updateBadge != null) {
                aboutComponent.setStatusDesc("");
                updateBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The rate row is shown only when at least one app-market activity resolves; a null or empty
     * list hides it. Because this runs on each resume, markets installed or removed while the
     * screen was away are picked up.
     */
    private void updateRateVisibility() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }

        List<ResolveInfo> result = MarketLauncher.queryMarketActivities(this);
        if (result == null || result.size() == 0) {
            rateView.setVisibility(View.GONE);
        } else {
            rateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("8dfcefe2", new Object[]{this, v});
            return;
        }

        int id = v.getId();
        if (id == R.id.rl_protocol_pay) {
            // The pay row tracks the tap and then requires a login. Its onLogin reveals the logout
            // row, since a session now exists, and opens the pay settings page.
            UtTracker.trackViewControl(v, "setting", "No_Password", ParamBuilder2.build(".8244253", "No_Password", "1"), TrackArgs.get());
            HMLogin.requireLogin(new LoginListener2() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onLogin() {
                    IpChange support = $ipChange;
                    if (support != null && (support instanceof IpChange)) {
                        support.ipc$dispatch("979dd451", new Object[]{this});
                        return;
                    }

                    getLoginoutView(SettingActivity.this).setVisibility(View.VISIBLE);
                    NavBuilder.from(SettingActivity.this).openString("https://h5.store.example/paysetting");
                }
            });

        } else if (id == R.id.mine_set_about) {
            // Opens the about screen first and tracks the click afterwards.
            openAbout();
            UtTracker.trackViewClick(v, "setting", "Us_Click", ParamBuilder2.build(".8244253", "Us_Click", "1"), TrackArgs.get());
        } else if (id == R.id.mine_set_loginout) {
            // Only shows a confirmation; the actual logout happens in the dialog's positive
            // button.
            showLogoutDialog();
            UtTracker.trackViewControl(v, "setting", "Log_Off", ParamBuilder2.build(".8244253", "Log_Off", "1"), TrackArgs.get());
        } else if (id == R.id.mine_set_purchase) {
            // The purchase and privacy URLs come straight from MineConfig, and, unlike the terms
            // rows, these rows are not hidden when the URL is empty.
            NavBuilder.from(this).openString(MineConfig.getEnterpriseProcurementTermsUrl());
        } else if (id == R.id.mine_set_privacy) {
            NavBuilder.from(this).openString(MineConfig.getPrivacySettingUrl());
        } else if (id == R.id.mine_rl_address) {
            UtTracker.trackClick("setting", "MyAddress Button", ParamBuilder2.build(".8244253", "MyAddress Button", "my_address"), TrackArgs.get());
            HMLogin.requireLogin(new LoginListener2() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onLogin() {
                    IpChange support = $ipChange;
                    if (support != null && (support instanceof IpChange)) {
                        support.ipc$dispatch("979dd451", new Object[]{this});
                        return;
                    }

                    // If the activity is already closing when the login completes, the address
                    // page is not opened.
                    if (isFinishing()) {
                        return;
                    }
                    NavBuilder.from(SettingActivity.this).openString("https://h5.store.example/myaddress");
                }
            });

        } else if (id == R.id.mine_set_rate) {
            // Opens the market app; the rate row is visible only when updateRateVisibility found a
            // market to open.
            MarketLauncher.openAppMarket(this);
            UtTracker.trackClick("setting", "evaluate_hema", ParamBuilder2.build(".8244253", "evaluate_hema", "evaluate_hema"), TrackArgs.get());
        } else if (id == R.id.mine_notification) {
            NavBuilder.from(this).openString("https://h5.store.example/interactionSetting");
            UtTracker.trackClick("setting", "notification_alert",
                    ParamBuilder2.build(".8244253", "notification_alert", "notification_alert"),
                    TrackArgs.get());
        } else if (id == R.id.mine_set_other) {
            startActivity(new Intent(this, OtherSettingActivity.class));
        } else if (id == R.id.mine_privacy_shared_terms) {
            NavBuilder.from(this).openString(MineConfig.getPrivacySharedTermsUrl());
        } else if (id == R.id.mine_privacy_collect_terms) {
            NavBuilder.from(this).openString(MineConfig.getPrivacyCollectedTermsUrl());
        } else if (id == R.id.mine_feedback) {
            // Hands this activity to the feedback provider with a null second argument.
            ServiceLocator.getInstance().getService(IFeedbackProvider.class).openFeedback(this, null);
        }
    }

    private void openAbout() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }

        Intent intent = new Intent(this, AboutApp.class);
        startActivity(intent);
    }

    /**
     * Builds the logout confirmation with its message from MineConfig. The negative button only
     * dismisses the dialog, and the positive button logs out before dismissing.
     */
    private void showLogoutDialog() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }

        HMDialog dialogBuilder = new HMDialog(this);
        dialogBuilder.setMessage(MineConfig.getLogoutTip());
        dialogBuilder.setNegativeButton(getResources().getString(R.string.hippo_mine_setting_wrong_click), new DialogInterface.OnCancelListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onCancel(DialogInterface dialog) {
                IpChange support = $ipChange;
                if (support != null && (support instanceof IpChange)) {
                    support.ipc$dispatch("f4ed3926", new Object[]{this, dialog});
                    return;
                }

                dialog.dismiss();
            }
        });
        dialogBuilder.setPositiveButton(getResources().getString(R.string.hippo_mine_setting_exit), new DialogInterface.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IpChange support = $ipChange;
                if (support != null && (support instanceof IpChange)) {
                    support.ipc$dispatch("7e49304d", new Object[]{this, dialog, new Integer(which)});
                    return;
                }

                // performLogout runs before dismiss, so the logout starts even if the dismissal is
                // interrupted by the activity finishing.
                performLogout(SettingActivity.this);
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    @Override
    public void onDestroy() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("a5d6cd73", new Object[]{this});
            return;
        }

        // The current shop id is stored as the page's shopid property before super.onResume, so it
        // is in place when the base class's resume runs.
        Map<String, String> args = new HashMap<>();
        String currentShopStr = ShopUtils.getShopId();
        args.put("shopid", currentShopStr);
        UtTracker.updatePageProperties(getPageName(), args);
        super.onResume();

        // Both checks repeat on every resume, so returning from the market or an upgrade shows the
        // current state.
        updateRateVisibility();
        updateUpgradeBadge();
    }

    @Override
    public void onPause() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("2f87fc5e", new Object[]{this});
            return;
        }

        super.onPause();
    }

    /**
     * 登出操作
     */
    private void finishLogout() {
        // Logs out with no callback, then closes the screen if the session is already invalid.
        // Otherwise it checks once more after 500 ms and finishes only if the session is gone by
        // then. For example, if the session is still valid at that check, the screen stays open
        // and no further check is scheduled.
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            support.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }

        HMLogin.logoutWithCallback(null);

        final Runnable runnableFinish = new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange support = $ipChange;
                if (support != null && (support instanceof IpChange)) {
                    support.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }

                if (!HMLogin.isSessionValid()) {
                    finish();
                }
            }
        };

        if (!HMLogin.isSessionValid()) {
            finish();
        } else {
            // Posting through the logout row runs the delayed check on that view's UI thread.
            loginoutView.postDelayed(runnableFinish, 500);
        }
    }

    @Override
    public String getPageName() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            return (String) support.ipc$dispatch("707fddc9", new Object[]{this});
        }

        // Same name that onResume passes to UtTracker.updatePageProperties.
        return "Page_setting";
    }

    @Override
    public String getSpmcnt() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            return (String) support.ipc$dispatch("5f70f9aa", new Object[]{this});
        }

        // Begins with the same first segment that SpmBuilder uses, followed by the ".8244253"
        // segment that onClick passes to ParamBuilder2.
        return "a211289.8244253";
    }

    @Override
    public boolean needStatusBarWithLightStyle() {
        IpChange support = $ipChange;
        if (support != null && (support instanceof IpChange)) {
            return (boolean) support.ipc$dispatch("e729c5d7", new Object[]{this});
        }

        return true;
    }
}
