/*
 * Builds pipe-separated text descriptions of pending tasks, queue keys and stack frames.
 * describeStack appends an optional message and frame to the output of describeKey. describeKey
 * picks a form by the key's shape: the literal "fakeIdle", an "IdleHandler:" prefix, or anything
 * else, which is parsed by HandlerKeyParser. Class names pass through
 * CanaryUtils.maskAnonymousClasses.
 */
package hema.location;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.data.PendingTaskInfo;

public class PendingTaskDescriber {

    /**
     * The format is handlerClass|callbackClass|what. For example, a handler with no callback and
     * what 3 gives "<handler class>|null|3".
     */
    public static String describePendingTask(PendingTaskInfo pendingTask) {
        if (pendingTask == null) {
            return "";
        }
        Handler handler = pendingTask.getTargetObj();
        Runnable runnable = pendingTask.getCallbackObj();
        Message msg = pendingTask.getCopyMessageObj();

        // A missing message counts as what 0, so a task with no handler, no runnable and no
        // message is described as the empty string.
        int what = msg == null ? 0 : msg.what;
        if (handler == null && runnable == null && what == 0) {
            return "";
        } else {
            String handlerStr = handler == null ? "null" : CanaryUtils.maskAnonymousClasses(handler.getClass().getName());
            String callbackStr = runnable == null ? "null" : CanaryUtils.maskAnonymousClasses(runnable.getClass().getName());
            return handlerStr + "|" + callbackStr + "|" + what;
        }
    }

    /**
     * 描述堆栈信息，格式为 queueKey|message|Declaring-class|Method-name
     */
    public static String describeStack(String queueKey, String message, @Nullable StackTraceElement element) {
        // Example: key "IdleHandler:a.B", message "m" and a frame of class X, method run give
        // "a.B|m|X.run" after masking.
        String describeQueueKey = describeKey(queueKey);
        if (!TextUtils.isEmpty(message)) {
            describeQueueKey = describeQueueKey + "|" + message;
        }
        if (element != null) {
            describeQueueKey = describeQueueKey + "|" + CanaryUtils.maskAnonymousClasses(element.getClassName()) + "." + CanaryUtils.maskAnonymousClasses(element.getMethodName());
        }
        return describeQueueKey;
    }

    /**
     * 返回描述队列 key
     *
     * @param key handler 类名(custom_Runnable@xxx):what 或者 IdleHandler:类名
     * @return key 的字符串
     */
    public static String describeKey(String key) {
        String eventStr = "";
        // A null or empty key yields the empty string.
        if (TextUtils.isEmpty(key)) {
            return eventStr;
        }
        if ("fakeIdle".equals(key)) {
            eventStr = key;
        } else if (key.startsWith("IdleHandler:")) {
            eventStr = describeIdleHandler(key);
        } else {
            eventStr = describeHandler(key);
        }
        return eventStr;
    }

    /**
     * 描述 Handler 类型的 key
     *
     * @param key handler 类名(custom_Runnable@xxx):what
     * @return key 的字符串，格式为 类名|Runnable|what
     */
    private static String describeHandler(String key) {
        // Gives detail|owner|extra, where missing parts show as "null" or "0" from
        // HandlerKeyParser's defaults.
        HandlerKeyParser parser = new HandlerKeyParser(key);
        return CanaryUtils.maskAnonymousClasses(parser.getDetail())
                + "|"
                + CanaryUtils.maskAnonymousClasses(parser.getOwner())
                + "|"
                + parser.getExtra();
    }

    /**
     * 描述 IdleHandler 类型的 key
     *
     * @param key IdleHandler:类名
     * @return key 的字符串，格式为 类名
     */
    private static String describeIdleHandler(String key) {
        // 跳过 "IdleHandler:" 前缀
        String clsName = key.substring(12);
        // The substring above drops the 12 characters of "IdleHandler:", a prefix describeKey has
        // already checked.
        return CanaryUtils.maskAnonymousClasses(clsName);
    }

}
