/*
 * Renders an in-site message card from a fastjson payload through a DinamicX presenter into a
 * code-built container, and handles the template's events: closing, recording the channel key,
 * opening a URL, running an action, and flying the card to an on-screen target. The fly flow runs
 * in order: startAnimationFlow finds a target fragment or activity and asks it for a rect;
 * performFlyToAnimation draws the container into a bitmap on the decor overlay and animates that
 * copy; finishFly resets the shared fly fields and dismisses. isFlyAnimating blocks repeat
 * triggers and plain dismiss calls while a flight runs, and onDetachedFromWindow tears the flight
 * down. setPayload must come before onBindViewHolder. When the payload enables collapse animation,
 * upward swipes and auto-dismiss also go through the fly flow.
 */
package com.garroto.hippo.message.views.insitemessage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.aw;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.bizcomponent.dx.DxEventHandler;
import com.garroto.hippo.bizcomponent.dx.DxEventRegistry;
import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.message.IInSiteMessageAnimationTarget;
import com.garroto.hippo.message.model.InSiteMessageParam;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.navigation2.BaseTabActivity;

import hema.location.ActivityStack;
import hema.location.DXTemplateItem;
import hema.location.DensityUtils;
import hema.location.MessageKeyStore;
import hema.location.PopPayloadHelper;
import hema.location.TrackHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * DX动态模板渲染弹层
 *
 * 通过 DinamicX 引擎加载模板，
 * 根据 payload 动态渲染不同样式。
 *
 * 交互支持：
 * - 关闭：popClose
 * - 清除红点：closeGrowthBottomBar
 * - 打开URL：popOpenUrl
 * - 飞入动画：popAnimate / popAnimateToCart
 * - 执行Action：popAction
 * - 上滑收起：手势 / 自动消失
 */
public class InSiteMessageDXView extends InSiteMessageBaseView {

    /**
     * Duration in milliseconds shared by all five animators, which play together in one
     * AnimatorSet.
     */
    private static final long FLY_ANIMATION_DURATION = 800;

    /** 卡片内容容器，条件收起/飞入动画仅操作此View */
    private FrameLayout containerView;

    /**
     * Created anew on every onBindViewHolder, so event handlers are registered again on each bind.
     */
    private HMDXPresenter presenter;
    /**
     * Source for the template type, render data, action parameters, tracking, gravity and pages;
     * most methods fall back to a default or do nothing when it is null.
     */
    private com.alibaba.fastjson.JSONObject payload;

    /**
     * Bound to the main looper, so the auto-dismiss runnable runs on the UI thread where views and
     * animators may be touched.
     */
    private final Handler autoDismissHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only when collapse animation is enabled; cleared when it runs or when cancelAutoDismiss
     * removes it.
     */
    private Runnable autoDismissRunnable;

    // 上滑条件收起
    private float swipeDownY;
    /**
     * Lets one upward swipe start the fly flow at most once per gesture; ACTION_DOWN resets it.
     */
    private boolean swipeHandled;

    /**
     * Read by the translationX update listener, so a flight can be ended early from any frame.
     */
    private AnimatorSet currentAnimatorSet;
    /**
     * flyView, flyDecorView and flySnapshot are created together and released together by
     * clearFlyOverlay.
     */
    private ImageView flyView;
    private ViewGroup flyDecorView;
    private Bitmap flySnapshot;
    /**
     * Target and payload captured when a flight starts; each frame checks the target still accepts
     * this payload.
     */
    private IInSiteMessageAnimationTarget animatingTarget;
    private JSONObject animatingPayload;
    /**
     * True from startAnimationFlow until finishFly, a cancelled animation end or detach; guards
     * dismiss, repeat taps, swipes and auto-dismiss.
     */
    private boolean isFlyAnimating;

    public InSiteMessageDXView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // Returns -1 instead of a layout resource; the content container is built in code by
        // initView.
        return -1;
    }

    @Override
    public void initView() {
        // Full width, wrapping its height; gravity and margins are filled in later by
        // adjustContainerForGravity once the payload is known.
        containerView = new FrameLayout(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rootView.addView(containerView, lp);
    }

    /**
     * 根据 showAtGravity 调整卡片在 rootView 中的位置。
     */
    private void adjustContainerForGravity() {
        // Called from onBindViewHolder before rendering. Any gravity other than TOP or CENTER,
        // null included, takes the bottom branch.
        if (containerView == null) return;
        String gravity = getShowAtGravity();

        if ("TOP".equals(gravity)) {
            int statusBarHeight = DensityUtils.getStatusBarHeight();
            // Top padding of the status bar height keeps a top-placed card below the status bar;
            // the other branches reset the padding to 0 in case an earlier bind set it.
            rootView.setPadding(0, statusBarHeight, 0, 0);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) containerView.getLayoutParams();
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            containerView.setLayoutParams(lp);
        } else if ("CENTER".equals(gravity)) {
            rootView.setPadding(0, 0, 0, 0);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) containerView.getLayoutParams();
            // Only the centered card gets 24dp side margins; top and bottom cards span the full
            // width.
            lp.leftMargin = DensityUtils.dpToPx(24.0F);
            lp.rightMargin = DensityUtils.dpToPx(24.0F);
            lp.gravity = Gravity.CENTER;
            containerView.setLayoutParams(lp);
        } else {
            // BOTTOM（默认）
            rootView.setPadding(0, 0, 0, 0);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) containerView.getLayoutParams();
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            containerView.setLayoutParams(lp);
        }
    }

    /**
     * Must be called before onBindViewHolder, which returns null without a payload.
     */
    public void setPayload(com.alibaba.fastjson.JSONObject payload) {
        this.payload = payload;
    }

    @Override
    public InSiteMessageBaseView onBindViewHolder(InSiteMessageParam param) {
        // Returns null at the first failing step (payload, card type, template, view creation,
        // render result), leaving the container without a DX child; returns this only after the
        // view is attached.
        if (payload == null) return null;

        adjustContainerForGravity();

        String type = PopPayloadHelper.getCardType(payload);
        if (TextUtils.isEmpty(type)) return null;

        DXTemplateItem template = PopPayloadHelper.findTemplate(type);
        if (template == null) return null;

        // The shared DxEventRegistry handlers are added first, then this view's own handlers from
        // registerDXEvents.
        presenter = new HMDXPresenter(getContext(),
                PopPayloadHelper.getTemplateName());
        presenter.registerEventHandlers(DxEventRegistry.handlers);
        registerDXEvents();

        View dxView = presenter.createView(template);
        if (dxView == null) return null;

        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject(payload);
        // Adds pageContext to the render data before rendering so templates can read it.
        enrichRenderData(data);

        aw result = presenter.render(dxView, data, 0, null, data);
        // A null result or one failing these checks aborts the bind before dxView is added, so a
        // failed render is never shown.
        if (result == null || result.b() || !(result.a instanceof ViewGroup)
                || ((ViewGroup) result.a).getChildCount() == 0) return null;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        containerView.addView(dxView, lp);

        // Called only after the DX view is in the container.
        notifyContentReady();
        return this;
    }

    /**
     * 注册 DX 事件处理器
     */
    private void registerDXEvents() {
        // 关闭弹层
        presenter.addEventHandler(new DxEventHandler() {
            @Override
            public void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params) {
                // Goes through the overridden dismiss, so a close tap during a flight is ignored.
                dismiss();
            }

            @Override
            public String getEventName() {
                return "popClose";
            }
        });

        // 关闭弹层并清除红点
        presenter.addEventHandler(new DxEventHandler() {
            @Override
            public void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params) {
                // Dismisses first, then records the payload's channelCode in MessageKeyStore when
                // it is non-empty.
                dismiss();
                if (payload != null && !TextUtils.isEmpty(payload.getString("channelCode"))) {
                    MessageKeyStore.getInstance().addKey(payload.getString("channelCode"));
                }
            }

            @Override
            public String getEventName() {
                return "closeGrowthBottomBar";
            }
        });

        // 打开URL（直接跳转）
        presenter.addEventHandler(new DxEventHandler() {
            @Override
            public void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params) {
                // URL comes from the event parameters, not the payload; a missing or empty URL
                // still dismisses and reports with isGoToSee false.
                String url = null;
                if (params != null && params.containsKey("url")) {
                    url = (String) params.get("url");
                }
                dismiss();
                boolean hasUrl = !TextUtils.isEmpty(url);
                if (hasUrl) {
                    NavBuilder.from(getContext()).openString(url);
                }
                reportClickTrack(params, hasUrl);
            }

            @Override
            public String getEventName() {
                return "popOpenUrl";
            }
        });

        // 动画飞入目标区域
        presenter.addEventHandler(new DxEventHandler() {
            @Override
            public void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params) {
                // popAnimate and popAnimateToCart both run this same click flow, which reports the
                // click track when it ends.
                handlePopOpenUrlWithAnimation(params);
            }

            @Override
            public String getEventName() {
                return "popAnimate";
            }
        });

        // 动画飞入目标区域（同行为）
        presenter.addEventHandler(new DxEventHandler() {
            @Override
            public void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params) {
                handlePopOpenUrlWithAnimation(params);
            }

            @Override
            public String getEventName() {
                return "popAnimateToCart";
            }
        });

        // 执行Action（GoAndSee等）
        presenter.addEventHandler(new DxEventHandler() {
            @Override
            public void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params) {
                // Ignores the event parameters; the action is built from the payload alone.
                onClickGoAnsSeeAction(buildActionParam());
            }

            @Override
            public String getEventName() {
                return "popAction";
            }
        });
    }

    private InSiteMessageParam buildActionParam() {
        // With no payload an empty param is returned. A failure converting mtopConfig is
        // swallowed, so the param is still built without it.
        InSiteMessageParam param = new InSiteMessageParam();
        if (payload == null) return param;
        com.alibaba.fastjson.JSONObject button = payload.getJSONObject("button");
        if (button != null) {
            param.setActionType(button.getString("type"));
        }
        param.setUrl(payload.getString("url"));
        try {
            param.setMtopConfig(payload.getObject("mtopConfig", InSiteMessageParam.MtopConfig.class));
        } catch (Exception ignored) {
        }
        Object trackParams = payload.get("trackParams");
        if (trackParams instanceof Map) {
            // Copied into a new HashMap when trackParams is a Map; any other type is left unset.
            param.setTrackParams(new HashMap<String, Object>((Map<String, Object>) trackParams));
        }
        return param;
    }

    // ==================== 上滑条件收起 ====================

    private boolean isCollapseAnimationEnabled() {
        // Re-evaluated on every touch event and schedule call, so it follows the current page as
        // it changes. True only when the payload page is empty or equals the current UT page name
        // and elementList[0].elementRecommendInfo.collapseAnimation is true; any exception gives
        // false.
        if (payload == null) return false;
        try {
            // 检查页面上下文匹配
            String eventPage = payload.getString("page");
            if (!TextUtils.isEmpty(eventPage)
                    && !TextUtils.equals(eventPage, UTPageHitHelper.getInstance().getCurrentPageName())) {
                return false;
            }
            JSONArray elementList = payload.getJSONArray("elementList");
            if (elementList == null || elementList.isEmpty()
                    || elementList.getJSONObject(0) == null) return false;
            com.alibaba.fastjson.JSONObject recommend = elementList.getJSONObject(0)
                    .getJSONObject("elementRecommendInfo");
            return recommend != null && recommend.getBooleanValue("collapseAnimation");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 构建飞入动画使用的数据：购物车/详情页取 elementList 首项，否则取完整 payload。
     */
    @Nullable
    private JSONObject buildAnimationPayload() {
        // Converts fastjson to org.json through a JSON string round trip. On Page_Cart with
        // elementList [{"id":1}] the result is {"id":1}; on other pages, or when that list is
        // empty, it is the whole payload. Any failure returns null.
        if (payload == null) return null;
        try {
            String page = UTPageHitHelper.getInstance().getCurrentPageName();
            // 购物车和详情页使用elementList首项
            if ("Page_Cart".equals(page)
                    || "Page_Detail".equals(page)) {
                JSONArray elementList = payload.getJSONArray("elementList");
                if (elementList != null && !elementList.isEmpty() && elementList.getJSONObject(0) != null) {
                    com.alibaba.fastjson.JSONObject element0 = elementList.getJSONObject(0);
                    return new JSONObject(element0.toJSONString());
                }
            }
            return new JSONObject(payload.toJSONString());
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    private IInSiteMessageAnimationTarget findAnimationTarget() {
        // Visible fragments of the top activity are searched before the activity itself is
        // checked.
        Activity activity = ActivityStack.getTopActivity();
        if (activity == null) return null;
        if (activity instanceof FragmentActivity) {
            IInSiteMessageAnimationTarget target =
                    findTargetInFragments(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
            if (target != null) return target;
        }
        if (activity instanceof IInSiteMessageAnimationTarget) {
            return (IInSiteMessageAnimationTarget) activity;
        }
        return null;
    }

    @Nullable
    private IInSiteMessageAnimationTarget findTargetInFragments(@Nullable List<Fragment> fragments) {
        // Depth-first in list order: a fragment is checked before its children, and the first
        // visible, added match wins.
        if (fragments == null) return null;
        for (Fragment fragment : fragments) {
            if (fragment == null || !fragment.isAdded() || !fragment.isVisible()) continue;
            if (fragment instanceof IInSiteMessageAnimationTarget) {
                return (IInSiteMessageAnimationTarget) fragment;
            }
            IInSiteMessageAnimationTarget nested =
                    findTargetInFragments(fragment.getChildFragmentManager().getFragments());
            if (nested != null) return nested;
        }
        return null;
    }

    private void handlePopOpenUrlWithAnimation(Map<String, Object> params) {
        // Repeat taps during a flight are ignored; the pending auto-dismiss is cancelled so it
        // cannot start a second flow.
        if (isFlyAnimating) return;
        cancelAutoDismiss();
        startAnimationFlow(
                IInSiteMessageAnimationTarget.DismissAction.CLICK,
                params,
                true);
    }

    /**
     * 执行ImageView飞行动画（截图+缩放飞行+淡出）
     */
    private void performFlyToAnimation(Rect targetRect, @Nullable Map<String, Object> params, boolean reportClickTrack) {
        // A container with no size cannot be drawn into a bitmap, so the flow ends at once, still
        // skipping the exit transition.
        int w = containerView.getWidth();
        int h = containerView.getHeight();
        if (w <= 0 || h <= 0) {
            finishFly(params, reportClickTrack, true);
            return;
        }

        Activity activity = ActivityStack.getTopActivity();
        if (activity == null || activity.getWindow() == null) {
            // Without a window there is no decor overlay; this path passes false, so the base
            // dismiss keeps its exit transition.
            finishFly(params, reportClickTrack, false);
            return;
        }

        int[] loc = new int[2];
        containerView.getLocationOnScreen(loc);

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        try {
            // The container is drawn into a bitmap and then hidden, so only the copy in the
            // overlay appears to move.
            flySnapshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            containerView.draw(new Canvas(flySnapshot));

            ImageView imageView = new ImageView(activity);
            flyView = imageView;
            flyDecorView = decorView;
            imageView.setImageBitmap(flySnapshot);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            int wSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            int hSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
            imageView.measure(wSpec, hSpec);
            imageView.layout(loc[0], loc[1], loc[0] + w, loc[1] + h);
            decorView.getOverlay().add(imageView);

            containerView.setVisibility(View.INVISIBLE);

            imageView.setPivotX(w / 2f);
            imageView.setPivotY(h / 2f);

            // Example: a 1000x300 container at (40,200) has center (540,350); a target rect from
            // (900,2000) to (1000,2100) has center (950,2050), so dx=410, dy=1700 and
            // scale=min(100/1000,100/300)=0.1. With the pivot at the center, the shrinking copy
            // stays centered on its path.
            float centerX = loc[0] + w / 2f;
            float centerY = loc[1] + h / 2f;
            float dx = targetRect.centerX() - centerX;
            float dy = targetRect.centerY() - centerY;
            float scale = Math.min((float) targetRect.width() / w, (float) targetRect.height() / h);

            ObjectAnimator tx = ObjectAnimator.ofFloat(imageView, "translationX", 0f, dx);
            ObjectAnimator ty = ObjectAnimator.ofFloat(imageView, "translationY", 0f, dy);
            ObjectAnimator sx = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, scale);
            ObjectAnimator sy = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, scale);
            // Alpha stays at 1 for the first half of the progress and fades to 0 over the second
            // half.
            ObjectAnimator fade = ObjectAnimator.ofPropertyValuesHolder(imageView,
                    PropertyValuesHolder.ofKeyframe("alpha",
                            Keyframe.ofFloat(0f, 1f),
                            Keyframe.ofFloat(0.5f, 1f),
                            Keyframe.ofFloat(1f, 0f)));

            // On each frame, if the target no longer accepts the payload, end() jumps to
            // onAnimationEnd without a cancel, so finishFly still dismisses the card.
            tx.addUpdateListener(animation -> {
                if (animatingTarget != null && !animatingTarget.hasAnimationTarget(animatingPayload)) {
                    if (currentAnimatorSet != null) {
                        currentAnimatorSet.end();
                    }
                }
            });

            currentAnimatorSet = new AnimatorSet();
            AnimatorSet set = currentAnimatorSet;
            set.playTogether(tx, ty, sx, sy, fade);
            set.setDuration(FLY_ANIMATION_DURATION);
            set.setInterpolator(new DecelerateInterpolator(1.5f));
            set.addListener(new AnimatorListenerAdapter() {
                // cancel() reports onAnimationCancel before onAnimationEnd; that path restores the
                // container and clears fly state without dismissing.
                private boolean cancelled;
                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        isFlyAnimating = false;
                        currentAnimatorSet = null;
                        animatingTarget = null;
                        animatingPayload = null;
                        clearFlyOverlay();
                        containerView.setVisibility(View.VISIBLE);
                        return;
                    }
                    finishFly(params, reportClickTrack, true);
                }
            });
            set.start();
        } catch (Throwable t) {
            // Any throwable here, including a failed bitmap allocation, ends the flow and
            // dismisses without animating.
            finishFly(params, reportClickTrack, true);
        }
    }

    /**
     * 触发飞入目标区域动画的完整流程
     *
     * @param reportClickTrack 是否上报点击埋点：手动点击传 true，自动消失传 false
     */
    private void startAnimationFlow(IInSiteMessageAnimationTarget.DismissAction dismissAction,
                                    @Nullable Map<String, Object> params,
                                    boolean reportClickTrack) {
        JSONObject flyPayload = buildAnimationPayload();
        IInSiteMessageAnimationTarget target = findAnimationTarget();

        // With no target the card is dismissed through the base method at once, with no animation.
        if (target == null) {
            super.dismiss();
            if (reportClickTrack) reportClickTrack(params, false);
            return;
        }

        // State is set before the request so the callback's isFlyAnimating check passes whether it
        // is called at once or later.
        isFlyAnimating = true;
        animatingTarget = target;
        animatingPayload = flyPayload;

        try {
            target.requestAnimationTarget(flyPayload, dismissAction,
                    targetRect -> {
                        // Ignored when the flight was already ended, for example by detach or by
                        // the catch below.
                        if (!isFlyAnimating) return;
                        // A null rect, or a target that no longer accepts this payload, ends the
                        // flow without animating.
                        if (targetRect != null && target.hasAnimationTarget(flyPayload)) {
                            performFlyToAnimation(targetRect, params, reportClickTrack);
                        } else {
                            finishFly(params, reportClickTrack, true);
                        }
                    });
        } catch (Exception e) {
            // Finishes only if the callback has not already ended the flight before the exception.
            if (isFlyAnimating) {
                finishFly(params, reportClickTrack, true);
            }
        }
    }

    /**
     * Clears every fly field before super.dismiss, so the overridden dismiss guard is no longer
     * set; the click track always reports isGoToSee false.
     */
    private void finishFly(@Nullable Map<String, Object> params, boolean reportClickTrack, boolean setDismissTransition) {
        isFlyAnimating = false;
        currentAnimatorSet = null;
        animatingTarget = null;
        animatingPayload = null;
        clearFlyOverlay();
        if (setDismissTransition) {
            // Skips the next exit transition when the flight already moved the card away or failed
            // before any animation.
            skipExitTransitionOnNextDismiss();
        }
        super.dismiss();
        if (reportClickTrack) reportClickTrack(params, false);
    }

    private void clearFlyOverlay() {
        // Can run repeatedly: each step checks for null, and all three fields are nulled at the
        // end. The drawable is detached before the bitmap is recycled.
        if (flyDecorView != null && flyView != null) {
            flyDecorView.getOverlay().remove(flyView);
        }
        if (flyView != null) {
            flyView.setImageDrawable(null);
        }
        if (flySnapshot != null && !flySnapshot.isRecycled()) {
            flySnapshot.recycle();
        }
        flyView = null;
        flySnapshot = null;
        flyDecorView = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps still reach the DX children because ACTION_DOWN is never intercepted. Example: with
        // slop 24, a down at y=800 and a move to y=770 give deltaY=-30, which is below -24, so the
        // gesture is taken from the children.
        if (!isCollapseAnimationEnabled()) return super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipeDownY = ev.getRawY();
                swipeHandled = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - swipeDownY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                return !swipeHandled && deltaY < -slop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event while enabled so later moves keep arriving here; the first upward
        // move past the touch slop starts the flow once, and not during a flight.
        if (!isCollapseAnimationEnabled()) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipeDownY = event.getRawY();
                swipeHandled = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!swipeHandled && !isFlyAnimating) {
                    int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    float dy = event.getRawY() - swipeDownY;
                    if (dy < -touchSlop) {
                        swipeHandled = true;
                        cancelAutoDismiss();
                        startAnimationFlow(
                                IInSiteMessageAnimationTarget.DismissAction.CLICK,
                                null,
                                true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                return true;
        }
    }

    @Override
    public void cancelAutoDismiss() {
        // Removes both the base class's scheduling and this view's own runnable, whichever one was
        // used.
        super.cancelAutoDismiss();
        if (autoDismissRunnable != null) {
            autoDismissHandler.removeCallbacks(autoDismissRunnable);
            autoDismissRunnable = null;
        }
    }

    @Override
    public void scheduleAutoDismiss(long delayMillis) {
        // Without collapse animation, auto-dismiss uses the base behavior.
        if (!isCollapseAnimationEnabled()) {
            super.scheduleAutoDismiss(delayMillis);
            return;
        }
        autoDismissRunnable = () -> {
            // The reference is cleared first so a later cancelAutoDismiss does not remove a
            // runnable that has already run.
            autoDismissRunnable = null;
            if (!isFlyAnimating) {
                startAnimationFlow(
                        IInSiteMessageAnimationTarget.DismissAction.AUTO_DISMISS,
                        null,
                        false);
            }
        };
        // A zero delay runs the flow synchronously instead of posting it.
        if (delayMillis == 0) {
            autoDismissRunnable.run();
        } else {
            autoDismissHandler.postDelayed(autoDismissRunnable, delayMillis);
        }
    }

    @Override
    public void dismiss() {
        // While flying, dismiss is ignored; the flight ends through finishFly, which calls
        // super.dismiss directly.
        if (isFlyAnimating) return;
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        if (isFlyAnimating) {
            // Cleared before the cancel so a pending target callback is ignored; cancel() runs the
            // cancelled end path, which also clears the overlay.
            isFlyAnimating = false;
            if (currentAnimatorSet != null) {
                currentAnimatorSet.cancel();
            }
            currentAnimatorSet = null;
            animatingTarget = null;
            animatingPayload = null;
            clearFlyOverlay();
        }
        cancelAutoDismiss();
        super.onDetachedFromWindow();
    }

    // ==================== 数据增强与埋点 ====================

    private void enrichRenderData(com.alibaba.fastjson.JSONObject data) {
        // Writes pageContext into data, replacing any existing value: senceType is the payload
        // channelCode, or "" without a payload, and isBottomBarVisible is true when the top
        // activity is a BaseTabActivity.
        if (data == null) return;
        // 注入pageContext
        com.alibaba.fastjson.JSONObject pageContext = new com.alibaba.fastjson.JSONObject();
        pageContext.put("senceType", payload != null ? payload.getString("channelCode") : "");
        Activity topActivity = ActivityStack.getTopActivity();
        boolean isBottomBarVisible = topActivity instanceof BaseTabActivity;
        pageContext.put("isBottomBarVisible", isBottomBarVisible);
        data.put("pageContext", pageContext);
    }

    private static String extractWebUrlFromLinkUrl(String linkUrl) {
        // Reads the "params" query parameter of linkUrl, parses it as a JSON object and returns
        // its "url" value; an empty input, a missing parameter or a parse failure returns null.
        if (TextUtils.isEmpty(linkUrl)) return null;
        try {
            String paramsJson = Uri.parse(linkUrl).getQueryParameter("params");
            if (TextUtils.isEmpty(paramsJson)) return null;
            com.alibaba.fastjson.JSONObject paramsObject = com.alibaba.fastjson.JSONObject.parseObject(paramsJson);
            if (paramsObject == null) return null;
            return paramsObject.getString("url");
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * trackParams from the event parameters take precedence over the payload's; if neither
     * converts to an object, nothing is reported.
     */
    private void reportClickTrack(Map<String, Object> params, boolean isGoToSee) {
        JSONObject trackParams = null;
        if (params != null && params.containsKey("trackParams")) {
            trackParams = toOrgJsonObject(params.get("trackParams"));
        }
        if (trackParams == null && payload != null && payload.get("trackParams") != null) {
            trackParams = toOrgJsonObject(payload.get("trackParams"));
        }
        if (trackParams != null) {
            TrackHelper.track(trackParams, isGoToSee);
        }
    }

    private org.json.JSONObject toOrgJsonObject(Object trackParamsObj) {
        // Strings are parsed as they stand and other values are serialized to JSON text first;
        // text that is not a JSON object, or any failure, returns null.
        if (trackParamsObj == null) return null;
        try {
            String json;
            if (trackParamsObj instanceof String) {
                json = (String) trackParamsObj;
            } else if (trackParamsObj instanceof Map) {
                json = JSON.toJSONString(trackParamsObj);
            } else if (trackParamsObj instanceof com.alibaba.fastjson.JSONObject) {
                json = ((com.alibaba.fastjson.JSONObject) trackParamsObj).toJSONString();
            } else {
                json = JSON.toJSONString(trackParamsObj);
            }
            return new org.json.JSONObject(json);
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public String getShowAtGravity() {
        // Gravity comes from the payload through PopPayloadHelper; without a payload it is TOP.
        if (payload != null) {
            return PopPayloadHelper.getGravity(payload);
        }
        return "TOP";
    }

    @Override
    public int getDefaultBottomMargin() {
        // No bottom margin when the top activity is a BaseTabActivity, otherwise 13dp.
        if (ActivityStack.getTopActivity() instanceof BaseTabActivity) {
            return 0;
        }
        return DensityUtils.dpToPx(13.0F);
    }

    @Override
    public GrowthConfig buildFloatingConfig(Activity activity) {
        GrowthConfig growthConfig = super.buildFloatingConfig(activity);
        // 注入pages
        if (payload != null && !TextUtils.isEmpty(payload.getString("page"))) {
            growthConfig.setPages(Collections.singletonList(payload.getString("page")));
        }
        return growthConfig;
    }

    @Override
    public void manualDismiss() {
        // 移除DX渲染出的子View
        if (containerView != null) {
            // Removes the rendered DX views before the base manual dismiss runs.
            containerView.removeAllViews();
        }
        super.manualDismiss();
    }
}
