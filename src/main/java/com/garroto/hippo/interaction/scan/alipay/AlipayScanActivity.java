/*
 * Hosts a scan screen: onCreate starts preparing a native decode library and checks camera
 * permission; once permission holds, a delayed call shows a blocking progress dialog and prepares
 * the library again with a callback that either builds the content or closes the activity. Content
 * setup reads the from, needresult and shopId extras, inflates the layout, wires two bottom
 * buttons and adds an AliPayScanFragment under the tag scan_fragment. The fragment reports results
 * through a listener that becomes click or exposure events, and back presses, touches and finish
 * are routed to it. Each named method first checks the static $ipChange field and, when it is set,
 * hands its arguments to it and returns without running its own body.
 */
package com.garroto.hippo.interaction.scan.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.interaction.InteractionPage;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.ActivityChecker;
import hema.location.ActivityInitializer;
import hema.location.ActivityStack;
import hema.location.DensityUtils;
import hema.location.InteractionRegistry;
import hema.location.NativeLibUtils;
import hema.location.ParamBuilder2;
import hema.location.PermissionUtil;
import hema.location.SpmTracker4;
import hema.location.StringCodec;
import hema.location.TrackHelper;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for both bottom buttons and supplies the fixed page name and spmcnt
 * used by every tracking call below.
 */
public class AlipayScanActivity extends TrackFragmentActivity implements View.OnClickListener, InteractionPage {

    /**
     * When non-null, every method of this class forwards to it instead of running its own code.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Parsed from the from extra in initContent, falling back to 0; it picks the branch in
     * initViews and is passed to the fragment.
     */
    private int fromSource;
    /**
     * Taken from the needresult extra with false as the fallback; it is only passed on to the
     * fragment.
     */
    private boolean needResult;
    private String shopId;
    private FrameLayout extraTopView;
    private View bottomBar;
    private View scanButton;
    private View payButton;
    /**
     * The current scan fragment; showScanFragment replaces it, and onBackPressed and finish
     * reassign it from the fragment manager by tag, so it stays null until content is built.
     */
    private AliPayScanFragment fragment;
    /**
     * Created with the activity; it runs the delayed init posts and is cleared in onDestroy.
     */
    private Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        ActivityInitializer.init(this);
        // Starts library preparation with no callback, so nothing here waits for it;
        // initAfterLoading runs the same check again with a callback.
        this.loadDecodeLibrary();
        // Content is not built in onCreate: it appears only after permission is confirmed and the
        // load callback fires, so no views exist when onCreate returns.
        this.checkCameraPermission(savedInstanceState);
        TrackHelper.attach(this);
    }

    private void loadDecodeLibrary() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        this.loadDecodeLibraryWithCallback(null);
    }

    /**
     * If either condition below fails, the callback gets an empty name at once; if the updater's a
     * accepts the request, it gets the name decode at once; otherwise the request goes to the
     * updater's c and any callback to its b with the name, and this method returns without calling
     * the callback itself. A null callback only triggers the request.
     */
    private void loadDecodeLibraryWithCallback(final com.taobao.android.nativelib.updater.e.c callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("73297ced", new Object[]{this, callback});
            return;
        }
        // Both conditions must hold to go further; the empty-name call still reaches the String
        // overload, so initAfterLoading goes on to initContent.
        if (!NativeLibUtils.isOutOfApkSosEnabled() || !NativeLibUtils.hasLibraryPath("libdecode100260.so")) {
            // 条件不满足时直接回调
            if (callback != null) {
                callback.a("");
            }
            return;
        }

        // The request names the group decode and lists the one library file it needs.
        com.taobao.android.nativelib.updater.f updateRequest = new com.taobao.android.nativelib.updater.f();
        updateRequest.a = "decode";
        updateRequest.b = new ArrayList<>();
        updateRequest.b.add("libdecode100260.so");
        if (com.taobao.android.nativelib.updater.e.getInstance().a(updateRequest)) {
            if (callback != null)
                callback.a(updateRequest.a);
            return;
        } else {
            com.taobao.android.nativelib.updater.e.getInstance().c(updateRequest);
            if (callback != null)
                com.taobao.android.nativelib.updater.e.getInstance().b(updateRequest.a, callback);
        }

    }

    /**
     * Shows a progress dialog, then waits for the library callback: the String overload builds the
     * content and the int overload closes this activity, each dismissing the dialog first.
     */
    private void initAfterLoading(final Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("4b668f6c", new Object[]{this, savedInstanceState});
            return;
        }
        // The dialog is attached to whichever activity tops the stack, which need not be this one;
        // if it is not alive, no dialog is shown and both callbacks skip the dismiss.
        final Activity activity = ActivityStack.getTopActivity();
        ProgressDialog loadingDialog = null;
        if (ActivityChecker.isAlive(activity)) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage("正在初始化页面中，请稍后...");
            loadingDialog.show();
        }
        // Copied to a final local so the anonymous callback can capture it.
        final ProgressDialog finalLoadingDialog = loadingDialog;
        this.loadDecodeLibraryWithCallback(new com.taobao.android.nativelib.updater.e.c() {
            public static transient volatile IpChange $ipChange;
            public void a(String uniqueName) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange && ipChange2 != null) {
                    ipChange2.ipc$dispatch("f3a64c32", new Object[]{this, uniqueName});
                    return;
                }
                // Dismiss failures are swallowed so a torn-down window cannot stop initContent
                // from running.
                try {
                    if (finalLoadingDialog != null && finalLoadingDialog.isShowing() && ActivityChecker.isAlive(activity)) {
                        finalLoadingDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // initContent checks isFinishing and isDestroyed itself, so a late callback after
                // the user has left does nothing.
                AlipayScanActivity.this.initContent(savedInstanceState);
            }

            public void a(int errorCode) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange && ipChange2 != null) {
                    ipChange2.ipc$dispatch("a821939b", new Object[]{this, errorCode});
                    return;
                }
                try {
                    if (finalLoadingDialog != null && finalLoadingDialog.isShowing() && ActivityChecker.isAlive(activity)) {
                        finalLoadingDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // Goes through the overridden finish, which also removes any tagged fragment.
                AlipayScanActivity.this.finish();
            }

        });
    }

    /**
     * With permission, posts initAfterLoading 100 ms later; without it, requests permission, and
     * on grant posts the same delayed call, on denial shows a toast and closes, and on cancel just
     * closes.
     */
    private void checkCameraPermission(final Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("47681e4b", new Object[]{this, savedInstanceState});
            return;
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(0x444444));
        if (PermissionUtil.hasCameraPermission(this)) {
            // The delay runs initAfterLoading on the handler after onCreate returns; onDestroy
            // removes the post if the activity is destroyed first.
            handler.postDelayed(new Runnable() {
                public static transient volatile IpChange $ipChange;

                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange && ipChange2 != null) {
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }
                    initAfterLoading(savedInstanceState);
                }
            }, 100);
        } else {
            PermissionUtil.requestCameraPermission(this, new PermissionUtil.PermissionCallback() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onGranted() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange && ipChange2 != null) {
                        ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                        return;
                    }

                    handler.postDelayed(new Runnable() {
                        public static transient volatile IpChange $ipChange;

                        public void run() {
                            IpChange ipChange3 = $ipChange;
                            if (ipChange3 instanceof IpChange && ipChange3 != null) {
                                ipChange3.ipc$dispatch("5c510192", new Object[]{this});
                                return;
                            }
                            initAfterLoading(savedInstanceState);
                        }
                    }, 100);
                }

                @Override
                public void onDenied() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange && ipChange2 != null) {
                        ipChange2.ipc$dispatch("57a83e9", new Object[]{this});
                        return;
                    }

                    // The format pattern joins the two string resources with a full-width comma.
                    DialogToast
                        .show(String.format("%s，%s", getString(R.string.scan_perssion_camera_deny_title), getString(R.string.scan_perssion_camera_deny_tips)));
                    finish();
                }

                @Override
                public void onCancelled() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange && ipChange2 != null) {
                        ipChange2.ipc$dispatch("5889b6a", new Object[]{this});
                        return;
                    }

                    finish();
                }

            });
        }

    }

    /**
     * Reads the launch extras and builds the view tree; the guard makes a callback that arrives
     * after the activity is finishing or destroyed a no-op.
     */
    private void initContent(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("4369ad2a", new Object[]{this, savedInstanceState});
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        Intent intent = getIntent();
        // A missing or non-numeric from value becomes 0, which initViews handles like 1 and 3.
        fromSource = StringCodec.parseIntOr(intent.getStringExtra("from"), 0);
        needResult = StringCodec.parseBooleanOr(intent.getStringExtra("needresult"), false);
        // Stays null when the extra is absent and reaches the fragment as is.
        shopId = intent.getStringExtra("shopId");

        // setContentView must come before initViews, whose findViewById calls find nothing without
        // a layout.
        setContentView(R.layout.activity_scan);
        initViews();
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        int statusBarHeight = DensityUtils.getStatusBarHeight();
        extraTopView = findViewById(R.id.extra_top);
        if (null != extraTopView) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) extraTopView.getLayoutParams();
            if (null != params) {
                // Places the extra top view below the status bar plus 60 dp; for example a 24 px
                // status bar at density 3 gives 24 + 180 = 204 px.
                params.topMargin = statusBarHeight + DensityUtils.dp2px(60.0F);
            }
        }

        bottomBar = findViewById(R.id.ll_bottom_bar);
        scanButton = findViewById(R.id.fl_scan);
        if (null != scanButton) {
            // Starts selected because the scan fragment is the first one shown.
            scanButton.setSelected(true);
            scanButton.setOnClickListener(this);
        }
        payButton = findViewById(R.id.fl_pay);
        if (null != payButton) {
            payButton.setOnClickListener(this);
        }

        // Sources 0, 1 and 3 show the scan fragment, 2 also makes the scan button visible first,
        // and any other value adds no fragment.
        switch (fromSource) {
            case 0:
            case 1:
            case 3:
                showScanFragment();
                break;
            case 2:
                if (null != scanButton) {
                    scanButton.setVisibility(View.VISIBLE);
                }
                showScanFragment();
                break;
            default:
        }
    }

    @Override
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
            return;
        }
        int id = view.getId();
        if (id == R.id.fl_scan) {
            showScanFragment();
        } else if (id == R.id.fl_pay) {
            // Sends two tracking events, one through the SpmTracker4 builder and one direct click
            // event, before opening the payment page.
            buildTracker("payment", "bottom_bar.pay").send(true);
            UtTracker.trackClick("Page_Scan", "payment", ParamBuilder2.buildSpm("bottom_bar", "pay"), null);
            NavBuilder.from(this).openString("https://h5.store.example/payqrcode");
        }
    }


    /**
     * Does nothing while a fragment is already resumed, so tapping scan again does not restart
     * scanning; otherwise marks the scan button, removes any attached fragment and adds a fresh
     * one set up with the launch values.
     */
    private void showScanFragment() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        if (fragment != null && fragment.isResumed()) {
            return;
        }
        buildTracker("QR_Scan", "bottom_bar.qr").send(true);
        // Drawable lookup failures are printed and ignored so the fragment is still added.
        try {
            if (null != scanButton) {
                scanButton.setBackground(ContextCompat.getDrawable(this,R.drawable.scan_bottom_icon_select_bg));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The old fragment is removed in the same transaction as the new add, keeping a single
            // tagged fragment from this method.
            if (fragment != null && fragment.isAdded()) {
                ft.remove(fragment);
            }
            fragment = new AliPayScanFragment();
            fragment.setArgs(fromSource, needResult, shopId);
            // Read once here, so the listener reports the page spm URL as it was when this
            // fragment was created.
            String pageSpmUrl = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(this);
            fragment.setSpmListener((final String spmCntAPre, final String spmBPre, final boolean isSuccess) -> {
                sendSpmEvent(pageSpmUrl, spmCntAPre, spmBPre, isSuccess);
            });
            // commitAllowingStateLoss avoids the exception a plain commit throws after state is
            // saved; any other exception in the block is swallowed.
            ft.add(R.id.fragment_layout, fragment, "scan_fragment").commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Appends spmBPre to this page's spmcnt, so spmBPre x gives a211289.8212720.x, and sends a
     * click when isSuccess is true or an exposure otherwise, with the page spm URL under spm-pre.
     */
    private void sendSpmEvent(String spm, String spmAPre, String spmBPre, boolean isSuccess) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("c0bfeb4e", new Object[]{this,spm,spmAPre,spmBPre,isSuccess});
            return;
        }
        Map<String, String> spmPre = new HashMap<>();
        spmPre.put("spm-pre", spm);
        String fullSpm = getSpmcnt() + "." + spmBPre;
        if (isSuccess) {
            UtTracker.trackClick(getPageName(), spmAPre, fullSpm, spmPre);
        } else {
            UtTracker.trackExposure(getPageName(), spmAPre, fullSpm, spmPre);
        }
    }

    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("88afc63", new Object[]{this});
            return;
        }
        // The lookup by tag also refreshes the field; the default handling and the explicit finish
        // run only when no fragment exists or it declines the back press.
        fragment = (AliPayScanFragment) getSupportFragmentManager().findFragmentByTag("scan_fragment");
        if (fragment != null && fragment.handleBackPressed()) {
            return;
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void finish() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("44908f9a", new Object[]{this});
            return;
        }
        // Queues removal of the tagged fragment before finishing; allowing state loss keeps this
        // from throwing when called after state is saved.
        fragment = (AliPayScanFragment) getSupportFragmentManager().findFragmentByTag("scan_fragment");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        super.finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            return (Boolean) ipChange.ipc$dispatch("a9b14c3a", new Object[]{this, event});
        }
        // Every touch the activity receives goes to the current fragment first; the return value
        // still comes from the default handling.
        if (fragment != null) {
            fragment.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        super.onDestroy();
        // Drops any pending delayed init so it cannot run against a destroyed activity.
        this.handler.removeCallbacksAndMessages(null);
        for (Object listener : InteractionRegistry.getInstance().getListeners()) {
        }
        // Pairs with TrackHelper.attach in onCreate.
        TrackHelper.detach(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("80049e8d", new Object[]{this, outState});
            return;
        }
        // 不保存页面状态
    }

    private SpmTracker4 buildTracker(String pageName, String spm) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            return (SpmTracker4) ipChange.ipc$dispatch("2d33e971", new Object[]{this, pageName, spm});
        }
        // The parameter named pageName becomes the event name; the page name itself always comes
        // from getPageName.
        return new SpmTracker4()
            .setPageName(getPageName())
            .setEventName(pageName)
            .setSpmCnt(getSpmcnt())
            .setSpm(spm);
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            return (String) ipChange.ipc$dispatch("707fddc9", new Object[]{this});
        }
        // Fixed page name shared by buildTracker and sendSpmEvent.
        return "Page_Scan";
    }

    @Override
    public String getSpmcnt() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            return (String) ipChange.ipc$dispatch("5f70f9aa", new Object[]{this});
        }
        // Fixed spm prefix that buildTracker uses and sendSpmEvent extends with spmBPre.
        return "a211289.8212720";
    }
}
