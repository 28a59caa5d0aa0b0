/*
 * Turns the loss of the ACCS push channel into an app-local broadcast. Every method first reads
 * the static $ipChange hook. When a patch handler is installed there, the method hands the call
 * and its arguments to the handler and skips its own body. Without a handler, onUnbind and
 * onDisconnected both call sendDisconnectBroadcast with a reason string. The bind, data, send,
 * connect, response and anti-brush callbacks then do nothing. ipc$super gives a handler a way back
 * into Service.onCreate through super$onCreate.
 */
package com.garroto.hippo.push;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.accs.base.TaoBaseService;

public class CallbackService extends TaoBaseService {
    /**
     * One patch handler is shared by every instance. It is volatile so that a handler installed on
     * one thread is seen by callbacks on other threads. While it is null, every method runs its
     * own body.
     */
    public static transient volatile IpChange $ipChange;

    @Override // com.taobao.accs.base.TaoBaseService
    public void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("3fa398db", new Object[]{this, serviceId, new Integer(errorCode), extraInfo});
        }
    }

    @Override // com.taobao.accs.base.TaoBaseService
    public void onData(String serviceId, String realDataId, String host, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("694255fc", new Object[]{this, serviceId, realDataId, host, data, extraInfo});
        }
    }

    @Override // com.taobao.accs.base.TaoBaseService
    public void onSendData(String serviceId, String realDataId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("f29e89fa", new Object[]{this, serviceId, realDataId, new Integer(errorCode), extraInfo});
        }
    }

    @Override // com.taobao.accs.base.TaoBaseService
    public void onConnected(TaoBaseService.ConnectInfo info) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("df10c6", new Object[]{this, info});
        }
    }

    @Override // com.taobao.accs.base.TaoBaseService
    public void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("7b4e074", new Object[]{this, serviceId, new Integer(errorCode), extraInfo});
            // Returning here stops a patched onUnbind from also sending the broadcast.
            return;
        }
        // Unbind and disconnect share one broadcast and differ only in the reason extra.
        sendDisconnectBroadcast("unbind");
    }

    @Override // com.taobao.accs.base.TaoBaseService
    public void onDisconnected(TaoBaseService.ConnectInfo info) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("e46188f6", new Object[]{this, info});
            return;
        }
        sendDisconnectBroadcast("disconnected");
    }

    @Override // com.taobao.accs.base.TaoBaseService
    public void onResponse(String serviceId, String realDataId, int errorCode, byte[] body, TaoBaseService.ExtraInfo extraInfo) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("d5239c42", new Object[]{this, serviceId, realDataId, new Integer(errorCode), body, extraInfo});
        }
    }

    @Override // com.taobao.accs.base.TaoBaseService
    public void onAntiBrush(boolean isBlocked, TaoBaseService.ExtraInfo extraInfo) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("ec7a087d", new Object[]{this, new Boolean(isBlocked), extraInfo});
        }
    }

    /**
     * Sends ACTION_ACCS_DISCONNECT with the reason under disconnect_source. For example,
     * onDisconnected yields disconnect_source="disconnected". LocalBroadcastManager delivers only
     * to receivers registered in this process.
     */
    private void sendDisconnectBroadcast(String reason) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("f3a64c32", new Object[]{this, reason});
            return;
        }
        Intent intent = new Intent("com.garroto.hippo.push.ACTION_ACCS_DISCONNECT");
        intent.putExtra("disconnect_source", reason);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override // android.app.Service
    public void onCreate() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("18a7a6c2", new Object[]{this});
        } else {
            // Service.onCreate runs here only when no handler is installed. A patched onCreate has
            // to reach it itself through ipc$super.
            super.onCreate();
        }
    }

    public static Object ipc$super(CallbackService service, String methodName, Object... args) throws InstantReloadException {
        // Only one method-name hash is recognised, and it runs the superclass onCreate. Any other
        // name throws InstantReloadException carrying the name and its hash.
        if (methodName.hashCode() != 413640386) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/push/CallbackService"));
        }
        service.super$onCreate();
        return null;
    }

    /**
     * Lets the static ipc$super run the superclass onCreate on a given instance.
     */
    private void super$onCreate() {
        super.onCreate();
    }
}
