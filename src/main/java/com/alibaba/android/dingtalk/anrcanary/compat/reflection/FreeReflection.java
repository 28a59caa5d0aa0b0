/*
 * Turns off hidden-API checks for the whole process through the runtime's exemption list and
 * reports a result code instead of throwing. The steps run in order: below P nothing is needed, an
 * unsupported newer platform stops before any reflection, and otherwise the exemption is set, with
 * any failure logged and mapped to FAIL.
 */
package com.alibaba.android.dingtalk.anrcanary.compat.reflection;

import android.content.Context;
import android.os.Build;

import com.alibaba.android.dingtalk.anrcanary.compat.VersionSupport;

import hema.location.CompatLogger;

import java.lang.reflect.Method;

/**
 * Lifts the hidden-API restriction for this process, so the canary can read framework internals.
 * Class#getDeclaredMethod is itself called reflectively, which lets the exemption call through.
 */
public class FreeReflection {

    public static FreeReflectionResult apply(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // No restriction before P.
            return FreeReflectionResult.SUCCESS;
        }
        if (!VersionSupport.isSupported()) {
            return FreeReflectionResult.ABOVE;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            // getDeclaredMethod is itself fetched as a Method, so the runtime's members are looked
            // up through invoke rather than by a direct call.
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            // The null parameter-type array looks up the no-argument getRuntime.
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                    "setHiddenApiExemptions", new Class[]{String[].class});
            Object runtime = getRuntime.invoke(null);
            // The single prefix "L" begins every class type descriptor, so it matches all classes;
            // the String[] is wrapped in Object[] so it is passed as one argument rather than
            // spread as varargs.
            setExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            return FreeReflectionResult.SUCCESS;
        } catch (Throwable t) {
            CompatLogger.logError(t.getLocalizedMessage(), t);
            return FreeReflectionResult.FAIL;
        }
    }
}
