/*
 * Lazily picks one process-wide getter without reading the disk marks or registering the abort
 * listener: the annotated getter whenever the SDK and version support it, otherwise the default
 * getter. Any non-annotated choice reports dead-lock-detect viability as NA.
 */
package hema.location;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityResult;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;

public class ForceThreadStackTraceGetterFactory {

    private static ThreadStackTraceGetter threadStackTraceGetter;

    private static void initGetter() {
        if (EmptyStackTraceFallback.isEmptyStackTraceSupported()) {
            threadStackTraceGetter = new AnnotatedStackTraceGetter();
            ACLog.info("ForceThreadStackTraceGetterFactory, Create AnnotatedThreadStackTraceGetter");
        } else {
            threadStackTraceGetter = new DefaultThreadStackTraceGetter();
            ACLog.info("ForceThreadStackTraceGetterFactory, Create DefaultAnnotatedThreadStackTraceGetter");
        }

        if (!(threadStackTraceGetter instanceof AnnotatedStackTraceGetter)) {
            ViabilityManager.getInstance().report(ViabilityType.DEAD_LOCK_DETECT, ViabilityResult.NA, 0);
        }
    }

    /**
     * Double-checked under the class lock; once set, the same getter is returned for the life of
     * the process.
     */
    public static ThreadStackTraceGetter getThreadStackTraceGetter() {
        if (threadStackTraceGetter == null) {
            synchronized (ForceThreadStackTraceGetterFactory.class) {
                if (threadStackTraceGetter == null) {
                    initGetter();
                }
            }
        }
        return threadStackTraceGetter;
    }
}
