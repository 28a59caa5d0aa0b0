/*
 * Captures the animators running on the main thread, and tells whether a sampled thread was inside
 * an animation frame. collectAnimations moves the work to the main thread. There,
 * getRunningAnimators reads the framework's AnimationHandler by reflection, and toAnimationInfos
 * turns each running animator into an AnimationInfo subtype that is delivered through
 * CollectCallback. toAnimationInfo chooses AnimatorSetInfo, ObjectAnimatorInfo or
 * ValueAnimatorInfo by type; an animator set is described only by its first value animator. The
 * resolved AnimationHandler class is cached in a static field shared by all calls.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.AnrUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

import hema.location.AnnotatedStackTraceElement;
import hema.location.ReflectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AnimatorCollector {

    /**
     * Resolved lazily by getAnimationHandlerClass. It stays null after a failed lookup, so later
     * calls try again.
     */
    private static Class<?> animationHandlerClass;

    /**
     * True when at least one sampled thread's stored stack shows
     * AnimationHandler.doAnimationFrame; a null or empty map gives false.
     */
    public static boolean containsAnimationFrame(Map<Thread, LostThreadInfo> traceMap) {
        if (CanaryUtils.isEmptyMap(traceMap)) {
            return false;
        }

        for (LostThreadInfo t : traceMap.values()) {
            if (isAnimationFrame(t)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches by substring on each frame's string form, so any frame inside doAnimationFrame
     * counts, whatever its line number. Null elements and elements without a StackTraceElement are
     * skipped. The stack checked is the one stored when the thread was first captured.
     */
    public static boolean isAnimationFrame(LostThreadInfo t) {
        if (t == null) {
            return false;
        }

        AnnotatedStackTraceElement[] stackTraceElements = t.getStackTraceElements();
        if (CanaryUtils.isEmptyArray(stackTraceElements)) {
            return false;
        }

        for (AnnotatedStackTraceElement e : stackTraceElements) {
            StackTraceElement ste = e == null ? null : e.getStackTraceElement();
            if (ste != null) {
                String st = String.valueOf(ste);
                if (st.contains("android.animation.AnimationHandler.doAnimationFrame")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 采集当前运行的动画
     *
     * @param callback 回调
     */
    public static void collectAnimations(final CollectCallback callback) {
        // A null callback leaves nobody to receive the result, so nothing is collected.
        if (callback == null) {
            return;
        }

        // Releases below API 24 answer at once with an empty list, on the caller's thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            callback.onCollected(Collections.<AnimationInfo>emptyList());
            return;
        }

        // Collection goes ahead only when the app is in the background or logging is enabled; a
        // foreground app with logging off gets an empty list.
        if (!AnrUtils.isAppInBackground() && !CanaryUtils.isLogEnabled()) {
            callback.onCollected(Collections.<AnimationInfo>emptyList());
            return;
        }

        // The animator state is read and converted inside this Runnable, which is handed to the
        // main thread, and the callback is invoked from there as well.
        CanaryUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                List<AnimationInfo> animations = toAnimationInfos(getRunningAnimators());
                callback.onCollected(animations);
            }

        });
    }

    /**
     * Walks AnimationHandler by reflection. The static animation count is checked first as an
     * early exit, then the instance's mAnimationCallbacks list is scanned. Any step that yields
     * null, zero or an empty list logs an error and returns an empty list.
     */
    static List<Animator> getRunningAnimators() {
        Class<?> handler = getAnimationHandlerClass();
        if (handler == null) {
            ACLog.error("AnimationHandler class find fail");
            return Collections.emptyList();
        }

        Integer animationCount = (Integer) ReflectionUtils.invokeMethod(handler, "getAnimationCount", null);
        if (animationCount == null || animationCount <= 0) {
            ACLog.error("Animation count = " + animationCount);
            return Collections.emptyList();
        }

        Object instance = ReflectionUtils.invokeMethod(handler, "getInstance", null);
        if (instance == null) {
            ACLog.error("AnimationHandler instance is null");
            return Collections.emptyList();
        }

        @SuppressWarnings("unchecked")
        List<Object> animationCallbacks = (List<Object>) ReflectionUtils.getFieldQuietly(handler, "mAnimationCallbacks", instance);
        if (CanaryUtils.isEmptyCollection(animationCallbacks)) {
            ACLog.error("AnimationHandler's mAnimationCallbacks is empty");
            return Collections.emptyList();
        }

        List<Animator> animations = new ArrayList<>();
        // Callbacks that are not Animators are skipped, and so are animators that exist but are
        // not running.
        for (Object o : animationCallbacks) {
            if (!(o instanceof Animator)) {
                continue;
            }

            Animator a = (Animator) o;
            if (a.isRunning()) {
                animations.add(a);
            }

            // The size check comes after the add, so the result holds at most 50 animators; for
            // example, with 80 running animators the loop stops right after the 50th is added.
            if (animations.size() >= 50) {
                break;
            }
        }

        return animations;
    }

    /**
     * Double-checked lookup under the class lock, so concurrent first calls resolve the class
     * once. On ClassNotFoundException the message is logged and null is returned.
     */
    private static Class<?> getAnimationHandlerClass() {
        if (animationHandlerClass == null) {
            synchronized (AnimatorCollector.class) {
                if (animationHandlerClass == null) {
                    try {
                        animationHandlerClass = Class.forName("android.animation.AnimationHandler");
                    } catch (ClassNotFoundException e) {
                        ACLog.error(e.getLocalizedMessage());
                    }
                }
            }
        }

        return animationHandlerClass;
    }

    /**
     * Null animators and types that toAnimationInfo cannot describe are dropped, so the list can
     * be shorter than the input; null or empty input gives an empty list.
     */
    static List<AnimationInfo> toAnimationInfos(List<Animator> animators) {
        if (CanaryUtils.isEmptyCollection(animators)) {
            return Collections.emptyList();
        }

        List<AnimationInfo> animationInfoList = new ArrayList<>();

        for (Animator a : animators) {
            if (a == null) {
                continue;
            }

            AnimationInfo info = toAnimationInfo(a);
            if (info != null) {
                animationInfoList.add(info);
            }
        }

        return animationInfoList;
    }

    /**
     * The order of the checks matters: ObjectAnimator extends ValueAnimator, so it must be tested
     * first or the target details would be lost. Any other Animator subclass, and null, gives
     * null. The recorded class name is the runtime class, which may be a subclass of the matched
     * type.
     */
    static AnimationInfo toAnimationInfo(Animator a) {
        AnimationInfo animationInfo = null;
        if (a instanceof AnimatorSet) {
            animationInfo = toAnimatorSetInfo((AnimatorSet) a);
        } else if (a instanceof ObjectAnimator) {
            animationInfo = toObjectAnimatorInfo((ObjectAnimator) a);
        } else if (a instanceof ValueAnimator) {
            animationInfo = toValueAnimatorInfo((ValueAnimator) a);
        }

        if (animationInfo != null) {
            animationInfo.setAnimatorClass(a.getClass().getName());
        }

        return animationInfo;
    }

    /**
     * Records the target's string form, plus a view hierarchy path when the target resolves to a
     * View, then fills the fields shared with value animators.
     */
    static AnimationInfo toObjectAnimatorInfo(ObjectAnimator a) {
        ObjectAnimatorInfo info = new ObjectAnimatorInfo();

        info.setTargetName(CanaryUtils.toStringSafe(a.getTarget()));
        View view = getTargetView(a);
        if (view != null) {
            info.setViewName(CanaryUtils.getViewHierarchyPath(view));
        }

        fillValueAnimatorInfo(a, info);

        return info;
    }

    static AnimationInfo toValueAnimatorInfo(ValueAnimator a) {
        ValueAnimatorInfo info = new ValueAnimatorInfo();

        fillValueAnimatorInfo(a, info);

        return info;
    }

    /**
     * Fills the fields common to value and object animators; the chained setters all return the
     * same ValueAnimatorInfo.
     */
    private static void fillValueAnimatorInfo(ValueAnimator a, ValueAnimatorInfo info) {
        info.setPropertyInfos(getPropertyInfos(a));
        info.setUpdateListenerNames(getUpdateListenerNames(a));
        info.setDuration(a.getDuration())
                .setRepeatMode(a.getRepeatMode())
                .setRepeatCount(a.getRepeatCount())
                .setInterpolator(CanaryUtils.toStringSafe(a.getInterpolator()));
    }

    /**
     * Only the first ValueAnimator found depth-first is described. If the set holds none, the
     * child is null, because toAnimationInfo returns null for a null animator.
     */
    static AnimationInfo toAnimatorSetInfo(AnimatorSet a) {
        AnimatorSetInfo info = new AnimatorSetInfo();

        ValueAnimator firstValueAnimator = findFirstValueAnimator(a);
        info.setChild(toAnimationInfo(firstValueAnimator));

        return info;
    }

    /**
     * Depth-first search in getChildAnimations order; a nested set with no value animator does not
     * stop the search. Example: children [empty set, ObjectAnimator X] skip the empty set and
     * return X.
     */
    static ValueAnimator findFirstValueAnimator(AnimatorSet a) {
        if (a == null) {
            return null;
        }

        ArrayList<Animator> animations = a.getChildAnimations();
        if (CanaryUtils.isEmptyCollection(animations)) {
            return null;
        }

        for (Animator animator : animations) {
            if (animator == null) {
                continue;
            }

            if (animator instanceof ValueAnimator) {
                return (ValueAnimator) animator;
            } else if (animator instanceof AnimatorSet) {
                ValueAnimator valueAnimator = findFirstValueAnimator((AnimatorSet) animator);
                if (valueAnimator != null) {
                    return valueAnimator;
                }
            }
        }

        return null;
    }

    /**
     * @param a 动画
     * @return 返回updateListeners
     */
    private static List<String> getUpdateListenerNames(ValueAnimator a) {
        // Reads ValueAnimator's private mUpdateListeners field by reflection; null or empty gives
        // an empty list. Only class names are kept, so anonymous listeners appear under their
        // generated inner-class names.
        ArrayList<?> listeners = (ArrayList<?>) ReflectionUtils.getFieldQuietly(
                ValueAnimator.class,
                "mUpdateListeners",
                a
        );

        if (CanaryUtils.isEmptyCollection(listeners)) {
            return Collections.emptyList();
        }

        List<String> names = new ArrayList<>();
        for (Object l : listeners) {
            if (l != null) {
                names.add(l.getClass().getName());
            }
        }

        return names;
    }

    /**
     * @param a 动画
     * @return 返回属性值列表
     */
    static List<PropertyInfo> getPropertyInfos(ValueAnimator a) {
        // Each non-null holder becomes one PropertyInfo, with the holder's toString as the name
        // and its runtime simple class name as the type.
        PropertyValuesHolder[] propertyValuesHolders = a.getValues();
        if (CanaryUtils.isEmptyArray(propertyValuesHolders)) {
            return Collections.emptyList();
        }

        List<PropertyInfo> infos = new ArrayList<>();
        for (PropertyValuesHolder p : propertyValuesHolders) {
            if (p == null) {
                continue;
            }

            String propertyName = p.toString();
            String propertyType = p.getClass().getSimpleName();

            infos.add(new PropertyInfo(propertyName, propertyType));
        }

        return infos;
    }

    /**
     * A View target is returned directly, and a Drawable target maps to the View registered as its
     * callback, if there is one. Anything else gives null, so no view path is recorded.
     */
    static View getTargetView(ObjectAnimator a) {
        Object target = a.getTarget();
        if (target instanceof Drawable) {
            Drawable.Callback callback = ((Drawable) target).getCallback();
            if (callback instanceof View) {
                return (View) callback;
            }
        } else if (target instanceof View) {
            return (View) target;
        }

        return null;
    }

    /**
     * Receives the collected list; when collection goes ahead, it is called from the main-thread
     * task.
     */
    public interface CollectCallback {
        void onCollected(List<AnimationInfo> infos);
    }
}
