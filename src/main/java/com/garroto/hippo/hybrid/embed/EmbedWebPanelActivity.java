/*
 * Shows a web page in a bottom sheet that slides up over a dimmed mask, inside its own activity.
 * launch packs an EmbedConfig into intent extras. onCreate reads them, builds the mask and rounded
 * panel, and checks the URL. It then takes a web view from a pool, loads the page, and waits for
 * the first real layout to measure the navigation-bar inset and play the enter animation.
 * closePanel is the exit path for the mask, close button, back key and several container
 * callbacks. togglePanelHeight switches between the configured ratio and full height, reporting
 * start and end events to the page.
 */
package com.garroto.hippo.hybrid.embed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quadaren.txd.retail.R;
import com.uc.webview.export.WebView;
import com.ut.mini.UTPageStatus;
import com.garroto.hippo.base.common.ui.HMShadowLayout;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hybrid.HybridPageController;
import com.garroto.hippo.hybrid.pha.controller.DowngradeType;
import com.garroto.hippo.hybrid.pha.webview.PhaWebViewController;
import com.garroto.hippo.hybrid.utils.ImeResizeHelper;
import com.garroto.hippo.hybrid.utils.PageTrackUtils;
import com.garroto.hippo.hybrid.utils.UrlRouter;
import com.garroto.hippo.hybrid.webview.view.WebViewNavigationBar;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.DensityUtils;
import hema.location.HybridPageContainer;
import hema.location.StatusBarHelper;
import hema.location.StringCodec;
import hema.location.WebViewPool;

/**
 * 底部浮层 WebView 面板容器 Activity
 *
 * <p>通过 {@link #launch(Activity, EmbedConfig)} 启动</p>
 * <p>关闭方式：</p>
 * <ul>
 *   <li>点击遮罩</li>
 *   <li>点击关闭按钮</li>
 *   <li>返回键</li>
 * </ul>
 */
public class EmbedWebPanelActivity extends TrackFragmentActivity implements HybridPageContainer {

    // WebView 容器层级：遮罩 -> 底部容器 -> 面板 -> 标题栏 -> WebView

    private View maskView;
    /**
     * Moved by translationY during the enter and close animations; its bottom margin carries
     * bottomInset, and panelLayout is its only child added here.
     */
    private FrameLayout sheetLayout;
    /**
     * Created in code and holding the title bar and the web view; its layout height is what
     * togglePanelHeight animates.
     */
    private HMShadowLayout panelLayout;
    private View titleBar;
    private TextView titleTextView;
    private TextView closeButton;
    /**
     * The view of webController, obtained from the pool in setupWebView and destroyed in
     * onDestroy.
     */
    private WebView webView;
    private HybridPageController webController;
    private ImeResizeHelper imeResizeHelper;

    // WebView 配置项

    private String panelUrl;
    /**
     * Replaced by the intent extra in readIntentExtras, which falls back to the same 0.83;
     * computePanelHeight clamps whatever arrives to 0.2–1.0.
     */
    private float heightRatio = 0.83f;
    @ColorInt
    private int backgroundColor = Color.WHITE;
    private boolean titleBarEnabled = true;
    private String titleContent = "";
    private boolean outsideCloseEnabled = true;
    private boolean maskEnabled = true;

    // 内部状态管理

    /** 当前是否为展开状态 */
    public boolean expanded;

    /** 是否正在关闭中 */
    private boolean closing;

    /** 面板底部安全距离（被导航栏遮挡的高度） */
    private int bottomInset;

    // 生命周期管理

    /**
     * 启动 WebView 面板 Activity
     *
     * @param activity 调用方的 Activity 实例
     * @param config   面板配置参数
     */
    public static void launch(Activity activity, EmbedConfig config) {
        // These extra keys must stay identical to the ones read in readIntentExtras, otherwise the
        // defaults there silently apply.
        Intent intent = new Intent(activity, EmbedWebPanelActivity.class);
        intent.putExtra("embed_panel_url", config.url);
        intent.putExtra("embed_panel_bg_color", config.bgColor);
        intent.putExtra("embed_panel_title_bar_enabled", config.titleBarEnabled);
        intent.putExtra("embed_panel_height_ratio", config.panelHeightRatio);
        intent.putExtra("embed_panel_title_text", config.panelTitle);
        intent.putExtra("embed_panel_outside_close", config.outsideClose);
        intent.putExtra("embed_panel_has_mask", config.hasMask);

        activity.startActivity(intent);
        // Passing zero for both animations suppresses the system transition, so the sheet's own
        // slide-up is the only visible entrance.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embed_web_panel);

        PageTrackUtils.trackPageStatus(this, UTPageStatus.UT_H5_IN_WebView);
        StatusBarHelper.setTranslucent(this, true);

        readIntentExtras();
        setupViews();

        // A false result happens only for an invalid URL outside the debug environment. The web
        // view, IME helper and layout listener are then never set up, so the sheet stays at its
        // starting offset and no enter animation runs.
        if (!handleLaunchUrl(panelUrl)) {
            panelUrl = null;
            return;
        }

        setupWebView();
        setupImeResizeHelper();
        setupLayoutListener();
    }

    @Override
    public void onBackPressed() {
        // 拦截返回键，禁用默认的 finish 行为
        closePanel();
    }

    @Override
    public void onDestroy() {
        // Each resource is nulled after release, so a second pass through onDestroy skips it.
        if (imeResizeHelper != null) {
            imeResizeHelper.release();
            imeResizeHelper = null;
        }

        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        webController = null;

        super.onDestroy();
    }

    // 启动配置和URL处理

    private void readIntentExtras() {
        Intent intent = getIntent();
        // finish() only schedules the activity to close; onCreate still continues with the field
        // defaults.
        if (intent == null) {
            finish();
            return;
        }

        panelUrl = intent.getStringExtra("embed_panel_url");
        backgroundColor = intent.getIntExtra("embed_panel_bg_color", Color.WHITE);
        titleBarEnabled = intent.getBooleanExtra("embed_panel_title_bar_enabled", true);
        heightRatio = intent.getFloatExtra("embed_panel_height_ratio", 0.83f);
        // Unlike the other reads this has no default, so titleContent is null when the extra is
        // absent; setupViews substitutes an empty string.
        titleContent = intent.getStringExtra("embed_panel_title_text");
        outsideCloseEnabled = intent.getBooleanExtra("embed_panel_outside_close", true);
        maskEnabled = intent.getBooleanExtra("embed_panel_has_mask", true);
    }

    /**
     * 处理启动的 URL 并判断是否允许继续
     * 对于非法的 URL 进行降级处理（Debug 环境降级后继续，其他环境显示 Toast 并终止）
     *
     * @param url 待处理的 URL
     * @return true 表示可继续加载，false 表示 URL 非法已降级处理
     */
    private boolean handleLaunchUrl(String url) {
        // An empty URL counts as acceptable: setup continues, and setupWebView simply skips
        // loading.
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        if (!UrlRouter.isValidUrl(url)) {
            // In the debug environment the fallback route runs and setup still continues;
            // elsewhere a toast is shown, the same fallback runs, and onCreate stops.
            if (Env.isDebugEnv()) {
                UrlRouter.routeFallback(this, url, this);
                return true;
            }
            DialogToast.show("非法链接 uri=" + StringCodec.nullToEmpty(url));
            UrlRouter.routeFallback(this, url, this);
            return false;
        }

        // An external URL is also handed to routeExternal, yet true is still returned, so the
        // panel goes on to load it as well.
        if (UrlRouter.isExternal(url)) {
            UrlRouter.routeExternal(this, url, this);
        }
        return true;
    }

    // UI 设置与事件监听

    @SuppressLint("SetJavaScriptEnabled")
    private void setupViews() {
        maskView = findViewById(R.id.embed_panel_mask);
        sheetLayout = findViewById(R.id.embed_panel_sheet);

        if (maskEnabled) {
            // Half-transparent black when the mask is enabled, fully transparent otherwise. Either
            // way alpha starts at 0 and the enter animation fades it in.
            maskView.setBackgroundColor(0x80000000);
        } else {
            maskView.setBackgroundColor(0);
        }
        maskView.setAlpha(0f);

        if (outsideCloseEnabled) {
            maskView.setOnClickListener(this::onMaskClicked);
        }

        panelLayout = new HMShadowLayout(this);
        // A clickable panel consumes taps inside it, so they do not fall through to views behind
        // it such as the mask and trigger a close.
        panelLayout.setClickable(true);
        panelLayout.setFocusable(true);
        // Only the two top corners are rounded, 18dp each; updateCornerRadius animates from this
        // same value.
        int radius = DensityUtils.dipToPx(18.0f);
        panelLayout.setSpecialCorner(radius, radius, 0, 0);
        panelLayout.setLayoutBackground(backgroundColor);

        // Computed before the first layout, when the root has no height and bottomInset is 0, so
        // this uses the full screen height; applyBottomInset recomputes it later.
        FrameLayout.LayoutParams panelParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, computePanelHeight(heightRatio));
        sheetLayout.addView(panelLayout, panelParams);

        // 标题栏
        if (titleBarEnabled) {
            // With attachToRoot true, inflate returns the parent itself, so titleBar is
            // panelLayout and the lookups below search the whole panel.
            titleBar = getLayoutInflater().inflate(R.layout.hm_embed_web_panel_title_bar, panelLayout, true);
            titleTextView = titleBar.findViewById(R.id.ws_title);
            closeButton = titleBar.findViewById(R.id.ws_close);

            titleTextView.setText(titleContent != null ? titleContent : "");
            closeButton.setOnClickListener(this::onCloseClicked);
        }

        // Starts the sheet one panel height below its resting place, hidden under the bottom edge
        // until animateEnter runs.
        sheetLayout.setTranslationY(computePanelHeight(heightRatio));
    }

    private void onMaskClicked(View v) {
        closePanel();
    }

    private void onCloseClicked(View v) {
        closePanel();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webController = WebViewPool.getInstance().acquire(this);
        webView = (WebView) webController.getView();

        FrameLayout.LayoutParams webLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Leaves a 48dp gap above the web view for the title bar, which sits in the same panel;
        // without a title bar the page fills the panel.
        webLp.topMargin = titleBarEnabled ? DensityUtils.dipToPx(48.0f) : 0;
        webView.setLayoutParams(webLp);
        panelLayout.addView(webView);

        // Only this web view subtype gets the JS object named WVWebPanel, through which the page
        // can reach this activity via EmbedWebPanelJsBridge.
        if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).addJsObject("WVWebPanel", new EmbedWebPanelJsBridge(this));
        }

        // Hides the controller's navigation bar and sets the page's CSS navigation-bar height to
        // zero, so the page reserves no space for a bar that is not shown; the script swallows its
        // own errors.
        if (webController instanceof PhaWebViewController) {
            ((PhaWebViewController) webController).setNavigationHidden(true);
            ((PhaWebViewController) webController).evaluateJavaScript(
                    "try{if(document.documentElement){"
                            + "document.documentElement.style.setProperty('--navigation-bar-height','0vw');"
                            + "}}catch(e){}");
        }

        if (!TextUtils.isEmpty(panelUrl)) {
            // prepareUrl is called on the same string just before loadUrl.
            UrlRouter.prepareUrl(panelUrl);
            webController.loadUrl(panelUrl);
        }
    }

    // 键盘适配和布局监听

    private void setupImeResizeHelper() {
        // Guards against creating a second helper if this is reached again.
        if (imeResizeHelper != null) {
            return;
        }

        imeResizeHelper = ImeResizeHelper.create(this, panelUrl, sheetLayout, sheetLayout);
    }

    /**
     * 监听 root view 布局变化
     * 布局稳定后应用底部安全距离并执行进入动画
     */
    private void setupLayoutListener() {
        final View root = findViewById(R.id.embed_panel_root);
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                // Layout passes with no height are ignored. The first real one removes the
                // listener, so inset measurement and the enter animation happen exactly once.
                if (bottom <= top) {
                    return;
                }
                root.removeOnLayoutChangeListener(this);
                // Posting defers the work until after the current layout pass, when window insets
                // and screen locations are settled.
                root.post(() -> onLayoutStable());
            }

            private void onLayoutStable() {
                applyBottomInset();
                // The second post lets the margin and height changes made by applyBottomInset be
                // laid out before the animation starts.
                sheetLayout.post(() -> onPanelReady());
            }

            private void onPanelReady() {
                animateEnter();
            }
        });
    }

    // 动画效果 - 从下方弹起

    /**
     * 执行面板进入动画（从下方弹起）
     */
    private void animateEnter() {
        // Progress runs from 1 to 0, so translation shrinks to 0 while mask alpha rises to 1. With
        // a panel of 1600px and an inset of 100px the sheet starts at 1700px and ends at 0.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this::updateEnterAnimation);
        animator.start();
    }

    /**
     * 处理进入动画的更新
     *
     * @param animation 动画对象
     */
    private void updateEnterAnimation(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // The target is recomputed on every frame from heightRatio instead of reading the view's
        // height.
        int targetHeight = computePanelHeight(heightRatio);
        sheetLayout.setTranslationY((targetHeight + bottomInset) * progress);
        maskView.setAlpha(1f - progress);
    }

    // 关闭流程

    /**
     * 执行面板关闭操作
     * 防止重复关闭，使用动画效果关闭面板
     */
    public void closePanel() {
        // A second request while closing is ignored; the flag is never reset because the activity
        // finishes when the animation ends.
        if (closing) {
            return;
        }
        closing = true;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this::updateCloseAnimation);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                // Zero animations after finish remove the system exit transition, since the sheet
                // has already slid away.
                overridePendingTransition(0, 0);
            }
        });
        animator.start();
    }

    /**
     * 处理关闭动画的更新
     * 将面板向下移动至屏幕底部以外，并逐渐降低遮罩透明度
     *
     * @param animation 动画对象
     */
    private void updateCloseAnimation(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // Uses the sheet's measured height. At progress 0.5, with a 1600px sheet and a 120px
        // inset, the translation is (1600+120)*0.5 = 860px.
        sheetLayout.setTranslationY((sheetLayout.getHeight() + bottomInset) * progress);
        maskView.setAlpha(1f - progress);
    }

    // 面板高度控制

    /**
     * 切换面板高度（在半展开和全展开之间切换）
     * 支持带动画的平滑过渡
     */
    public void togglePanelHeight() {
        // Going from collapsed to expanded with heightRatio 0.83 gives fromRatio 0.83 and toRatio
        // 1.0; the start event is built from the same two values.
        boolean previousExpanded = expanded;
        expanded = !expanded;
        float targetRatio = expanded ? 1.0f : heightRatio;
        float fromRatio = previousExpanded ? 1.0f : heightRatio;
        float toRatio = targetRatio;

        dispatchEvent(
                "panelHeightAnimationStart",
                buildAnimationParams(
                        previousExpanded ? 1.0f : heightRatio,
                        expanded ? 1.0f : heightRatio
                )
        );

        // Both heights go through computePanelHeight, so even the full ratio is capped at the
        // available height minus bottomInset.
        int fromHeight = computePanelHeight(fromRatio);
        int toHeight = computePanelHeight(toRatio);

        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setDuration(300);
        // updateHeightAnimation reads the field expanded, which has already been flipped above, as
        // the new state.
        animator.addUpdateListener(animation -> updateHeightAnimation(fromHeight, toHeight, previousExpanded, animation));
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                dispatchEvent("panelHeightAnimationEnd", buildAnimationParams(fromRatio, toRatio));
                // Dark status-bar icons are applied only once the panel has reached full height;
                // collapsing switches them back.
                applyStatusBarStyle(expanded);
            }
        });
        animator.start();
    }

    /**
     * 处理高度动画的更新
     * 动态修改面板高度并适配圆角
     *
     * @param fromHeight       起始高度
     * @param toHeight         目标高度
     * @param previousExpanded 之前是否为展开状态
     * @param animation        动画对象
     */
    private void updateHeightAnimation(int fromHeight, int toHeight, boolean previousExpanded,
            ValueAnimator animation) {
        int animHeight = (int) animation.getAnimatedValue();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panelLayout.getLayoutParams();
        params.height = animHeight;
        panelLayout.setLayoutParams(params);

        // Linear progress from the animated height: from 1800 to 2000, a frame at 1900 gives 0.5.
        float progress = (float) (animHeight - fromHeight) / (toHeight - fromHeight);
        updateCornerRadius(progress, previousExpanded, expanded);
    }

    /**
     * 获取面板当前的高度比例
     * @return 当前面板高度与屏幕高度的比率
     */
    public float getHeightRatio() {
        // Returns the configured ratio, not 1.0 while expanded.
        return heightRatio;
    }

    /**
     * 请求关闭面板
     */
    public void requestClose() {
        closePanel();
    }

    // HybridPageController 接口实现

    @Override
    public void refresh() {
        // For this container a refresh request closes the panel.
        closePanel();
    }

    @Override
    public void clearState() {
        // Reloads the original URL directly on the web view, without going through the controller.
        if (webView != null && !TextUtils.isEmpty(panelUrl)) {
            webView.loadUrl(panelUrl);
        }
    }

    @Override
    public void updateTitle(String eventName, String payload) {
        // The title is not changed; the call is forwarded to the page as an event.
        dispatchEvent(eventName, payload);
    }

    @Override
    public boolean shouldDowngrade(@NonNull Uri uri, DowngradeType downgradeType, Boolean success) {
        // Any downgrade request closes the panel and reports false.
        closePanel();
        return false;
    }

    @Override
    public String getPageName() {
        return "Page_EmbedWebPanel";
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    public boolean isPageDestroyed() {
        return false;
    }

    @Override
    public void handleBack() {
        // 不需要处理
    }

    public View getToolbar() {
        return null;
    }

    /** A panel has no cart tab. */
    @Override
    public View getCartTabView() {
        return null;
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        // 不需要处理
    }

    @Override
    public WebViewNavigationBar getNavigationBar() {
        return null;
    }

    @Override
    public void setNavBarVisible(boolean visible) {
        // 不需要处理
    }

    @Override
    public void setLoadState(int loadStatus, boolean animated) {
        // 不需要处理
    }

    @Override
    public HybridPageController getHybridContainer() {
        return webController;
    }

    // 工具方法

    /**
     * 计算面板高度（根据屏幕高度和高度比例）
     * 比例限制在 0.2 到 1.0 之间，且高度不超过可用高度
     *
     * @param ratio 高度比例（0-1之间）
     * @return 面板高度（像素值）
     */
    private int computePanelHeight(float ratio) {
        // With a 2400px real screen, a 2300px root and a 100px inset, ratio 0.83 gives min(1992,
        // 2200) = 1992. Ratio 1.0 gives min(2400, 2200) = 2200, and a ratio of 1.5 is first
        // clamped to 1.0.
        float clampedRatio = Math.max(0.2f, Math.min(1.0f, ratio));
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bar areas, so the proportional part is based on the full
        // physical height.
        wm.getDefaultDisplay().getRealMetrics(metrics);

        int available = metrics.heightPixels;
        View root = findViewById(R.id.embed_panel_root);
        if (root != null && root.getHeight() > 0) {
            available = root.getHeight();
        }

        int proportionalHeight = (int) (metrics.heightPixels * clampedRatio);
        int safeHeight = Math.max(0, available - bottomInset);

        return Math.min(proportionalHeight, safeHeight);
    }

    // 安全距离适配

    /**
     * 应用底部安全距离（适配虚拟按键/手势导航）
     */
    private void applyBottomInset() {
        bottomInset = computeBottomInset();

        FrameLayout.LayoutParams sheetParams = (FrameLayout.LayoutParams) sheetLayout.getLayoutParams();
        sheetParams.bottomMargin = bottomInset;
        sheetLayout.setLayoutParams(sheetParams);

        FrameLayout.LayoutParams panelParams = (FrameLayout.LayoutParams) panelLayout.getLayoutParams();
        panelParams.height = computePanelHeight(expanded ? 1.0f : heightRatio);
        panelLayout.setLayoutParams(panelParams);

        // Resets the sheet to the hidden offset including the inset, matching where animateEnter
        // starts at progress 1.
        sheetLayout.setTranslationY(computePanelHeight(heightRatio) + bottomInset);
    }

    /**
     * 通过 window inset 计算底部安全距离
     *
     * @return 底部安全距离（像素值）
     */
    private int computeBottomInset() {
        // getRootWindowInsets is only available from API 23, so older devices get no inset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }

        View decor = getWindow().getDecorView();
        View root = findViewById(R.id.embed_panel_root);
        // Before the root is laid out its position and height mean nothing, so no inset is
        // applied.
        if (root == null || root.getHeight() == 0) {
            return 0;
        }

        WindowInsets insets = decor.getRootWindowInsets();
        if (insets == null) {
            return 0;
        }

        int navHeight = 0;
        // From API 30 typed navigation-bar insets are used; before that, the stable bottom inset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets navInsets = insets.getInsets(WindowInsets.Type.navigationBars());
            navHeight = navInsets.bottom;
        } else {
            navHeight = insets.getStableInsetBottom();
        }

        if (navHeight <= 0) {
            return 0;
        }

        int[] decorLoc = new int[2];
        int[] rootLoc = new int[2];
        decor.getLocationOnScreen(decorLoc);
        root.getLocationOnScreen(rootLoc);

        // The inset is how far the content bottom reaches into the navigation bar area. With decor
        // at 0 and 2400px tall and a 120px bar, the bar top is 2280, and a root ending at 2400
        // overlaps by 120. A root ending at 2280 gives 0.
        int navigationTop = decorLoc[1] + decor.getHeight() - navHeight;
        int contentBottom = rootLoc[1] + root.getHeight();

        return Math.min(navHeight, Math.max(0, contentBottom - navigationTop));
    }

    /**
     * 更新圆角半径
     *
     * @param progress         动画进度 (0-1)
     * @param previousExpanded 之前是否为展开状态
     * @param newExpanded      目标是否为展开状态
     */
    private void updateCornerRadius(float progress, boolean previousExpanded, boolean newExpanded) {
        int maxRadius = DensityUtils.dipToPx(18.0f);
        int toRadius = newExpanded ? 0 : maxRadius;
        // When expanding, the radius falls from the maximum to 0 (halfway gives half). When
        // collapsing, toRadius equals the maximum, so it stays constant.
        int currentRadius = (int) (maxRadius + (toRadius - maxRadius) * progress);

        if (newExpanded) {
            panelLayout.setSpecialCorner(currentRadius, currentRadius, 0, 0);
        } else {
            panelLayout.setSpecialCorner(currentRadius, currentRadius, 0, 0);
        }
    }

    /**
     * 应用状态栏样式
     *
     * @param darkIcons 是否使用深色状态栏图标
     */
    private void applyStatusBarStyle(boolean darkIcons) {
        // Translucency is reapplied after changing the icon color.
        StatusBarHelper.setDarkIcons(this, darkIcons);
        StatusBarHelper.setTranslucent(this, true);
    }

    /**
     * 向 H5 派发事件
     *
     * @param eventName 事件名称
     * @param payload   事件数据（JSON 字符串）
     */
    private void dispatchEvent(String eventName, String payload) {
        if (webController != null) {
            // Events are dropped while no controller exists, that is before setupWebView or after
            // onDestroy.
            webController.sendEvent(eventName, payload);
        }
    }

    /**
     * 构建动画参数 JSON 字符串
     *
     * @param startRatio 起始高度比例
     * @param endRatio   结束高度比例
     * @return JSON 格式的动画参数
     */
    private String buildAnimationParams(float startRatio, float endRatio) {
        int statusHeight = DensityUtils.getStatusBarHeight();
        // For 0.83 to 1.0 with a 72px status bar this yields
        // {"start":0.83,"end":1.00,"statusBarHeight":72}.
        return String.format(
                "{\"start\":%.2f,\"end\":%.2f,\"statusBarHeight\":%d}",
                startRatio, endRatio, statusHeight);
    }
}
