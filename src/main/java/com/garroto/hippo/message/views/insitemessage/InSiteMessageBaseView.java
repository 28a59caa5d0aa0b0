/*
 * Base class for a floating in-site message view. A subclass supplies a layout and binds an
 * InSiteMessageParam; this class then shows the view through the growth provider, handles
 * drag-to-dismiss and auto-dismiss, and runs the click action. The view attaches only after a show
 * request and content readiness both arrive. Readiness is forced 1500 ms after requestShow if
 * notifyContentReady never comes. dismiss clears the hasRequestShow, isContentReady and isAttached
 * gates so the same view can be requested again. When $ipChange is set, each method hands its
 * arguments to it and skips its own body.
 */
package com.garroto.hippo.message.views.insitemessage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.transition.Fade;
import androidx.transition.Slide;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.message.model.InSiteMessageParam;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.ActivityChecker;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.NamedTask;
import hema.location.SpmTracker;
import hema.location.StringCodec;
import hema.location.TaskExecutor;
import hema.location.TrackHelper;
import hema.location.UtTracker;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONObject;

/**
 * Subclasses give getLayoutId and onBindViewHolder, may override initView, and report readiness
 * through notifyContentReady. Callers bind data before requestShow, because getShowAtGravity and
 * buildFloatingConfig read messageParam without a null check.
 */
public abstract class InSiteMessageBaseView extends FrameLayout {
    /**
     * Fraction of the view height a released drag must exceed to dismiss; a 200 px tall view needs
     * more than 40 px.
     */
    private static final float DISMISS_THRESHOLD_RATIO = 0.2f;
    /**
     * When this holds an IpChange, every method below forwards to ipc$dispatch and returns its
     * result instead of running the code that follows.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Set by bindData. The click, tracking and dismiss-time paths check it for null; gravity
     * lookup and config building do not.
     */
    public InSiteMessageParam messageParam;
    /**
     * Looked up once in init. When null the view is never attached, and dismiss returns before
     * resetting the show flags.
     */
    private IGrowthProvider provider;
    /**
     * Config of the currently shown floating view: set in tryAttachIfReady, cleared in dismiss,
     * and read only by skipExitTransitionOnNextDismiss.
     */
    private GrowthConfig activeFloatingConfig;
    // whether is pressed
    private boolean isPressed;
    // whether is moved
    private boolean isMove;
    // y of touch position when finger press the view
    private float downY;
    // y of touch position when finger move on the view
    private float moveY;
    // touch slop
    private int touchSlop;
    /**
     * Last settle or slide-out animation. It is cancelled on ACTION_DOWN so a new drag starts from
     * the current translation rather than fighting a running animation.
     */
    private ViewPropertyAnimator animator;
    /**
     * At most one pending auto-dismiss task is referenced here; cancelDismissJob removes it from
     * the executor and clears the field.
     */
    private NamedTask dismissJob;
    /**
     * Fallback posted by requestShow that marks content ready after 1500 ms if nothing else has.
     */
    private NamedTask readyTimeoutJob;
    /**
     * Together with isContentReady and isAttached, this is one of the three gates tryAttachIfReady
     * checks; dismiss resets all three to false.
     */
    private boolean hasRequestShow;
    private boolean isAttached;
    private boolean isContentReady;

    /**
     * With a layout, inflate with attachToRoot true returns the root passed in, so this field then
     * refers to this view itself; otherwise it is a child FrameLayout.
     */
    public ViewGroup rootView;

    public InSiteMessageBaseView(Context context) {
        this(context, null);
    }

    public InSiteMessageBaseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InSiteMessageBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs inside the constructor, so getLayoutId and initView execute before any
        // subclass field initializers; overrides must not depend on subclass fields.
        init();
    }

    /**
     * Return -1 to skip inflation and get an empty full-width, wrap-height container instead.
     */
    public abstract int getLayoutId();

    /**
     * The value returned here is what bindData returns, which allows chaining into requestShow.
     */
    public abstract InSiteMessageBaseView onBindViewHolder(InSiteMessageParam data);

    /**
     * Hook called at the end of init, after rootView exists; does nothing by default.
     */
    public void initView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ce529ddc", new Object[]{this});
        }
    }

    /**
     * Stores the message before delegating, so onBindViewHolder and every later method see the
     * same object.
     */
    public InSiteMessageBaseView bindData(InSiteMessageParam messageParam) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (InSiteMessageBaseView) ipChange.ipc$dispatch("ea65c828", new Object[]{this, messageParam});
        }
        this.messageParam = messageParam;
        return onBindViewHolder(messageParam);
    }

    /**
     * A null or empty gravity falls back to "TOP". The values compared elsewhere are TOP, BOTTOM,
     * LEFT, RIGHT and CENTER; any other string is treated like TOP when building the config, but
     * it gets no drag movement.
     */
    public String getShowAtGravity() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("33170391", new Object[]{this});
        }
        if (TextUtils.isEmpty(messageParam.getShowAtGravity())) {
            return "TOP";
        }
        return messageParam.getShowAtGravity();
    }

    private void init() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fede197", new Object[]{this});
            return;
        }
        // Resolved once per view; later code checks it for null rather than looking it up again.
        provider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
        // Platform minimum distance in pixels before a movement counts as a drag rather than a
        // tap.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        int layoutResId = getLayoutId();
        if (layoutResId != -1) {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        } else {
            // no layout resource: use an empty container
            rootView = new FrameLayout(getContext());
            addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Called last so subclasses can find views inside the already-built rootView.
        initView();
    }

    /**
     * Intercepts the gesture once a vertical drag exceeds the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("e7b587fe", new Object[]{this, ev})).booleanValue();
        }
        // DOWN records the start point but leaves children the gesture. MOVE steals it once the
        // vertical distance from the press passes the slop; with a slop of 8 px, a 10 px move
        // returns true and later events go to onTouchEvent.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                // Raw screen Y is used so the measurement is unaffected by this view's own
                // translation while dragging.
                moveY = downY = ev.getRawY();
                // Pending auto dismiss is skipped while pressed.
                isPressed = true;
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Set intercepted if scroll distance over touchSlop.
                if (Math.abs(ev.getRawY() - downY) > touchSlop) {
                    isMove = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isPressed = false;
                // True only if an earlier MOVE already intercepted, which keeps taps on children
                // delivered normally.
                return isMove;
            default:
                break;
        }
        return false;
    }

    /**
     * Drags the view along its gravity and dismisses it or springs it back on release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a9b14c3a", new Object[]{this, ev})).booleanValue();
        }
        // This DOWN branch runs when no child took the press. It sets the same state as the
        // intercept path so the release logic works either way.
        boolean consumed = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                moveY = downY = ev.getRawY();
                // Pending auto dismiss is skipped while pressed.
                isPressed = true;
                isMove = false;
                consumed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta from the previous event, not from the press, so each MOVE adds only the
                // new movement to the current translation.
                float offsetY = ev.getRawY() - moveY;
                final String showAtGravity = getShowAtGravity();
                // TOP views may only move up (translation at most 0) and BOTTOM views only down
                // (at least 0); other gravities don't follow the finger. Example: TOP at -10 with
                // a 30 px downward move gives min(20, 0) = 0.
                if (TextUtils.equals(showAtGravity, "TOP")) {
                    setTranslationY(Math.min(getTranslationY() + offsetY, 0));
                } else if (TextUtils.equals(showAtGravity, "BOTTOM")) {
                    setTranslationY(Math.max(getTranslationY() + offsetY, 0));
                }
                // Updated after applying the delta so the next MOVE measures from here.
                moveY = ev.getRawY();
                consumed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Total travel since the press decides between tap, dismiss and spring-back.
                float scrollDistance = Math.abs(ev.getRawY() - downY);
                float threshold = getHeight() * DISMISS_THRESHOLD_RATIO;
                // A release under the slop with no intercepted drag counts as a tap and goes
                // through performClick.
                if (scrollDistance < touchSlop && !isMove) {
                    performClick();
                } else if (scrollDistance > threshold) {
                    cancelAutoDismiss();
                    animator = null;
                    // slide out towards the edge the view is shown at
                    if (TextUtils.equals(getShowAtGravity(), "TOP") && ev.getRawY() < downY) {
                        animator = animate().translationY(-getHeight()).setDuration(200);
                    } else if (TextUtils.equals(getShowAtGravity(), "BOTTOM") && ev.getRawY() > downY) {
                        animator = animate().translationY(getHeight()).setDuration(200);
                    }
                    if (animator != null) {
                        animator.setListener(new AnimatorListenerAdapter() {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                IpChange ipChange = $ipChange;
                                if (ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("8024e25a", new Object[]{this, animation});
                                } else {
                                    manualDismiss();
                                }
                            }
                        });
                        // Dismissal happens only when the slide-out finishes, so the view leaves
                        // by its own animation before the provider removes it.
                        animator.start();
                    } else {
                        // Wrong-direction drags past the threshold spring back to 0 and re-arm
                        // auto-dismiss once the animation ends.
                        animator = animate().translationY(0).setDuration(200);
                        animator.start();
                        // On end, a negative display time is passed through, so autoDismiss only
                        // cancels and the view stays; otherwise it gets 2000 ms.
                        animator.setListener(new AnimatorListenerAdapter() {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                IpChange ipChange = $ipChange;
                                if (ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("8024e25a", new Object[]{this, animation});
                                } else {
                                    // reset to the original position, then auto dismiss.
                                    autoDismiss(messageParam != null && messageParam.getDisplayTime() < 0 ? messageParam.getDisplayTime() : 2000);
                                }
                            }
                        });
                    }
                } else {
                    // Short drags between slop and threshold also spring back and re-arm the same
                    // 2000 ms (or negative) auto-dismiss.
                    animator = animate().translationY(0).setDuration(200);
                    animator.start();
                    animator.setListener(new AnimatorListenerAdapter() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("8024e25a", new Object[]{this, animation});
                            } else {
                                // reset to the original position, then auto dismiss.
                                autoDismiss(messageParam != null && messageParam.getDisplayTime() < 0 ? messageParam.getDisplayTime() : 2000);
                            }
                        }
                    });
                }
                // Cleared so a dismiss task firing later is no longer skipped.
                isPressed = false;
                consumed = true;
                break;
            default:
                break;
        }
        return consumed;
    }

    /**
     * Ignored unless the context is an Activity. It tries to attach at once, then re-arms the
     * readiness timeout. If attach already succeeded, the new timeout later finds isAttached true
     * and does nothing.
     */
    public final void requestShow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("860cf0b3", new Object[]{this});
            return;
        }
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }

        // Attaching needs both a show request and ready content; the timeout forces content ready.
        hasRequestShow = true;
        tryAttachIfReady();
        cancelReadyTimeout();
        readyTimeoutJob = new NamedTask("insite_msg_content_ready_timeout") {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }
                // Forces readiness only while the show is still wanted and not yet attached, then
                // retries the attach.
                if (!isAttached && hasRequestShow && !isContentReady) {
                    isContentReady = true;
                    tryAttachIfReady();
                }
            }
        };
        TaskExecutor.postTaskDelayed(readyTimeoutJob, 1500L);
    }

    /**
     * Safe to call before requestShow; in that case it only records readiness. Repeat calls return
     * early.
     */
    public final void notifyContentReady() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1169e19a", new Object[]{this});
            return;
        }
        if (isContentReady) {
            return;
        }
        isContentReady = true;
        tryAttachIfReady();
    }

    /**
     * Needs all three gates: not attached, requested, content ready. The page check then requires
     * a valid Activity and a match from isTargetPage. On failure it logs and sends a tracking
     * event with the compressed, encoded message, its target scenes and the validity flag. The
     * flags stay as they are, so a later requestShow can try again.
     */
    private void tryAttachIfReady() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cf8ab00d", new Object[]{this});
            return;
        }
        if (isAttached || !hasRequestShow || !isContentReady) {
            return;
        }
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
        boolean isActivityValid = ActivityChecker.isValid(activity);
        if (!isActivityValid || !isTargetPage(messageParam)) {
            HMLog.d("HMMessage", "push", "InSiteMessageBaseView.tryAttachIfReady page check failed, isValid="
                    + isActivityValid + " activity="
                    + (activity != null ? activity.getClass().getSimpleName() : "null"));
            SpmTracker.create()
                    .setPageName("page_zhannei")
                    .putParam("raw_data", StringCodec.gzipBase64(messageParam != null ? JSON.toJSONString(messageParam) : ""))
                    .putParam("target_page", messageParam != null ? StringCodec.nullToEmpty(messageParam.getTargetScene()) : "")
                    .putParam("is_page_valid", isActivityValid ? "1" : "0")
                    .putParam("target_page_list", messageParam != null && messageParam.getTargetSceneList() != null
                            ? String.join(",", messageParam.getTargetSceneList()) : "null")
                    .sendEvent("19999");
            return;
        }
        // Without a provider nothing is shown and the flags are left unchanged.
        if (provider == null) {
            return;
        }
        // Kept so skipExitTransitionOnNextDismiss can change the config of the view now on screen.
        GrowthConfig config = buildFloatingConfig(activity);
        activeFloatingConfig = config;
        // When the provider reports the view shown, exposure is tracked (errors ignored) and
        // auto-dismiss starts with the message's display time, or 5000 ms with no message.
        config.setOnShowListener(new GrowthConfig.TaskListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onShow(View view) {
                IpChange ipChange1 = $ipChange;
                if (ipChange1 instanceof IpChange) {
                    ipChange1.ipc$dispatch("471cffef", new Object[]{this, view});
                    return;
                }
                if (messageParam != null) { // 上报
                    try {
                        TrackHelper.trackExposure(new JSONObject(JSON.toJSONString(messageParam.getTrackParams())));
                    } catch (Throwable throwable) {
                        // ignore
                    }
                }
                autoDismiss(messageParam != null ? messageParam.getDisplayTime() : 5000);
            }
        });
        provider.showFloatingView(this, config);
        // Set right after handing off to the provider, which blocks a second attach from a late
        // timeout or notifyContentReady.
        isAttached = true;
        cancelReadyTimeout();
    }

    /**
     * Maps gravity to position and slide or fade transitions; all variants share the
     * "in_site_message" tag. Margins come from the message's bounds, defaulting to 0, or to
     * getDefaultBottomMargin for BOTTOM. BOTTOM also targets a page container and limits page
     * names; on "Page_H5" it sets the H5 flag and a 1000 ms delay. When getMlevel() is 4, a
     * non-clickable semi-opaque black mask is added.
     */
    public GrowthConfig buildFloatingConfig(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (GrowthConfig) ipChange.ipc$dispatch("438008e0", new Object[]{this, activity});
        }
        final String showAtGravity = getShowAtGravity();
        GrowthConfig.Builder configBuilder = null;
        if (TextUtils.equals("LEFT", showAtGravity)) {
            configBuilder = new GrowthConfig.Builder(activity)
                    .gravity(Gravity.LEFT)
                    .enterTransition(new Slide(Gravity.LEFT))
                    .exitTransition(new Slide(Gravity.LEFT))
                    .marginLeft(messageParam != null && messageParam.getMarginBounds() != null
                            ? messageParam.getMarginBounds().getLeft() : 0)
                    .tag("in_site_message");
        } else if (TextUtils.equals("BOTTOM", showAtGravity)) {
            final int bottomMargin = (messageParam != null && messageParam.getMarginBounds() != null)
                    ? messageParam.getMarginBounds().getBottom() : getDefaultBottomMargin();

            configBuilder = new GrowthConfig.Builder(activity)
                    .gravity(Gravity.BOTTOM)
                    .enterTransition(new Slide(Gravity.BOTTOM))
                    .exitTransition(new Slide(Gravity.BOTTOM))
                    .containerId(Integer.valueOf(R.id.hm_page_bottom_view_container))
                    .marginBottom(bottomMargin)
                    .tag("in_site_message")
                    .pageNames(Arrays.asList("Page_Cart", "Page_Detail"))
                    .h5Page(TextUtils.equals("Page_H5", UTPageHitHelper.getInstance().getCurrentPageName()))
                    .delay(TextUtils.equals("Page_H5", UTPageHitHelper.getInstance().getCurrentPageName()) ? 1000 : 0);
        } else if (TextUtils.equals("RIGHT", showAtGravity)) {
            configBuilder = new GrowthConfig.Builder(activity)
                    .gravity(Gravity.RIGHT)
                    .enterTransition(new Slide(Gravity.RIGHT))
                    .exitTransition(new Slide(Gravity.RIGHT))
                    .marginRight(messageParam != null && messageParam.getMarginBounds() != null
                            ? messageParam.getMarginBounds().getRight() : 0)
                    .tag("in_site_message");
        } else if (TextUtils.equals("CENTER", showAtGravity)) {
            configBuilder = new GrowthConfig.Builder(activity)
                    .gravity(Gravity.CENTER)
                    .enterTransition(new Fade(Fade.IN))
                    .exitTransition(new Fade(Fade.OUT))
                    .tag("in_site_message");
        } else {
            configBuilder = new GrowthConfig.Builder(activity)
                    .gravity(Gravity.TOP)
                    .enterTransition(new Slide(Gravity.TOP))
                    .exitTransition(new Slide(Gravity.TOP))
                    .marginTop(messageParam != null && messageParam.getMarginBounds() != null
                            ? messageParam.getMarginBounds().getTop() : 0)
                    .tag("in_site_message");
        }
        if (messageParam.getMlevel() == 4) {
            configBuilder.showMask(true);
            configBuilder.maskColor(Color.parseColor("#CC000000"));
            configBuilder.maskType(1);
            configBuilder.maskClickable(false);
        }
        return configBuilder.build();
    }

    /**
     * 13 dp converted to pixels for the screen density; subclasses may override.
     */
    public int getDefaultBottomMargin() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("520a5fde", new Object[]{this})).intValue();
        }
        return DensityUtils.dp2px(13F);
    }

    /**
     * Sets exit flag 1 on the config currently shown; does nothing when no view is attached.
     */
    public void skipExitTransitionOnNextDismiss() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7c121eed", new Object[]{this});
            return;
        }
        GrowthConfig config = activeFloatingConfig;
        if (null != config) {
            config.setExitFlag(1);
        }
    }

    /**
     * Overrides must call super, since this is what actually dismisses.
     */
    @CallSuper
    public void manualDismiss() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57672a6b", new Object[]{this});
        } else {
            dismiss();
        }
    }

    /**
     * Always cancels the previous job first. A negative time leaves the view until a manual
     * dismiss, 0 dismisses at once, and a positive value schedules a task; 3000 dismisses after
     * 3000 ms unless a finger is down then.
     */
    public void autoDismiss(long message) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6d9afa22", new Object[]{this, Long.valueOf(message)});
            return;
        }
        // cancel the pending dismiss job
        cancelAutoDismiss();
        if (message < 0) {
            return;
        }
        scheduleAutoDismiss(message);
    }

    public void cancelAutoDismiss() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("89b31f08", new Object[]{this});
        } else {
            cancelDismissJob();
        }
    }

    /**
     * Does not cancel an earlier job itself; autoDismiss does that before calling it.
     */
    public void scheduleAutoDismiss(long message) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fa93c2d9", new Object[]{this, Long.valueOf(message)});
            return;
        }
        // reschedule auto dismiss
        if (message == 0L) {
            dismiss();
        } else {
            dismissJob = new NamedTask("hideMsgTopFloatPopupWindow") {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }
                    // A task firing while pressed is dropped, not rescheduled; the release path in
                    // onTouchEvent arms a new one.
                    if (isPressed) {
                        return;
                    }
                    dismiss();
                }
            };
            TaskExecutor.postTaskDelayed(dismissJob, message);
        }
    }

    /**
     * Cancels both pending tasks before asking the provider to remove the view. The gates are
     * reset only when a provider exists.
     */
    public void dismiss() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ae28e211", new Object[]{this});
            return;
        }
        cancelAutoDismiss();
        cancelReadyTimeout();
        if (provider == null) {
            return;
        }
        provider.dismissFloatingView(this);
        activeFloatingConfig = null;
        isAttached = false;
        hasRequestShow = false;
        isContentReady = false;
    }

    /**
     * "mtop" starts a remote request and "linkUrl" navigates to the message URL. Any other action
     * type dismisses without acting. Action exceptions are swallowed. The view is dismissed
     * whatever happened, and the click is tracked only in an Activity context. isHandled is true
     * only for a non-empty linkUrl.
     */
    public void onClickGoAnsSeeAction(InSiteMessageParam messageParam) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ba9c6c81", new Object[]{this, messageParam});
            return;
        }
        String defaultActionUrl = messageParam.getActionType();
        if (TextUtils.isEmpty(defaultActionUrl)) {
            return;
        }
        // Page properties are updated before the action runs, so tracking fired by navigation
        // already carries the message's parameters.
        UtTracker.updatePageProperties(getContext(), messageParam.getTrackParamsAsStringMap());
        boolean isHandled = false;
        try {
            switch (defaultActionUrl) {
                case "mtop":
                    InSiteMessageParam.MtopConfig mtopConfig = messageParam.getMtopConfig();
                    if (mtopConfig != null) {
                        startMTOPRequest(mtopConfig);
                    }
                    break;
                case "linkUrl":
                    String url = messageParam.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        isHandled = true;
                        // Runs before openString so next-page properties are set before the new
                        // page starts.
                        preCheckAndBuildNextPageParameters(url);
                        NavBuilder.from(getContext()).openString(url);
                    }
                    break;
            }
        } catch (Exception ignore) {
        }
        dismiss();
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            TrackHelper.trackClick(new JSONObject(JSON.toJSONString(messageParam.getTrackParams())), isHandled);
        } catch (Throwable throwable) {
            // ignore
        }
    }

    /**
     * Requires api name, version and method type, otherwise returns without sending. isLogin "1"
     * enables needEcode and useWua "1" enables the Wua check.
     */
    private void startMTOPRequest(final InSiteMessageParam.MtopConfig mtopConfig) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4dbd9652", new Object[]{this, mtopConfig});
            return;
        }
        if (mtopConfig == null || mtopConfig.getApiName() == null || mtopConfig.getApiVersion() == null || mtopConfig.getMethodType() == null) {
            return;
        }
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(mtopConfig.getApiName());
        mtopRequest.setVersion(mtopConfig.getApiVersion());
        mtopRequest.setNeedEcode(TextUtils.equals(mtopConfig.getIsLogin(), "1")); // 是否登录，区分登录接口和访客接口
        mtopRequest.setData(ReflectUtil.convertMapToDataStr(mtopConfig.getApiParams())); // 参数集合
        RemoteBusiness remoteBusiness = RemoteBusiness.build(mtopRequest);
        if (TextUtils.equals(mtopConfig.getUseWua(), "1")) {
            remoteBusiness.useWua(); // 接口权限控制Wua
        }
        try {
            // valueOf throws on an unknown name, such as a lowercase "get", so the catch below
            // uses POST.
            MethodEnum methodEnum = MethodEnum.valueOf(mtopConfig.getMethodType());
            remoteBusiness.reqMethod(methodEnum); // 设置GET/POST方法
        } catch (Throwable e) {
            remoteBusiness.reqMethod(MethodEnum.POST); // 设置GET/POST方法 防止枚举值错误
        }
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("7aa9dc19", new Object[]{this, Integer.valueOf(requestType), mtopResponse, baseOutDo, requestContext});
                    return;
                }

                // A response that passes isSucceed shows the success tip; otherwise the config's
                // error message for that response is shown.
                if (mtopConfig != null) {
                    if (mtopConfig.isSucceed(mtopResponse)) {
                        DialogToast.show(mtopConfig.getSuccessTip());
                        return;
                    }
                    DialogToast.show(mtopConfig.getErrorMessage(mtopResponse));
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("d8806274", new Object[]{this, Integer.valueOf(requestType), mtopResponse, requestContext});
                    return;
                }

                // Both error callbacks show the server's return message as a toast.
                DialogToast.show(mtopResponse.getRetMsg());
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("d3b51d43", new Object[]{this, Integer.valueOf(requestType), mtopResponse, requestContext});
                    return;
                }

                DialogToast.show(mtopResponse.getRetMsg());
            }
        });
        remoteBusiness.startRequest();
    }

    /**
     * Reads a nested link. The action URL carries a "url" query parameter that is itself a URL,
     * and that URL's "_extra" parameter holds a JSON object of strings. For ?url=<encoded inner
     * URL> whose inner query is _extra={"k":"v"}, the next page gets k=v. Missing pieces or bad
     * JSON leave the properties unchanged.
     */
    private void preCheckAndBuildNextPageParameters(String actionUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3d9a5f79", new Object[]{this, actionUrl});
            return;
        }
        if (TextUtils.isEmpty(actionUrl)) {
            return;
        }
        Uri pageUri = Uri.parse(actionUrl);
        String jumpUrl = pageUri.getQueryParameter("url");
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        String extraStr = Uri.parse(jumpUrl).getQueryParameter("_extra");
        if (TextUtils.isEmpty(extraStr)) {
            return;
        }
        try {
            Map<String, String> extraParams = JSON.parseObject(extraStr, new TypeReference<Map<String, String>>() {
            });
            UtTracker.updateNextPageProperties(extraParams);
        } catch (Throwable throwable) {
            // ignore
        }
    }

    /**
     * Removes and clears the timeout task; calling it again does nothing.
     */
    private void cancelReadyTimeout() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("70e1f25f", new Object[]{this});
            return;
        }
        if (readyTimeoutJob != null) {
            TaskExecutor.removeTask(readyTimeoutJob);
            readyTimeoutJob = null;
        }
    }

    /**
     * Same pattern for the auto-dismiss task; a null field means nothing is pending.
     */
    private void cancelDismissJob() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("41ececf4", new Object[]{this});
            return;
        }
        if (dismissJob != null) {
            TaskExecutor.removeTask(dismissJob);
            dismissJob = null;
        }
    }

    /**
     * Checks in order: no message → false; a non-empty scene list → exact membership of the
     * current page; an empty scene or "null" in any case → true; a current page starting with
     * "http" → true; else exact match. Example: scene "Page_Home" on "Page_Cart" → false.
     */
    private boolean isTargetPage(InSiteMessageParam messageParam) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("9963da2f", new Object[]{this, messageParam})).booleanValue();
        }
        if (messageParam == null) {
            return false;
        }

        String currentPage = UTPageHitHelper.getInstance().getCurrentPageName();

        List<String> targetSceneList = messageParam.getTargetSceneList();
        if (CollectionUtils.isNotEmpty(targetSceneList)) {
            return targetSceneList.contains(currentPage);
        }

        String targetScene = messageParam.getTargetScene();
        if (TextUtils.isEmpty(targetScene)) {
            return true;
        }

        if ("null".equalsIgnoreCase(targetScene)) {
            return true;
        }

        if (currentPage != null && currentPage.startsWith("http")) {
            return true;
        }

        return TextUtils.equals(targetScene, currentPage);
    }

    /**
     * Never finds a target: it always throws InstantReloadException naming the requested string
     * and its hash code.
     */
    public static Object ipc$super(InSiteMessageBaseView view, String s, Object... os) throws InstantReloadException {
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()), "com/garroto/hippo/message/views/insitemessage/InSiteMessageBaseView"));
    }

}
