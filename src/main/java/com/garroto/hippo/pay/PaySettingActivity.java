/*
 * Runs a payment-settings screen with rows for pay-code verification, biometric payment, the
 * small-payment agreement, the gift-card payment password and refund-to-wallet. onCreate wires the
 * listeners, restores cached row visibility and fires the network requests; each callback then
 * shows or hides its row and records that choice in ConfigCenter2 under the "pay" namespace
 * through saveEntryState, which applyEntryVisibility and restoreEntry read back. Several requests
 * share agreementCallback and are told apart by the int arg (6 for the refund agreement query, 9
 * for the gift-card password query), and payOnSiteCallback splits the account answer (arg 1) from
 * the verification answer (arg 4). Turning the pay-code switch off opens an Alipay page in an
 * embedded web view, and AlipayVerifyEvent posts delivered through EventBus decide whether
 * validation is turned off or the screen closes.
 */
package com.garroto.hippo.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.verifyidentity.engine.VerifyIdentityEngine;
import com.alipay.mobile.verifyidentity.info.EnvInfoUtil;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.base.common.ui.SwitchButton;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.pay.AlipayVerifyEvent;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hybrid.HybridPageController;
import com.garroto.hippo.nav.NavUtil;
import com.garroto.hippo.order.manager.OrderManager;
import com.garroto.hippo.order.network.pay.AlipayRequests;
import com.garroto.hippo.order.network.pay.MtopWdkGetSecretPayAgreementRequest;
import com.garroto.hippo.order.network.pay.MtopWdkMatrixAlipayVerifyIdentityRequest;
import com.garroto.hippo.order.network.pay.MtopWdkUserSetValidatePaycodeRequest;
import com.garroto.hippo.pay.model.PayOnSiteModel;
import com.garroto.hippo.pay.mtop.MtopPayAgreementInfoRequest;
import com.garroto.hippo.pay.mtop.MtopPayAgreementSignRequest;
import com.garroto.hippo.pay.mtop.MtopPayAgreementUnSignRequest;
import com.garroto.hippo.pay.mtop.MtopPayPasswordInfoRequest;
import com.garroto.hippo.pay.view.AlipayVerifyLauncher;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;
import com.garroto.hippo.uikit.setting.HMFormSettingComponent;

import de.greenrobot.event.EventBus;

import hema.location.AppContextHolder;
import hema.location.AppInstallChecker;
import hema.location.ConfigCenter2;
import hema.location.DensityUtils;
import hema.location.EventTracker;
import hema.location.ImageLoader2;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.NamedTask;
import hema.location.NetworkUtils;
import hema.location.ServerConfig;
import hema.location.TaskExecutor;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;

public class PaySettingActivity extends TrackFragmentActivity {
    /**
     * Checked first by every method here, and by each anonymous class through its own copy: when
     * it holds an IpChange, the call goes to ipc$dispatch with a key string and the arguments, and
     * the normal body is skipped.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Holds the hybrid page view that loadWebView adds; resetPayCodeState hides it again.
     */
    private FrameLayout webviewContainer;

    /**
     * Last account answer (arg 1 of payOnSiteCallback). It is set back to null after a pay-code
     * change or a reset, so the next switch-off fetches the account again before opening the enter
     * flow.
     */
    private PayOnSiteModel payOnSiteModel;
    /**
     * Replaced on each openEnterFlow call and destroyed in onDestroy.
     */
    private HybridPageController hybridPage;
    // open the enter flow once the pay-on-site info has been loaded
    private boolean pendingEnterFlow;

    private HMExceptionLayout exceptionLayout;
    private HMFormSettingComponent paymentCodeAuthView;
    private HMFormSettingComponent bioPaymentView;
    private HMFormSettingComponent orderSmallPayView;
    /**
     * Refund agreement number taken from agreementCallback answers other than arg 9;
     * setRefundToWallet sends it when unsigning.
     */
    private String agreementNo;
    private HMFormSettingComponent integralDeductionView;
    private HMFormSettingComponent cardPayPasswordView;
    /**
     * Filled in onCreate before any request is built; it also forms the per-user config key for
     * the refund agreement number.
     */
    private String userId = "";
    private HMLoadingView loadingView;
    /**
     * Stays null until queryBioPayment succeeds, and the row click does nothing while it is empty.
     */
    private String bioPaymentUrl;

    // 称重退差退至钱包
    private HMFormSettingComponent refundToWalletView;
    /**
     * Default texts for the refund row; an arg 6 answer can replace each of the three with its
     * attribute values.
     */
    private String refundTitle = "称重退差退至钱包余额";
    private String refundSubTitleOn = "开启后，将为您退至钱包余额";
    private String refundSubTitleOff = "关闭后，将为您退至原支付账户";

    // 签约状态
    private String institutionAgreementNo = "";
    private Boolean agreementSigned = false;

    // 是否同一用户
    private boolean isSameUser = false;

    /**
     * Holds the setPasswordUrl value from the gift-card password answer.
     */
    private String envDataCache = "";

    /**
     * Starts as true, so a return from request code 9 re-queries only after a gift-card answer has
     * reported that no password exists.
     */
    private boolean hasPayPassword = true;
    /**
     * Copied from the account answer; applyPaymentAgreements uses it to keep the small-payment row
     * visible while unsigned.
     */
    private boolean hasAlipay = false;

    /**
     * Handles the arg 4 answer of payOnSiteCallback. A null body gives the generic error toast, a
     * true verifyResult turns validation off through resetPayCodeState, and any other result shows
     * a dialog only when notifyDetail is non-empty.
     */
    private void handleVerifyResult(org.json.JSONObject jsonObject) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("32861656", new Object[]{this, jsonObject});
            return;
        }

        hideLoading();
        if (null == jsonObject) {
            showErrorToast("");
            return;
        }

        try {
            // org.json getBoolean throws JSONException when the key is missing or not a boolean,
            // which ends in the catch below with the generic error toast.
            if (jsonObject.getBoolean("verifyResult")) {
                resetPayCodeState();
                return;
            }

            String title = jsonObject.getString("notifyTitle");
            String detail = jsonObject.getString("notifyDetail");
            if (!TextUtils.isEmpty(detail)) {
                showNotifyDialog(detail, title);
            }
        } catch (JSONException e) {
            showErrorToast("");
        }
    }

    private void showErrorToast(String text) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("3dd7e573", new Object[]{this, text});
            return;
        }

        // Every caller here passes "", so the toast shows the pay_tips_error string.
        DialogToast.show(TextUtils.isEmpty(text) ? getString(R.string.pay_tips_error) : text);
    }

    private void showNotifyDialog(String notifyDetail, String notifyTitle) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("d9378d7c", new Object[]{this, notifyDetail, notifyTitle});
            return;
        }

        (new HMDialog(this)).setMessage(notifyDetail).setTitle(notifyTitle).setCancelable(false).setPositiveButton(getString(R.string.hippo_know),
                new DialogInterface.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IpChange change = $ipChange;
                        if (change instanceof IpChange) {
                            change.ipc$dispatch("7e49304d", new Object[]{this, dialog, new Integer(which)});
                            return;
                        }

                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }

    private void showLoading() {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
            return;
        }

        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Pairs with the EventBus.register call in onCreate, so events stop reaching a destroyed
     * screen, and releases the last hybrid page.
     */
    @Override
    public void onDestroy() {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }

        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (hybridPage != null) {
            hybridPage.destroy();
        }
    }

    private void openEnterFlow(String url, org.json.JSONObject token) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("3502d8cc", new Object[]{this, url, token});
            return;
        }

        // A new hybrid page is built around the token for each call, and the page then loads the
        // URL.
        hybridPage = AlipayVerifyLauncher.createAlipayWebView(this, token);
        loadWebView(url);
    }

    private void loadWebView(String url) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("88097eb4", new Object[]{this, url});
            return;
        }

        // Needs a non-empty URL, the container and a page; otherwise nothing is shown.
        if (!TextUtils.isEmpty(url) && null != webviewContainer && null != hybridPage) {
            if (null != hybridPage.getView()) {
                View view = hybridPage.getView();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(layoutParams);
                webviewContainer.addView(view);
            }

            // Loading is skipped when the page gave no view and the container is still empty,
            // because there would be nothing visible to load into.
            if (webviewContainer.getChildCount() > 0) {
                webviewContainer.setVisibility(View.VISIBLE);
                hybridPage.loadUrl(url);
                if (hybridPage.getView() != null) {
                    hybridPage.getView().requestFocus();
                }
            }
        }
    }

    /**
     * Sends a request turning validation off, drops the cached account model so the next
     * switch-off refetches it, and hides the web view.
     */
    private void resetPayCodeState() {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5c0f96e", new Object[]{this});
            return;
        }

        setPayCodeValidation(false);
        payOnSiteModel = null;

        if (null != webviewContainer) {
            webviewContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }

        super.onCreate(savedInstanceState);
        // The user id is read before any request is built, since initBioPayment and the agreement
        // requests use this field.
        userId = "" + HMLogin.getUserId();
        setContentView(R.layout.activity_agreement_pay_setting);
        exceptionLayout = (HMExceptionLayout) findViewById(R.id.pay_setting_exception_layout);
        exceptionLayout.show(false);
        loadingView = (HMLoadingView) findViewById(R.id.uik_progressBar);
        paymentCodeAuthView = findViewById(R.id.fsc_payment_code_authentication);
        bioPaymentView = findViewById(R.id.fsc_bio_payment);
        orderSmallPayView = findViewById(R.id.fsc_order_small_pay_view);
        webviewContainer = (FrameLayout) findViewById(R.id.webview_container);
        integralDeductionView = findViewById(R.id.fsc_integral_deduction);
        cardPayPasswordView = findViewById(R.id.fsc_card_pay_password);
        refundToWalletView = findViewById(R.id.fsc_weight_refund_to_wallet);
        // Set before the listener is attached, so this initial unchecked state does not trigger a
        // server request.
        paymentCodeAuthView.setChecked(false);
        paymentCodeAuthView.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    change.ipc$dispatch("dd2883d3", new Object[]{this, buttonView, new Boolean(isChecked)});
                    return;
                }

                EventTracker.track("Payment_Setting", "setting");
                // Checking asks the server to turn validation on. Unchecking does not call the
                // server directly: it opens the Alipay enter flow, fetching the account first when
                // no model is cached and leaving pendingEnterFlow for payOnSiteCallback to act on.
                if (isChecked) {
                    setPayCodeValidation(true);
                } else {
                    if (null == payOnSiteModel) {
                        pendingEnterFlow = true;
                        requestAlipayAccount();
                    } else if (!TextUtils.isEmpty(payOnSiteModel.enterFlowUrl)) {
                        openEnterFlow(payOnSiteModel.enterFlowUrl, payOnSiteModel.token);
                    }
                }
            }
        });

        bioPaymentView.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    change.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }

                // Ignored until queryBioPayment has built a URL; the intent is limited to the
                // app's own package, so only this app can handle the view action.
                if (TextUtils.isEmpty(bioPaymentUrl)) return;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bioPaymentUrl));
                intent.setPackage("com.quadaren.txd.retail");
                startActivity(intent);
            }
        });

        // The spinner stays up until one of the request callbacks or applyEntryVisibility hides
        // it.
        loadingView.setVisibility(View.VISIBLE);
        initVerifyIdentity();
        // Registered after initVerifyIdentity and before the requests go out, so an
        // AlipayVerifyEvent can be received from this point on.
        EventBus.getDefault().register(this);

        OrderManager.onPageCreate(null, "PaySettingActivity");
        initBioPayment();
        loadPayEntries();
    }

    /**
     * Asks what the entries show: the Alipay account (pay-code switch, small payment; without a
     * session the screen closes), the small-payment agreement, the gift-card password (arg 9) and
     * the refund-to-wallet agreement (arg 6).
     */
    private void loadPayEntries() {
        // requestAlipayAccount closes the screen when there is no session, so the remaining
        // requests are sent only under the same check.
        requestAlipayAccount();
        if (HMLogin.isSessionValid()) {
            querySmallPayAgreement();
            MtopPayPasswordInfoRequest.getPayPasswordInfo("GIFT_CARD", agreementCallback);
            MtopPayAgreementInfoRequest.getPayAgreementInfo(userId, "WEIGHT_MAKE_UP_TO_WALLET", agreementCallback);
        }
    }

    public void initBioPayment() {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }

        // Compares the stored last_user_id with the current id and then stores the current one.
        // For example, a stored "123" with a current "123" marks the same user; an exception
        // leaves isSameUser false.
        try {
            String lastUserId = ConfigCenter2.getInstance().getString("pay", "last_user_id", "");
            isSameUser = TextUtils.equals(lastUserId, userId);
            ConfigCenter2.getInstance().putString("pay", "last_user_id", userId);
        } catch (Exception e) {
            // do nothing
        }
        // Only for the same user, and only when AppInstallChecker.isAvailable() holds, is the
        // cached biometric row visibility shown before queryBioPayment answers.
        if (isSameUser && AppInstallChecker.isAvailable()) {
            restoreEntry("bioPaymentView", bioPaymentView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("4af7346f", new Object[]{this, new Integer(requestCode), new Integer(resultCode), data});
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 9999 re-queries the small-payment agreement; code 9 re-queries the
        // gift-card password only when the last answer said none was set.
        if (requestCode == 9999) {
            querySmallPayAgreement();
            if (data != null) {
                return;
            }
        } else if (requestCode == 9 && !hasPayPassword) {//礼品卡密码设置
            MtopPayPasswordInfoRequest.getPayPasswordInfo("GIFT_CARD", agreementCallback);
        }
    }

    /**
     * 根据签约状态更新小额支付入口
     */
    private void applyPaymentAgreements(JSONObject dataObj) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("266fb88", new Object[]{this, dataObj});
            return;
        }

        // Only the first entry of paymentAgreements is read, and it counts as signed when its
        // status exactly matches "VALID" (case-sensitive) and it carries a non-empty institution
        // number.
        JSONArray paymentAgreements = null;
        if (null != dataObj
                && dataObj.containsKey("paymentAgreements")
                && null
                != (paymentAgreements = dataObj.getJSONArray("paymentAgreements"))
                && paymentAgreements.size() > 0
        ) {
            JSONObject jsonObject = paymentAgreements.getJSONObject(0);
            String status = jsonObject.getString("agreementStatus");
            boolean isValid = TextUtils.equals("VALID", status);
            institutionAgreementNo = jsonObject.getString("institutionAgreementNo");
            if (isValid && !TextUtils.isEmpty(institutionAgreementNo)) {
                orderSmallPayView.setVisibility(View.VISIBLE);//显示小额支付
                orderSmallPayView.setStatusDesc("已签约");
                agreementSigned = true;
                saveEntryState("orderSmallPayView", true);
                return;
            }
        }

        // Reached for null data, a missing or empty list, or a first agreement that is not signed.
        // The row stays visible as unsigned only when the account has Alipay.
        orderSmallPayView.setStatusDesc("未签约");
        if (hasAlipay) {
            orderSmallPayView.setVisibility(View.VISIBLE);
            saveEntryState("orderSmallPayView", true);
        } else {
            orderSmallPayView.setVisibility(View.GONE);
        }
        agreementSigned = false;
    }

    /**
     * 更新称重退差退至钱包入口
     *
     * @param isAgreementSigned 是否签约
     */
    private void updateRefundToWalletView(boolean isAgreementSigned) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a9d6ac0b", new Object[]{this, new Boolean(isAgreementSigned)});
            return;
        }

        // Every call shows the row and records it as visible, whatever the signed state. A signed
        // agreement shows the subtitle for switching off, and an unsigned one shows the subtitle
        // for switching on.
        showRefundToWallet(true);
        saveEntryState("refundToWallet", true);
        if (refundToWalletView != null) {
            refundToWalletView.setMainTitle(refundTitle);
            refundToWalletView.setSubTitle(isAgreementSigned ? refundSubTitleOff : refundSubTitleOn);
            refundToWalletView.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change = $ipChange;
                    if (change instanceof IpChange) {
                        change.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                        return;
                    }

                    // A tap on the row requests the opposite of the current switch state.
                    boolean isChecked = refundToWalletView.isChecked();
                    setRefundToWallet(!isChecked);
                }
            });
            refundToWalletView.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                    IpChange change = $ipChange;
                    if (change instanceof IpChange) {
                        change.ipc$dispatch("dd2883d3", new Object[]{this, buttonView, new Boolean(isChecked)});
                        return;
                    }

                    setRefundToWallet(isChecked);
                }
            });

            // 初始化开关
            refundToWalletView.setChecked(isAgreementSigned);

            // The new-tag image is drawn only while the refund_new_tag flag, which defaults to
            // true, has not been cleared.
            final TextView mainTitle = refundToWalletView.getMainTitle();
            final String flagUrl = "https://img.example/imgextra/new_tag.png";
            boolean isFirst = ConfigCenter2.getInstance().getBoolean("pay", "refund_new_tag", true);
            if (null != mainTitle && !TextUtils.isEmpty(flagUrl) && isFirst) {
                ImageLoader2.load(flagUrl, AppContextHolder.getContext(), new ImageLoader2.ImageLoadCallback() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onSuccess(String url, Drawable drawable) {
                        IpChange change = $ipChange;
                        if (change instanceof IpChange) {
                            change.ipc$dispatch("9666be56", new Object[]{this, url, drawable});
                            return;
                        }

                        try {
                            // The tag is 17dp tall and its width keeps the image aspect ratio. For
                            // example, at 51px height a 100x50 image gets 51 * (100 / 50) = 102px.
                            int rightDrawableHeight = DensityUtils.dipToPx(17f);
                            int rightDrawableWidth = (int) (rightDrawableHeight * (((double) drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight()));
                            drawable.setBounds(0, 0, rightDrawableWidth, rightDrawableHeight);
                            mainTitle.setCompoundDrawables(null, null, drawable, null);
                            mainTitle.setCompoundDrawablePadding(DensityUtils.dipToPx(4f));
                            // The flag is cleared only after the tag is drawn, so a failed load or
                            // an exception here lets the next visit try again.
                            ConfigCenter2.getInstance().putBoolean("pay", "refund_new_tag", false);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(String url) {
                        IpChange change = $ipChange;
                        if (change instanceof IpChange) {
                            change.ipc$dispatch("f3a64c32", new Object[]{this, url});
                            return;
                        }
                    }
                });
            }
        }
    }

    private void setRefundToWallet(boolean isOn) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("ab8b84aa", new Object[]{this, new Boolean(isOn)});
            return;
        }

        // agreementCallback hides the spinner on either outcome.
        loadingView.setVisibility(View.VISIBLE);
        if (isOn) {
            // Signing takes the fixed agreement type. Unsigning sends the agreementNo field, which
            // holds whatever the most recent refund-agreement answer to agreementCallback carried.
            MtopPayAgreementSignRequest.getPayAgreementSign(userId, "WEIGHT_MAKE_UP_TO_WALLET", agreementCallback);
        } else {
            MtopPayAgreementUnSignRequest.getpPayAgreementUnSign(userId, this.agreementNo, agreementCallback);
        }
    }

    /**
     * 控制称重退差入口显示
     */
    private void showRefundToWallet(boolean isOn) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("ad405d49", new Object[]{this, new Boolean(isOn)});
            return;
        }

        if (null != refundToWalletView) {
            // Hides with GONE, so the hidden row takes no space in the layout.
            refundToWalletView.setVisibility(isOn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Applies the cached visibility and then stores false, so a cached "visible" lasts for one
     * restore unless a later answer saves true again.
     */
    private void restoreEntry(String key, HMFormSettingComponent component) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("fd7b6688", new Object[]{this, key, component});
            return;
        }

        if (null == component) {
            return;
        } else {
            applyEntryVisibility(key, component);
            saveEntryState(key, false);
        }
    }

    private void applyEntryVisibility(String key, HMFormSettingComponent component) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("db6ecc67", new Object[]{this, key, component});
            return;
        }

        if (null == component) {
            return;
        }

        // Missing keys read as false, so a row with no saved state is hidden.
        boolean isOn = ConfigCenter2.getInstance().getBoolean("pay", key, false);
        component.setVisibility(isOn ? View.VISIBLE : View.GONE);

        // For the biometric row, the exception layout takes its place when the row is hidden, and
        // the spinner is removed.
        if (component == bioPaymentView) {
            exceptionLayout.setVisibility(isOn ? View.GONE : View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void saveEntryState(String key, boolean isOn) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("8123ece2", new Object[]{this, key, new Boolean(isOn)});
            return;
        }

        ConfigCenter2.getInstance().putBoolean("pay", key, isOn);
    }

    private void initVerifyIdentity() {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }

        // The engine instance is obtained with the application context before any identity data is
        // requested.
        VerifyIdentityEngine.getInstance(AppContextHolder.getContext());
        if (HMLogin.isSessionValid()) {
            // Only with a valid session: a background task reads the environment data, stops if it
            // is empty, wraps it as viData with uidType "tbSid", and passes the JSON string to
            // queryBioPayment through a second task.
            TaskExecutor.execute(new NamedTask("") {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change = $ipChange;
                    if (change instanceof IpChange) {
                        change.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }

                    String envData = EnvInfoUtil.getEnvData(null);
                    if (TextUtils.isEmpty(envData)) {
                        return;
                    }

                    JSONObject result = JSON.parseObject(envData);
                    final JSONObject params = new JSONObject();
                    params.put("viData", result);
                    params.put("uidType", "tbSid");
                    TaskExecutor.postTaskImmediate(new NamedTask("") {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange change = $ipChange;
                            if (change instanceof IpChange) {
                                change.ipc$dispatch("5c510192", new Object[]{this});
                                return;
                            }

                            queryBioPayment(params.toJSONString());
                        }
                    });
                }
            });
        }
    }

    private void querySmallPayAgreement() {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }

        //查询小额支付签约状态
        MtopWdkGetSecretPayAgreementRequest giftCardRequest = new MtopWdkGetSecretPayAgreementRequest();
        giftCardRequest.userId = HMLogin.getUserId();
        MtopRequestBuilder2.build(giftCardRequest, new MtopCallback2() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onError(boolean fromCache, int arg, MtopResponse mtopResp, Object baseOutDo) {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    change.ipc$dispatch("2961b100", new Object[]{this, new Boolean(fromCache), new Integer(arg), mtopResp, baseOutDo});
                    return;
                }

                orderSmallPayView.setVisibility(View.GONE);
                saveEntryState("orderSmallPayView", false);
            }

            @Override
            public void onSuccess(int arg, MtopResponse mtopResp, Object baseOutDo, BaseOutDo mtopBaseOutDo) {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    change.ipc$dispatch("4dfef361", new Object[]{this, new Integer(arg), mtopResp, baseOutDo, mtopBaseOutDo});
                    return;
                }

                JSONObject jsonObject = JSON.parseObject(new String(mtopResp.getBytedata()));
                JSONObject dataObject = jsonObject.getJSONObject("data");
                applyPaymentAgreements(dataObject);
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean refreshSession, MtopResponse mtopResp) {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    return (ServerConfig) change.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(refreshSession), mtopResp});
                }

                return null;
            }
        }).method(MethodEnum.POST).execute();
    }

    /**
     * Shared by the gift-card password request (arg 9), the refund agreement query (arg 6) and the
     * sign and unsign requests. The arg decides which row the answer updates.
     */
    private final MtopCallback2 agreementCallback = new MtopCallback2() {
        public static transient volatile IpChange $ipChange;

        @Override
        public void onError(boolean fromCache, int arg, MtopResponse m, Object baseOutDo) {
            IpChange change = $ipChange;
            if (change instanceof IpChange) {
                change.ipc$dispatch("2961b100", new Object[]{this, new Boolean(fromCache), new Integer(arg), m, baseOutDo});
                return;
            }

            // On error, arg 6 hides the refund row, arg 7 redraws it unsigned, arg 8 redraws it
            // signed, and arg 9 hides the gift-card row; a non-empty retMsg is then toasted.
            loadingView.setVisibility(View.GONE);
            if (arg == 6) {
                saveEntryState("refundToWallet", false);
                showRefundToWallet(false);
            } else if (arg == 7) {
                updateRefundToWalletView(false);
            } else if (arg == 8) {
                updateRefundToWalletView(true);
            } else if (arg == 9) {// 设置礼品卡密码
                saveEntryState("cardPayPasswordView", false);
                applyEntryVisibility("cardPayPasswordView", cardPayPasswordView);
            }

            String msg = "";
            if (null != m && !TextUtils.isEmpty(m.getRetMsg())) {
                msg = m.getRetMsg();
            }

            if (!TextUtils.isEmpty(msg)) {
                DialogToast.show(msg);
            }
        }

        @Override
        public void onSuccess(int arg, MtopResponse m, Object baseOutDo, BaseOutDo mtopBaseOutDo) {
            IpChange change = $ipChange;
            if (change instanceof IpChange) {
                change.ipc$dispatch("4dfef361", new Object[]{this, new Integer(arg), m, baseOutDo, mtopBaseOutDo});
                return;
            }

            // For refund-agreement answers, agreementNo is cleared first, so a response without
            // data stores an empty number. The per-user key written at the end is
            // "refund_agreement_no" + userId, for example "refund_agreement_no123".
            if (arg != 9) {
                agreementNo = "";
            }
            loadingView.setVisibility(View.GONE);
            if (m != null && m.getBytedata() != null) {
                // The raw response bytes are parsed with fastjson.
                JSONObject jsonObject = JSONObject.parseObject(m.getBytedata(), JSONObject.class);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null) {
                    String agreementNoStr = dataObject.getString("agreementNo");
                    if (arg != 9) {
                        agreementNo = agreementNoStr;
                    }
                    String agreementStatus = dataObject.getString("agreementStatus");
                    // Signed here needs a lowercase "valid" status and a non-empty agreementNo.
                    boolean isAgreementSigned = TextUtils.equals(agreementStatus, "valid") && !TextUtils.isEmpty(agreementNo);
                    if (arg == 6) {
                        // Only arg 6 answers carry the attribute texts. They are applied before
                        // updateRefundToWalletView below, so the redrawn row already uses them.
                        JSONObject attribute = dataObject.getJSONObject("attribute");
                        if (null != attribute) {
                            // 更新文案
                            if (!TextUtils.isEmpty(attribute.getString("title")))
                                refundTitle = attribute.getString("title");
                            if (!TextUtils.isEmpty(attribute.getString("subTitleInValid")))
                                refundSubTitleOn = attribute.getString("subTitleInValid");
                            if (!TextUtils.isEmpty(attribute.getString("subTitleValid")))
                                refundSubTitleOff = attribute.getString("subTitleValid");
                        }
                    }

                    // Any answer other than arg 9 redraws the refund row from the signed state
                    // just computed.
                    if (arg != 9) {
                        updateRefundToWalletView(isAgreementSigned);
                    }
                    if (arg == 9) {// 设置礼品卡密码

                        envDataCache = dataObject.getString("setPasswordUrl");

                        // getBooleanValue gives false for missing keys. For example, hasPassword
                        // false with canSetPassword true shows the "set" label and keeps the row;
                        // both false hides the row and leaves the label unchanged.
                        hasPayPassword = dataObject.getBooleanValue("hasPassword");
                        boolean canSet = dataObject.getBooleanValue("canSetPassword");

                        if (hasPayPassword) {
                            cardPayPasswordView.setStatusDesc(getString(R.string.pay_gift_card_modify_title));//修改
                        } else if (canSet) {
                            cardPayPasswordView.setStatusDesc(getString(R.string.pay_gift_card_set_title));//未设置
                        }

                        saveEntryState("cardPayPasswordView", hasPayPassword || canSet);//显示礼品卡设置入口
                        applyEntryVisibility("cardPayPasswordView", cardPayPasswordView);
                    }
                }

            } else {
                // A response with no bytes hides the row for arg 6 or 9. Other args change no row,
                // although agreementNo was already cleared and is saved empty below.
                if (arg == 6) {
                    showRefundToWallet(false);
                    saveEntryState("refundToWallet", false);
                } else if (arg == 9) {
                    saveEntryState("cardPayPasswordView", false);
                    applyEntryVisibility("cardPayPasswordView", cardPayPasswordView);
                }
            }
            // 一并保存 agreementNo
            if (arg != 9) {
                ConfigCenter2.getInstance().putString("pay", "refund_agreement_no" + userId, agreementNo);
            }
        }

        @Override
        public ServerConfig getAlarmMonitorParam(boolean refreshSession, MtopResponse mtopResp) {
            IpChange change = $ipChange;
            if (change instanceof IpChange) {
                return (ServerConfig) change.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(refreshSession), mtopResp});
            }

            return null;
        }
    };

    /**
     * 支付宝账户及授权结果回调
     */
    private final MtopCallback2 payOnSiteCallback = new MtopCallback2() {
        public static transient volatile IpChange $ipChange;

        @Override
        public void onError(boolean fromCache, int arg, MtopResponse m, Object baseOutDo) {
            IpChange change = $ipChange;
            if (change instanceof IpChange) {
                change.ipc$dispatch("2961b100", new Object[]{this, new Boolean(fromCache), new Integer(arg), m, baseOutDo});
                return;
            }

            // Shows the retry text when the network is up and the network error text otherwise.
            hideLoading();

            DialogToast.show((NetworkUtils.isNetworkAvailable()) ? getString(R.string.hippo_pay_retry) : getString(R.string.network_error));//重试
        }

        @Override
        public void onSuccess(int arg, MtopResponse m, Object baseOutDo, BaseOutDo mtopBaseOutDo) {
            IpChange change = $ipChange;
            if (change instanceof IpChange) {
                change.ipc$dispatch("4dfef361", new Object[]{this, new Integer(arg), m, baseOutDo, mtopBaseOutDo});
                return;
            }

            hideLoading();
            // Read before the arg branch because the arg 4 path hands it to handleVerifyResult.
            org.json.JSONObject dataObj = m.getDataJsonObject();
            if (arg == 1) {
                PayOnSiteModel payOnSiteModel = new PayOnSiteModel(m.getDataJsonObject());
                PaySettingActivity.this.payOnSiteModel = payOnSiteModel;
                hasAlipay = payOnSiteModel.hasAlipay;

                // With Alipay, the switch mirrors the server's validatePayCode and both rows are
                // shown and saved visible; without it both rows are hidden and saved hidden.
                if (hasAlipay) {
                    //是否开启了支付码校验
                    paymentCodeAuthView.setChecked(payOnSiteModel.validatePayCode);
                    paymentCodeAuthView.setVisibility(View.VISIBLE);//支付安全校验
                    saveEntryState("paymentCodeAuthenticationView", true);
                    orderSmallPayView.setVisibility(View.VISIBLE);
                    saveEntryState("orderSmallPayView", true);
                } else {
                    paymentCodeAuthView.setVisibility(View.GONE);
                    saveEntryState("paymentCodeAuthenticationView", false);
                    orderSmallPayView.setVisibility(View.GONE);
                    saveEntryState("orderSmallPayView", false);
                }

                // The flag is consumed once here, after an earlier switch-off found no cached
                // model.
                if (pendingEnterFlow) {
                    pendingEnterFlow = false;
                    if (!TextUtils.isEmpty(payOnSiteModel.enterFlowUrl)) {
                        openEnterFlow(payOnSiteModel.enterFlowUrl, payOnSiteModel.token);
                    }
                }
            } else if (arg == 4) {
                handleVerifyResult(dataObj);
            }
        }

        @Override
        public ServerConfig getAlarmMonitorParam(boolean refreshSession, MtopResponse mtopResp) {
            IpChange change = $ipChange;
            if (change instanceof IpChange) {
                return (ServerConfig) change.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(refreshSession), mtopResp});
            }

            return null;
        }
    };

    private void queryBioPayment(String envData) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("f3a64c32", new Object[]{this, envData});
            return;
        }

        MtopWdkMatrixAlipayVerifyIdentityRequest request = new MtopWdkMatrixAlipayVerifyIdentityRequest();
        request.setEnvData(envData);
        // Saved hidden before the request, so only a successful answer below leaves the biometric
        // row cached as visible.
        saveEntryState("bioPaymentView", false);

        MtopRequestBuilder2.build(request, new MtopCallback2() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onError(boolean fromCache, int arg, MtopResponse response, Object baseOutDo) {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    change.ipc$dispatch("2961b100", new Object[]{this, new Boolean(fromCache), new Integer(arg), response, baseOutDo});
                    return;
                }

                exceptionLayout.setVisibility(View.VISIBLE);
                bioPaymentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int arg, MtopResponse response, Object baseOutDo, BaseOutDo mtopBaseOutDo) {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    change.ipc$dispatch("4dfef361", new Object[]{this, new Integer(arg), response, baseOutDo, mtopBaseOutDo});
                    return;
                }

                loadingView.setVisibility(View.GONE);
                JSONObject jsonObject = JSON.parseObject(new String(response.getBytedata()));
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                // The inner "data" field is itself a JSON string, which is parsed again below.
                String dataStr = jsonObject1.getString("data");

                if (TextUtils.isEmpty(dataStr)) {
                    exceptionLayout.setVisibility(View.VISIBLE);
                    bioPaymentView.setVisibility(View.GONE);
                    return;
                }

                JSONObject json = JSON.parseObject(dataStr);
                if (null == json) {
                    exceptionLayout.setVisibility(View.VISIBLE);
                    bioPaymentView.setVisibility(View.GONE);
                    return;
                }

                // A module of "NONE" or an empty targetURL means there is no entry, so the
                // exception layout replaces the row.
                if ("NONE".equals(json.getString("module"))
                        || TextUtils.isEmpty(json.getString("targetURL"))) {
                    exceptionLayout.setVisibility(View.VISIBLE);
                    bioPaymentView.setVisibility(View.GONE);
                    return;
                }

                bioPaymentView.setStatusDesc(json.getString("text"));
                // The query parameters are appended with "&", so targetURL is expected to contain
                // a query already; a fresh random bizId is added on each successful answer.
                bioPaymentUrl = json.getString("targetURL") + "&bizId="
                        + UUID.randomUUID() + "&tbsid=" + HMLogin.getSid();
                bioPaymentView.setVisibility(View.VISIBLE);
                saveEntryState("bioPaymentView", true);
                exceptionLayout.setVisibility(View.GONE);
                bioPaymentView.setVisibility(View.VISIBLE);
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean refreshSession, MtopResponse mtopResp) {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    return (ServerConfig) change.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(refreshSession), mtopResp});
                }

                return null;
            }
        }).execute();
    }

    /**
     * Callback for setPayCodeValidation. Both outcomes remove the spinner, and errors show a toast
     * that depends on whether the network is up.
     */
    private final MtopCallback2 payCodeCallback = new MtopCallback2() {
        public static transient volatile IpChange $ipChange;

        @Override
        public void onError(boolean fromCache, int arg, MtopResponse m, Object baseOutDo) {
            IpChange change = $ipChange;
            if (change instanceof IpChange) {
                change.ipc$dispatch("2961b100", new Object[]{this, new Boolean(fromCache), new Integer(arg), m, baseOutDo});
                return;
            }

            hideLoading();
            DialogToast.show((NetworkUtils.isNetworkAvailable())
                    ? getString(R.string.hippo_msg_error_and_retry)//重试
                    : getString(R.string.network_error));
        }

        @Override
        public void onSuccess(int arg, MtopResponse m, Object baseOutDo, BaseOutDo mtopBaseOutDo) {
            IpChange change = $ipChange;
            if (change instanceof IpChange) {
                change.ipc$dispatch("4dfef361", new Object[]{this, new Integer(arg), m, baseOutDo, mtopBaseOutDo});
                return;
            }

            hideLoading();
            // Checks the switch from baseOutDo read as a Boolean, then drops the cached model so
            // the next switch-off fetches the account again.
            paymentCodeAuthView.setChecked(((Boolean) baseOutDo).booleanValue());
            payOnSiteModel = null;
        }

        @Override
        public ServerConfig getAlarmMonitorParam(boolean refreshSession, MtopResponse mtopResp) {
            IpChange change = $ipChange;
            if (change instanceof IpChange) {
                return (ServerConfig) change.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(refreshSession), mtopResp});
            }

            return null;
        }
    };

    private void requestAlipayAccount() {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }

        // Without a session the screen closes and asks the user to log in; the answer arrives in
        // payOnSiteCallback as arg 1.
        if (HMLogin.isSessionValid()) {
            showLoading();
            AlipayRequests.getAlipayAccount(HMLogin.getUserId(), payOnSiteCallback, false);
        } else {
            finish();
            DialogToast.show(getString(R.string.hippo_login_first));
        }
    }

    /***
     * 支付宝授权结果回调
     */
    public void onEvent(AlipayVerifyEvent event) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("b5829fbb", new Object[]{this, event});
            return;
        }

        boolean finished = false;

        // A result URL with code=1000 and an auth code requests the pay code; code=1000 without an
        // auth code turns validation off. Any other code, or a URL with no parsed parameters,
        // closes the screen.
        HashMap<String, String> params = NavUtil.parseQueryParams(event.resultUrl);
        if (null != params && TextUtils.equals("1000", params.get("code"))) {
            if (null != event.authCode) {
                showLoading();
                AlipayRequests.getPayCode(event.authCode, payOnSiteCallback);
            } else {
                resetPayCodeState();
            }
        } else {
            finished = true;
        }

        if (finished) {
            finish();
        }
    }

    // 开启或关闭付款码校验
    public void setPayCodeValidation(boolean isOn) {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(isOn)});
            return;
        }

        // The request is tagged with the requested state, and payCodeCallback sets the switch from
        // the answer.
        showLoading();

        MtopWdkUserSetValidatePaycodeRequest request = new MtopWdkUserSetValidatePaycodeRequest();
        request.setUserId(HMLogin.getUserId());
        request.setOn(isOn);

        MtopRequestBuilder2.build(request, payCodeCallback).setTag(isOn).execute();
    }

    @Override
    public String getPageName() {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("707fddc9", new Object[]{this});
        }

        // Fixed page name used for tracking.
        return "Page_PaySetting";
    }

    @Override
    public void onResume() {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a5d6cd73", new Object[]{this});
            return;
        }

        super.onResume();

        // The page's spm value is pushed to the tracker on every resume.
        Map<String, String> params = new HashMap<>();
        params.put(UtTracker.TrackingKeys.spmKey, "a211289.27987417");
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, params);
    }

    @Override
    public boolean needStatusBarWithLightStyle() {
        IpChange $ipChange = PaySettingActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            return (boolean) $ipChange.ipc$dispatch("e729c5d7", new Object[]{this});
        }

        // Asks for the light status-bar style on this screen.
        return true;
    }

}
