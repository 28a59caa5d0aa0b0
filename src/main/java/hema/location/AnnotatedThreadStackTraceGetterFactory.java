/*
 * Picks one process-wide ThreadStackTraceGetter on first request and returns that same instance
 * afterwards. Creation registers the abort listener and then reads the fallback marks: when the
 * empty getter is indicated it uses DdmThreadStackTraceGetter on supported versions and
 * EmptyThreadStackTraceGetter otherwise. If not, it uses the annotated getter when enabled and the
 * default getter when not.
 */
package hema.location;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityResult;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;
import com.alibaba.android.dingtalk.anrcanary.compat.VersionSupport;

public class AnnotatedThreadStackTraceGetterFactory {

    private static ThreadStackTraceGetter threadStackTraceGetter;

    private static void initGetter() {
        // Registered before the marks are read, so an abort during later capture can leave a mark
        // for the next process start.
        EmptyStackTraceFallback.registerAbortListener();
        if (EmptyStackTraceFallback.shouldUseEmptyGetter()) {
            if (VersionSupport.isSupported()) {
                threadStackTraceGetter = new DdmThreadStackTraceGetter();
            } else {
                threadStackTraceGetter = new EmptyThreadStackTraceGetter();
            }
            ACLog.info("AnnotatedThreadStackTraceGetterFactory, Create EmptyAnnotatedThreadStackTraceGetter");
        } else if (EmptyStackTraceFallback.isEmptyStackTraceEnabled()) {
            threadStackTraceGetter = new AnnotatedStackTraceGetter();
            ACLog.info("AnnotatedThreadStackTraceGetterFactory, Create AnnotatedThreadStackTraceGetter");
        } else {
            threadStackTraceGetter = new DefaultThreadStackTraceGetter();
            ACLog.info("AnnotatedThreadStackTraceGetterFactory, Create DefaultAnnotatedThreadStackTraceGetter");
        }

        // Only the annotated getter records viability success or failure itself, so every other
        // choice reports dead-lock detection as NA.
        if (!(threadStackTraceGetter instanceof AnnotatedStackTraceGetter)) {
            ViabilityManager.getInstance().report(ViabilityType.DEAD_LOCK_DETECT, ViabilityResult.NA, 0);
        }
    }

    /**
     * Double-checked under the class lock, so initGetter, and with it the listener registration,
     * runs only while the field is still null.
     */
    public static ThreadStackTraceGetter getThreadStackTraceGetter() {
        if (threadStackTraceGetter == null) {
            synchronized (AnnotatedThreadStackTraceGetterFactory.class) {
                if (threadStackTraceGetter == null) {
                    initGetter();
                }
            }
        }
        return threadStackTraceGetter;
    }
}
