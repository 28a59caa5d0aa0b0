/*
 * Infers the app component behind an ANR from a marker class name and a list of sampled stacks.
 * resolveComponentName picks one of three paths. The literal fakeIdle looks for a broadcast
 * receiver's onReceive in the middle sample and otherwise uses the top activity. UI-related
 * handler names return the top activity directly, and system dispatcher names search the samples
 * outward from the middle for a lifecycle callback. Markers are matched by substring, results are
 * simple class names, and an empty string is returned whenever nothing is found.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.alibaba.android.dingtalk.anrcanary.base.utils.AnrUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.data.StackTraceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据ANR堆栈采样推断组件（Activity、Service、Receiver）名字
 */

public class ComponentNameResolver {

    /**
     * Method names checked by exact match in resolveLifecycleName; the class of the first matching
     * frame is the answer.
     */
    private static final List<String> lifecycleMethods;
    /**
     * Markers containing any of these names are answered with the top activity, without reading
     * the stacks.
     */
    private static final List<String> frameworkHandlerClasses;
    /**
     * Markers containing any of these names trigger the outward lifecycle search in
     * findNameInStack.
     */
    private static final List<String> systemClasses;

    static {

        // 生命周期方法
        lifecycleMethods = new ArrayList<>();
        lifecycleMethods.add("onCreate");
        lifecycleMethods.add("onStart");
        lifecycleMethods.add("onRestart");
        lifecycleMethods.add("onResume");
        lifecycleMethods.add("onNewIntent");  // not lifecycle callback
        lifecycleMethods.add("onPause");
        lifecycleMethods.add("onStop");
        lifecycleMethods.add("onDestroy");
        lifecycleMethods.add("onStartCommand");
        lifecycleMethods.add("onBind");
        lifecycleMethods.add("onUnbind");
        lifecycleMethods.add("onRebind");
        lifecycleMethods.add("onServiceConnected");
        lifecycleMethods.add("onServiceDisconnected");
        lifecycleMethods.add("onBindingDied");
        lifecycleMethods.add("onReceive");


        // 界面相关的Handler，直接取当前Activity
        frameworkHandlerClasses = new ArrayList<>();
        frameworkHandlerClasses.add("Choreographer$FrameHandler");
        frameworkHandlerClasses.add("ViewRootImpl$ViewRootHandler");
        frameworkHandlerClasses.add("SurfaceTexture$1");
        frameworkHandlerClasses.add("Toast$TN$1");
        frameworkHandlerClasses.add("FragmentActivity$1");
        frameworkHandlerClasses.add("AccessibilityInteractionController$PrivateHandler");
        frameworkHandlerClasses.add("IInputConnectionWrapper$MyHandler");

        // 系统关键类
        systemClasses = new ArrayList<>();
        systemClasses.add("ActivityThread$H");
        systemClasses.add("LocalBroadcastManager$1");
    }

    /**
     * A null or empty marker gives an empty string. The checks run in order, so a marker matching
     * both lists would take the handler path.
     */
    public static String resolveComponentName(List<StackTraceInfo> stackTraceInfoList, String markClassName) {
        if (TextUtils.isEmpty(markClassName)) {
            return "";
        }

        // fakeidle
        if ("fakeIdle".equals(markClassName)) {
            return resolveFakeIdleName(stackTraceInfoList);
        }

        if (isHandlerClass(markClassName)) {
            return currentActivityName();
        }

        if (isSystemClass(markClassName)) {
            return findNameInStack(stackTraceInfoList);
        }

        return "";
    }

    /**
     * Only the middle sample is searched for a receiver; if none is found, the top activity's
     * simple name, or an empty string, is returned.
     */
    private static String resolveFakeIdleName(List<StackTraceInfo> stackTraceInfoList) {

        AnnotatedStackTraceElement[] elements = middleStackElements(stackTraceInfoList);
        String name = resolveReceiverName(elements);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return currentActivityName();
    }

    private static String currentActivityName() {
        Activity activity = AnrUtils.getTopActivity();
        if (activity == null) {
            return "";
        }
        return activity.getClass().getSimpleName();
    }

    private static boolean isHandlerClass(String markClassName) {
        for (String handlerClass : frameworkHandlerClasses) {
            // Substring test, so a fully qualified name such as
            // android.view.Choreographer$FrameHandler matches.
            if (markClassName.contains(handlerClass)) {
                return true;
            }
        }
        return false;
    }


    private static boolean isSystemClass(String markClassName) {
        for (String systemClass : systemClasses) {
            if (markClassName.contains(systemClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从中间的采样开始向两侧查找生命周期方法
     */
    @VisibleForTesting
    static String findNameInStack(List<StackTraceInfo> stackTraceInfoList) {
        if (CanaryUtils.isEmptyCollection(stackTraceInfoList)) {
            return "";
        }

        // Example with 5 samples: half is 2, so indexes are tried as 2, then 1 and 3, then 0 and
        // 4. With 4 samples the last step asks for index 4, which stackElementsAt rejects as out
        // of range.
        int half = stackTraceInfoList.size() / 2;

        for (int i = 0; i <= half; i++) {
            int left = half - i;
            int right = half + i;

            AnnotatedStackTraceElement[] elements = stackElementsAt(stackTraceInfoList, left);
            if (elements != null) {
                String name = resolveLifecycleName(elements);
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }

            // At i = 0 both sides are the middle, so that sample is checked once.
            if (right != left) {
                elements = stackElementsAt(stackTraceInfoList, right);
                if (elements != null) {
                    String name = resolveLifecycleName(elements);
                    if (!TextUtils.isEmpty(name)) {
                        return name;
                    }
                }
            }
        }

        return "";
    }

    private static AnnotatedStackTraceElement[] middleStackElements(List<StackTraceInfo> stackTraceInfoList) {
        if (CanaryUtils.isEmptyCollection(stackTraceInfoList)) {
            return null;
        }

        int stackSize = stackTraceInfoList.size();

        // For an even count this picks the upper middle, e.g. index 2 of 4.
        StackTraceInfo middleInfo = stackTraceInfoList.get(stackSize/2);

        if (middleInfo == null) {
            return null;
        }
        return middleInfo.getStackTraceElements();
    }

    private static AnnotatedStackTraceElement[] stackElementsAt(List<StackTraceInfo> stackTraceInfoList, int index) {
        if (CanaryUtils.isEmptyCollection(stackTraceInfoList)) {
            return null;
        }

        int stackSize = stackTraceInfoList.size();
        // Out-of-range indexes from the outward walk give null instead of throwing.
        if (index < 0 || index >= stackSize) {
            return null;
        }

        StackTraceInfo info  = stackTraceInfoList.get(index);

        if (info == null) {
            return null;
        }
        return info.getStackTraceElements();
    }


    /**
     * Scans from the last element backward. Once a frame whose class contains ReceiverDispatcher
     * is reached, the first onReceive frame at or after it in that order names the component; an
     * onReceive seen before any dispatcher frame is ignored.
     */
    private static String resolveReceiverName(AnnotatedStackTraceElement[] elements) {
        if (CanaryUtils.isEmptyArray(elements)) {
            return "";
        }

        int size = elements.length;
        boolean deliverSeen = false;

        for (int i = 0; i < size; i++) {
            AnnotatedStackTraceElement element = elements[size - 1 - i];
            if (element == null) {
                continue;
            }

            StackTraceElement traceElement = element.getStackTraceElement();

            if (traceElement != null) {
                String className = traceElement.getClassName();
                if (!TextUtils.isEmpty(className) && className.contains("ReceiverDispatcher")) {
                    deliverSeen = true;
                }

                if (deliverSeen) {
                    if ("onReceive".equals(traceElement.getMethodName())) {
                        return simpleName(className);
                    }
                }
            }
        }
        return "";
    }

    @VisibleForTesting
    static String resolveLifecycleName(AnnotatedStackTraceElement[] elements) {
        if (CanaryUtils.isEmptyArray(elements)) {
            return "";
        }

        int size = elements.length;

        for (int i = 0; i < size; i++) {
            AnnotatedStackTraceElement element = elements[size - 1 - i];
            if (element == null) {
                continue;
            }

            StackTraceElement traceElement = element.getStackTraceElement();
            if (traceElement ==null) {
                continue;
            }

            String methodName = traceElement.getMethodName();

            if (lifecycleMethods.contains(methodName)) {
                return simpleName(traceElement.getClassName());
            }
        }
        return "";
    }

    /**
     * Keeps the text after the last dot, e.g. app.ui.MainActivity becomes MainActivity and a.B$C
     * becomes B$C; a name with no dot is returned as is.
     */
    private static String simpleName(String className) {
        if (TextUtils.isEmpty(className)) {
            return "";
        }

        int lastIndexOf = className.lastIndexOf('.');
        if (lastIndexOf < 0) {
            return className;
        }
        return className.substring(lastIndexOf + 1);
    }


}
