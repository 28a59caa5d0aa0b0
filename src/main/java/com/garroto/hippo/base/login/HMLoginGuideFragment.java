/*
 * Hosts the login guide screen: it inflates a layout, shows a Taobao or Alipay SSO button as the
 * main choice plus secondary buttons chosen from provider flags and the stored last login type,
 * and routes each click to an SSO launch or to the account login page. onCreateView builds the
 * screen, onClick gates the SSO buttons behind the protocol checkbox, and handlerRealLoginClick
 * dispatches by view id. onResume and onPause pair page-appear and page-disappear tracking, and
 * onResume also prefetches one-key login data when that feature is enabled. Each click sends one
 * custom event and, past the back button, one control-click event.
 */
package com.garroto.hippo.base.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.login.ui.BaseLoginFragment;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.NumberAuthService;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.quadaren.txd.retail.R;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.AccessibilityChecker;
import hema.location.ConfigCenter2;
import hema.location.DensityUtils;
import hema.location.PageInfoProvider;
import hema.location.ParamBuilder2;
import hema.location.StatusBarHelper;
import hema.location.UtTracker;

import java.util.HashMap;

/**
 * Serves as the click listener for all six buttons and the checked-change listener for the
 * protocol checkbox, so onClick and onCheckedChanged tell sources apart only by view id or by
 * being the checkbox.
 */
public class HMLoginGuideFragment extends BaseLoginFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TUrlImageView mLoginGuideHeaderView;

    private static final String TAG = "hm.LoginGuideFragment";
    private View mBackButton;
    private View mTaobaoSsoButton;
    private View mAlipaySsoButton;
    private View mOtherTaobaoSsoButton;
    private View mOtherAlipaySsoButton;
    private View mOtherPwdButton;
    /**
     * Bundle key read in onCreateView; a non-empty value stored under it replaces the default
     * layout, looked up by resource name.
     */
    public String KEY_GUIDE_FRAGMENT_LAYOUT = "key_fragment_guide";
    private Boolean showAlipayInitial;
    public TextView mProtocolTV;

    /**
     * Assigned in onCreateView; onClick reads its checked state to decide whether the SSO buttons
     * need the protocol dialog first.
     */
    public CheckBox mProtocolCB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The cast fails if the host is not a BaseActivity; the catch-all around it means such
            // a host simply keeps its action bar.
            if (getActivity() != null && ((BaseActivity) getActivity()).getSupportActionBar() != null) {
                ((BaseActivity) getActivity()).getSupportActionBar().hide();
            }
        } catch (Throwable e) {
        }
        // The action bar is hidden before super.onCreate runs, and the status bar styling is
        // applied after it.
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            //设置顶部黑色字体
            StatusBarHelper.setTransparent(getActivity(), true);
            StatusBarHelper.setLightStatusBar(getActivity(), true);
        }
        // This flag is set only when the host is a UserLoginActivity; any other host is left
        // untouched.
        if (getActivity() instanceof UserLoginActivity) {
            ((UserLoginActivity) getActivity()).supportTaobaoOrAlipay = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Pairs with pageDisAppear in onPause; tracking errors are swallowed so they can't
            // block the screen.
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), "Page_Login");
        } catch (Exception e) {
        }
        // Runs on every resume, not only the first, so the one-key data is fetched again each time
        // the screen returns to the front.
        checkOneKeyLoginData();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        String layoutName = null;
        if (savedInstanceState != null) {
            layoutName = savedInstanceState.getString(KEY_GUIDE_FRAGMENT_LAYOUT);
        }
        // With no saved state, or an empty saved name, the default guide layout is used; otherwise
        // the name is resolved to a layout id in the activity's package.
        if (TextUtils.isEmpty(layoutName)) {
            view = inflater.inflate(R.layout.hippo_user_fragment_login_guide,
                    container, false);
        } else {
            int resId = getResources().getIdentifier(layoutName, "layout", getActivity().getPackageName());
            view = inflater.inflate(resId, container, false);
        }
        mBackButton = view.findViewById(R.id.ali_user_guide_back_tv);
        AccessibilityChecker.applyAccessibility(mBackButton);
        mLoginGuideHeaderView = (TUrlImageView) view.findViewById(R.id.iv_login_guide_header);
        mTaobaoSsoButton = view.findViewById(R.id.ali_user_guide_tb_login_btn);
        AccessibilityChecker.applyAccessibility(mTaobaoSsoButton);
        mAlipaySsoButton = view.findViewById(R.id.ali_user_guide_alipay_login_btn);
        AccessibilityChecker.applyAccessibility(mAlipaySsoButton);

        mOtherTaobaoSsoButton = view.findViewById(R.id.ly_other_tb_login_btn);
        mOtherAlipaySsoButton = view.findViewById(R.id.ly_other_alipay_login_btn);
        mOtherPwdButton = view.findViewById(R.id.ly_other_account_login_btn);


        AccessibilityChecker.applyAccessibility(mOtherTaobaoSsoButton);
        AccessibilityChecker.applyAccessibility(mOtherAlipaySsoButton);
        AccessibilityChecker.applyAccessibility(mOtherPwdButton);

        mBackButton.setOnClickListener(this);
        mTaobaoSsoButton.setOnClickListener(this);
        mAlipaySsoButton.setOnClickListener(this);
        mOtherTaobaoSsoButton.setOnClickListener(this);
        mOtherAlipaySsoButton.setOnClickListener(this);
        mOtherPwdButton.setOnClickListener(this);

        //协议勾选框
        try {
            setCheckBoxSwitch();
            mProtocolCB = (CheckBox) view.findViewById(R.id.aliuser_reg_checkbox);
            ProtocolHelper.setCheckBox(mProtocolCB, getPageName(), getPageSpm(),
                    mCheckBoxSwitch, false);
            mProtocolCB.setOnCheckedChangeListener(this);
            mProtocolTV = (TextView) view.findViewById(R.id.aliuser_protocol_tv);
            OneKeyLoginHelper.setupProtocolText(mProtocolTV, mProtocolCB);
        } catch (Throwable e) {
        }
        OneKeyLoginHelper.setupHeaderImages(new TUrlImageView[]{mLoginGuideHeaderView});
        OneKeyLoginHelper.setupHeaderImage(mLoginGuideHeaderView);
        // Taobao SSO needs both the provider flag and SSO v2 support on the device; Alipay SSO
        // needs both its flag and the installed-package check.
        boolean needTaoSso = DataProviderFactory.getDataProvider().isNeedTaobaoSsoGuide()
                && SsoLogin.isSupportTBSsoV2(DataProviderFactory.getApplicationContext());

        boolean needAlipaySso = DataProviderFactory.getDataProvider().isNeedAlipaySsoGuide()
                && isAlipayInstalled();
        showAlipayInitial = needAlipaySso;
        boolean needPwd = DataProviderFactory.getDataProvider().isNeedPwdGuide();
        // Picks the main button. Example: the stored type is "taobao" and needTaoSso is true, so
        // the Taobao main button shows and the secondary Alipay button follows needAlipaySso. If
        // the type is "taobao" but needTaoSso is false, the Alipay main button shows and secondary
        // Taobao stays hidden.
        if (isTaobaoLoginLastTime()) {
            //正常显示sso 其他都是按钮
            if (needTaoSso) {
                mainLoginShowTaobaoSsoView(needAlipaySso, needPwd);
            } else {
                /**
                 * 没有淘宝登陆按钮的情况
                 */
                mainLoginShowAlipaySsoView(needTaoSso, needPwd);
            }
        } else {
            // Any other stored type, including the empty default, favours the Alipay main button
            // when Alipay SSO is available and falls back to the Taobao main button otherwise.
            isAlipayLoginLastTime();
            if (needAlipaySso) {
                //初始化逻辑 优先支付宝
                mainLoginShowAlipaySsoView(needTaoSso, needPwd);
            } else {
                //不支持支付宝sso 直接显示淘宝的情况
                mainLoginShowTaobaoSsoView(needAlipaySso, needPwd);
            }
        }
        return view;
    }

    /**
     * Shows the Alipay main button and hides the Taobao main and secondary Alipay buttons, so the
     * same kind never appears twice; the secondary Taobao and password buttons follow the flags
     * passed in.
     */
    private void mainLoginShowAlipaySsoView(boolean needTaoSso, boolean needPwd) {
        mAlipaySsoButton.setVisibility(View.VISIBLE);
        mTaobaoSsoButton.setVisibility(View.GONE);
        mOtherAlipaySsoButton.setVisibility(View.GONE);
        if (needTaoSso) {
            mOtherTaobaoSsoButton.setVisibility(View.VISIBLE);
        } else {
            mOtherTaobaoSsoButton.setVisibility(View.GONE);
        }
        if (needPwd) {
            mOtherPwdButton.setVisibility(View.VISIBLE);
        } else {
            mOtherPwdButton.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of mainLoginShowAlipaySsoView with the two kinds swapped: the Taobao main button
     * shows, and the secondary Alipay and password buttons follow the flags.
     */
    private void mainLoginShowTaobaoSsoView(boolean needAlipaySso, boolean needPwd) {
        mAlipaySsoButton.setVisibility(View.GONE);
        mTaobaoSsoButton.setVisibility(View.VISIBLE);
        mOtherTaobaoSsoButton.setVisibility(View.GONE);
        if (needAlipaySso) {
            mOtherAlipaySsoButton.setVisibility(View.VISIBLE);
        } else {
            mOtherAlipaySsoButton.setVisibility(View.GONE);
        }
        if (needPwd) {
            mOtherPwdButton.setVisibility(View.VISIBLE);
        } else {
            mOtherPwdButton.setVisibility(View.GONE);
        }
    }

    private void onTbLoginClick(View v) {
        // Launches only when the attached activity is still alive; isDestroyed is checked only on
        // API 17 and up, where that method exists.
        if (mAttachedActivity != null && !mAttachedActivity.isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mAttachedActivity.isDestroyed())) {
            try {
                SsoLogin.launchTao(mAttachedActivity, SsoLogin.getSsoRemoteParam());
            } catch (Exception e) {
                // On a launch failure a local NETWORK_ERROR broadcast goes out and an error toast
                // is shown, so the user gets a message instead of a silent failure.
                Intent networkErrorIntent = new Intent("com.ali.user.sdk.login.NETWORK_ERROR");
                LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(networkErrorIntent);
                DialogToast.show(DataProviderFactory.getApplicationContext().getString(R.string.mtop_error_toast_text));
            }
        }
    }

    private void onAlipayLoginClick(View v) {
        try {
            com.taobao.android.sns4android.c.a(SNSPlatform.PLATFORM_ALIPAY, getActivity());
        } catch (Exception e) {
            Intent networkErrorIntent = new Intent("com.ali.user.sdk.login.NETWORK_ERROR");
            LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(networkErrorIntent);
            DialogToast.show(DataProviderFactory.getApplicationContext().getString(R.string.mtop_error_toast_text));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on with PLATFORM_ALIPAY, whatever its request code.
        com.taobao.android.sns4android.c.a(SNSPlatform.PLATFORM_ALIPAY, requestCode, resultCode, data);
    }

    private void onAccountLoginClick(View v) {
        goTaobaoLoginFragment();
    }

    private void goTaobaoLoginFragment() {
        //这里校验了activity是否退出
        if (mAttachedActivity != null && !mAttachedActivity.isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mAttachedActivity.isDestroyed())) {
            NavigatorService navigatorService = ServiceFactory.getService(NavigatorService.class);
            if (navigatorService != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("launchPassGuideFragment", true);
                // The login page is told which page type to open: one-key login when that feature
                // is enabled, SMS login otherwise.
                bundle.putString("pageLoginType", OneKeyLoginHelper.isOneKeyLoginEnabled() ? "pageOnekeyLogin" : "pageSmsLogin");
                // If NavigatorService isn't available, or the activity is finishing, the click
                // does nothing.
                navigatorService.openLoginPage(mAttachedActivity, "", bundle);
            }
        }
    }

    private boolean isAlipayInstalled() {
        try {
            // getPackageInfo throws when the package isn't installed; any exception, including one
            // from a detached fragment, counts as not installed.
            getActivity().getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(final View view) {
        //未勾选协议时先弹窗 同意后才登录
        if (view.getId() == R.id.ali_user_guide_back_tv) {
            DensityUtils.hideKeyboard(view);
            getActivity().onBackPressed();
            return;
        }
        // The custom event is sent before the protocol check, so a click whose dialog is then
        // dismissed is still recorded.
        clickLoginUTReport(view);
        // The account button skips the protocol check and goes straight to the login page.
        if(view.getId() == R.id.ly_other_account_login_btn){
            handlerRealLoginClick(view);
            return;
        }
        if (!mProtocolCB.isChecked()) {
            OneKeyLoginHelper.showProtocolDialog(getActivity(), new OneKeyLoginHelper.ProtocolAcceptCallback() {
                @Override
                public void onAccepted() {
                    // setChecked fires onCheckedChanged on this fragment, so accepting the dialog
                    // also sends the protocol checkbox event before the login proceeds.
                    mProtocolCB.setChecked(true);
                    handlerRealLoginClick(view);
                }
            });
            return;
        }
        handlerRealLoginClick(view);
    }

    /**
     * Dispatches by view id, with main and secondary buttons of the same kind sharing one handler.
     * From onClick, only the five non-back buttons arrive here, and each matches a branch, so the
     * tracked name is never left empty.
     */
    private void handlerRealLoginClick(View view) {
        String defaultNextPageName = "";
        if (view.getId() == R.id.ali_user_guide_tb_login_btn || view.getId() == R.id.ly_other_tb_login_btn) {
            onTbLoginClick(view);
            defaultNextPageName = "Button-TaoSSO";
        } else if (view.getId() == R.id.ali_user_guide_alipay_login_btn || view.getId() == R.id.ly_other_alipay_login_btn) {
            onAlipayLoginClick(view);
            defaultNextPageName = "Button-AlipaySSO";
        } else if (view.getId() == R.id.ly_other_account_login_btn) {
            onAccountLoginClick(view);
            defaultNextPageName = "Button-PwdLogin";
        }

        // The control name doubles as the SPM segment, for example "Button-AlipaySSO" for either
        // Alipay button.
        UtTracker.sendCtrlClick("Page_Login", defaultNextPageName, null, ParamBuilder2.buildSpmParams(".8244246", defaultNextPageName, "1"));
    }

    /**
     * Maps the clicked button to a login type and a full SPM string, for example "alipay" and
     * "a211289.8244246.login.alipay". spm-pre is added only when the tracker knows the current
     * page's SPM.
     */
    private void clickLoginUTReport(View view) {
        String loginType = "";
        String customSpm = "";
        if (view.getId() == R.id.ali_user_guide_tb_login_btn || view.getId() == R.id.ly_other_tb_login_btn) {
            loginType = "taobao";
            customSpm = "a211289.8244246.login.taobao";
        } else if (view.getId() == R.id.ali_user_guide_alipay_login_btn || view.getId() == R.id.ly_other_alipay_login_btn) {
            loginType = "alipay";
            customSpm = "a211289.8244246.login.alipay";
        } else if (view.getId() == R.id.ly_other_account_login_btn) {
            loginType = "account";
            customSpm = "a211289.8244246.login.account";
        }
        String spmPre = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(PageInfoProvider.getInstance().getCurrentPage());
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(spmPre)) {
            map.put("spm-pre", spmPre);
        }
        if (!TextUtils.isEmpty(customSpm)) {
            map.put("spm-url", customSpm);
        }
        UtTracker.sendCustomEvent("Page_login", loginType, customSpm, map);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        HashMap<String, String> map = new HashMap<String, String>();
        String spmPre = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(PageInfoProvider.getInstance().getCurrentPage());
        if (!TextUtils.isEmpty(spmPre))
            map.put("spm-pre", spmPre);
        map.put("spm-url", "a211289.8244246.protocol.check");
        UtTracker.sendCustomEvent("Page_login", "protocol_checkbtn", "a211289.8244246.protocol.check", map);
    }


    private boolean isFirstLogin() {
        return ConfigCenter2.getInstance().getBoolean("IS_FIRST_LOGIN", true);
    }

    /**
     * @return 上一次是不是淘宝登陆方式登陆成功的
     */
    private boolean isTaobaoLoginLastTime() {
        // A missing key reads as the empty string, so a first-time user counts as "not Taobao last
        // time" and gets the Alipay-first branch.
        return "taobao".equals(ConfigCenter2.getInstance().getString("LAST_LOGIN_TYPE", ""));
    }

    private boolean isAlipayLoginLastTime() {
        return "alipay".equals(ConfigCenter2.getInstance().getString("LAST_LOGIN_TYPE", ""));
    }

    /**
     * Prefetching happens only while one-key login is enabled; otherwise resuming does no extra
     * work.
     */
    private void checkOneKeyLoginData() {
        if (OneKeyLoginHelper.isOneKeyLoginEnabled()) {
            ServiceFactory.getService(NumberAuthService.class).preFecth();
        }
    }

}
