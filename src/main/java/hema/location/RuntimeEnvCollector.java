/*
 * Appends diagnostic lines about the process's runtime wiring to a crash report builder.
 * appendRuntimeDetails uses reflection on framework internals to read the Instrumentation held by
 * ActivityThread and the ActivityManager and ActivityTaskManager service objects. For any of these
 * that is a dynamic Proxy, it also reports the invocation handler's class and class loader, and
 * then it adds the package, uid, app paths and the context's class loaders. When a throwable is
 * given, appendClassLoaderInfo looks for a ClassNotFoundException in its cause chain and tries to
 * load the missing class through two class loaders. Each probe sits in its own try, so one failure
 * skips only the rest of that probe.
 */
package hema.location;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RuntimeEnvCollector {
    /**
     * Only appendClassLoaderInfo checks this hook slot; appendRuntimeDetails runs its body
     * regardless.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Nothing thrown inside escapes: each section catches Throwable silently and an outer catch
     * covers the rest, so callers such as CrashListener get whatever lines succeeded. Every line
     * starts with a newline and tab to match the caller's layout.
     */
    @SuppressLint({"BlockedPrivateApi", "PrivateApi", "DiscouragedPrivateApi"})
    public static void appendRuntimeDetails(StringBuilder stringBuilder, Thread thread, Throwable throwable) {
        Field field;
        try {
            // A null thread is replaced with the calling thread, whose context class loader is
            // used later.
            if (thread == null) {
                thread = Thread.currentThread();
            }
            Context context = null;
            // If the context lookup fails, context stays null and later sections print null
            // instead of being skipped.
            try {
                context = AppContextHolder.get();
            } catch (Throwable e) {
            }
            try {
                // currentActivityThread is static, hence the null receiver; mInstrumentation is
                // private and needs setAccessible before it can be read.
                Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentActivityThread");
                Object activityThread = method.invoke(null);

                field = Class.forName("android.app.ActivityThread").getDeclaredField("mInstrumentation");
                field.setAccessible(true);
                Object instrumentation = field.get(activityThread);
                if (instrumentation != null) {
                    stringBuilder.append("\n\tInstrumentation: ").append(instrumentation.getClass().getName());
                    stringBuilder.append("\n\tInstrumentationClassLoader: ").append(instrumentation.getClass().getClassLoader());
                }
                // Proxy.h holds the InvocationHandler of a dynamic proxy; its class and loader
                // show what code stands behind the proxied Instrumentation.
                if (instrumentation instanceof Proxy) {
                    field = Proxy.class.getDeclaredField("h");
                    field.setAccessible(true);
                    Object value = field.get(instrumentation);
                    if (value != null) {
                        stringBuilder.append("\n\tInstrumentationHandler: ").append(value.getClass().getName());
                        stringBuilder.append("\n\tInstrumentationHandlerClassLoader: ").append(value.getClass().getClassLoader());
                    } else {
                        stringBuilder.append("\n\tInstrumentationHandler: ").append("null");
                    }
                }
            } catch (Throwable e) {
            }
            try {
                // getService is a static hidden method; where it is missing or blocked, the
                // exception is swallowed and these lines are absent.
                Method method = ActivityManager.class.getDeclaredMethod("getService");
                method.setAccessible(true);
                Object activityManagerService = method.invoke(null);
                if (activityManagerService != null) {
                    stringBuilder.append("\n\tActivityManagerService: ").append(activityManagerService.getClass().getName());
                    stringBuilder.append("\n\tActivityManagerServiceClassLoader: ").append(activityManagerService.getClass().getClassLoader());
                }
                if (activityManagerService instanceof Proxy) {
                    field = Proxy.class.getDeclaredField("h");
                    field.setAccessible(true);
                    Object value = field.get(activityManagerService);
                    if (value != null) {
                        stringBuilder.append("\n\tActivityManagerServiceHandler: ").append(value.getClass().getName());
                        stringBuilder.append("\n\tActivityManagerServiceHandlerClassLoader: ").append(value.getClass().getClassLoader());
                    } else {
                        stringBuilder.append("\n\tActivityManagerServiceHandler: ").append("null");
                    }
                }
            } catch (Throwable e) {
            }
            try {
                // The same probe is repeated for the task service; if the method is absent, no
                // lines are added.
                Method method = ActivityManager.class.getDeclaredMethod("getTaskService");
                method.setAccessible(true);
                Object activityTaskManagerService = method.invoke(null);
                if (activityTaskManagerService != null) {
                    stringBuilder.append("\n\tActivityTaskManagerService: ").append(activityTaskManagerService.getClass().getName());
                    stringBuilder.append("\n\tActivityTaskManagerServiceClassLoader: ").append(activityTaskManagerService.getClass().getClassLoader());
                }
                if (activityTaskManagerService instanceof Proxy) {
                    field = Proxy.class.getDeclaredField("h");
                    field.setAccessible(true);
                    Object value = field.get(activityTaskManagerService);
                    if (value != null) {
                        stringBuilder.append("\n\tActivityTaskManagerServiceHandler: ").append(value.getClass().getName());
                        stringBuilder.append("\n\tActivityTaskManagerServiceHandlerClassLoader: ").append(value.getClass().getClassLoader());
                    } else {
                        stringBuilder.append("\n\tActivityTaskManagerServiceHandler: ").append("null");
                    }
                }
            } catch (Throwable e) {
            }
            try {
                stringBuilder.append("\n\tpackage: ").append(context == null ? null : context.getPackageName());
            } catch (Throwable e) {
            }
            try {
                stringBuilder.append("\n\tuid: ").append(Process.myUid());
                // Lists every package that shares this uid, or null when there is no context.
                String[] packagesForUid = null;
                if (context != null) {
                    packagesForUid = context.getPackageManager().getPackagesForUid(Process.myUid());
                }
                stringBuilder.append("\n\tpackagesForUid: ").append(packagesForUid == null ? null : Arrays.toString(packagesForUid));
            } catch (Throwable e) {
            }
            try {
                ApplicationInfo applicationInfo = null;
                if (context != null) {
                    applicationInfo = context.getApplicationInfo();
                }
                stringBuilder.append("\n\tsourceDir: ").append(applicationInfo == null ? null : applicationInfo.sourceDir);
                stringBuilder.append("\n\tpublicSourceDir: ").append(applicationInfo == null ? null : applicationInfo.publicSourceDir);
                stringBuilder.append("\n\tnativeLibraryDir: ").append(applicationInfo == null ? null : applicationInfo.nativeLibraryDir);
                stringBuilder.append("\n\tdataDir: ").append(applicationInfo == null ? null : applicationInfo.dataDir);
            } catch (Throwable e) {
            }
            try {
                // Uses the loader of the context object's own class rather than
                // context.getClassLoader(); the parent shows the next loader in the delegation
                // chain.
                ClassLoader contextClassLoader = null;
                if (context != null) {
                    contextClassLoader = context.getClass().getClassLoader();
                }
                stringBuilder.append("\n\tcontextClassLoader: ").append(contextClassLoader);
                stringBuilder.append("\n\tcontextClassLoaderClass: ").append(contextClassLoader == null ? null : contextClassLoader.getClass().getName());
                stringBuilder.append("\n\tparentClassLoader: ").append(contextClassLoader == null ? null : contextClassLoader.getParent());
            } catch (Throwable e) {
            }
            // The class loader checks run only when there is a throwable to examine.
            if (throwable != null) {
                appendClassLoaderInfo(stringBuilder, thread, throwable, context);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Finds the first ClassNotFoundException in the cause chain, extracts the missing class name,
     * and reports whether the context's class loader and the thread's context class loader can
     * resolve it. Nothing is appended when there is no such exception or no usable name.
     */
    private static void appendClassLoaderInfo(StringBuilder stringBuilder, Thread thread, Throwable throwable, Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("eeefda7", new Object[]{stringBuilder, thread, throwable, context});
            return;
        }
        ClassNotFoundException classNotFoundException = null;

        Throwable current = throwable;
        while (true) {
            // The walk stops at a ClassNotFoundException, a null cause, or a cause equal to
            // itself. Example: a RuntimeException caused by a ClassNotFoundException stops at the
            // second throwable.
            if (current instanceof ClassNotFoundException) {
                classNotFoundException = ((ClassNotFoundException) current);
                break;
            }
            Throwable cause = current.getCause();
            if (cause == null || cause == current) {
                break;
            }
            current = cause;
        }

        if (classNotFoundException == null) {
            return;
        }

        String message = classNotFoundException.getMessage();
        // Android-style messages wrap the name in quotes, so Didn't find class "a.b.C" on path:
        // ... yields a.b.C. If the prefix is present but no quoted name matches, message becomes
        // null and the method returns; any other message is used whole as the class name.
        if (message != null && (message.startsWith("Didn't find class"))) {
            Pattern pattern = Pattern.compile("Didn't find class \"([^\"]+)\"");
            Matcher matcher = pattern.matcher(message);
            if (matcher.find()) {
                message = matcher.group(1);
            } else {
                message = null;
            }
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (context != null) {
            try {
                // initialize is false, so the class is loaded without running its static
                // initializer during crash handling.
                Class foundClass = Class.forName(message, false, context.getClassLoader());
                stringBuilder.append("\n\tContext classLoader FOUND: ").append(foundClass.getName());
            } catch (Throwable e) {
                stringBuilder.append("\n\tContext classLoader NOT FOUND: ").append(e.getMessage());
            }
        }

        try {
            // A null thread context class loader makes Class.forName use the bootstrap loader,
            // which usually reports app classes as NOT FOUND.
            Class foundClass = Class.forName(message, false, thread.getContextClassLoader());
            stringBuilder.append("\n\tCurrent thread context ClassLoader FOUND: ").append(foundClass.getName());
        } catch (Throwable e) {
            stringBuilder.append("\n\tCurrent thread context ClassLoader NOT FOUND: ").append(e.getMessage());
        }
    }
}
