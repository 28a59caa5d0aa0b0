/*
 * Reports dismissed push notifications back to Agoo. HippoAgooIntentService attaches a broadcast
 * carrying getCancelAction's action as the delete intent of each notification. onReceive checks
 * the action and the isFromTaoIntentService flag, then calls TaobaoRegister.dismissMessage with
 * the message id. As elsewhere, a set $ipChange takes over each method.
 */
package com.garroto.hippo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.agoo.TaobaoRegister;

public class NotificationIntentReceiver extends BroadcastReceiver {
    public static transient volatile IpChange $ipChange;

    public static String getCancelAction(Context context) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("bbc5dc40", new Object[]{context});
        }
        // The action is built per package; for example, package a.b gives
        // a.b.notification.action.CANCEL. Sender and receiver agree because both call this method.
        return context.getPackageName() + ".notification.action.CANCEL";
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("3c04d85a", new Object[]{this, context, intent});
            return;
        }
        PluginClassLoaderGuard.bindExtrasClassLoader(context, intent, "notify_dismiss");
        try {
            // Any other action, or a missing flag, is ignored. Exceptions from the check or from
            // dismissMessage end onReceive quietly.
            if (intent != null && getCancelAction(context).equals(intent.getAction()) && intent.getBooleanExtra("isFromTaoIntentService", false)) {
                TaobaoRegister.dismissMessage(context, intent.getStringExtra("messageId"), "");
            }
        } catch (Exception e) {
        }
    }

    public static Object ipc$super(NotificationIntentReceiver receiver, String methodName, Object... args)
            throws InstantReloadException {
        methodName.hashCode();
        // No method name is handled, so every call throws InstantReloadException.
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/push/NotificationIntentReceiver"));
    }
}
