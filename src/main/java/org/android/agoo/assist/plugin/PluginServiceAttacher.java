package org.android.agoo.assist.plugin;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;

/**
 * Gives a service made from the plugin's classes the context of the manifest stub that hosts it,
 * so that its own context calls (resources, system services, startService) work.
 */
final class PluginServiceAttacher {

    private PluginServiceAttacher() {
    }

    static void attach(Context host, Object delegate) {
        if (!(delegate instanceof ContextWrapper) || ((ContextWrapper) delegate).getBaseContext() != null) {
            return;
        }
        try {
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(delegate, host);
        } catch (ReflectiveOperationException ignored) {
            // the delegate keeps no context; its context calls fail as they would unattached
        }
    }
}
