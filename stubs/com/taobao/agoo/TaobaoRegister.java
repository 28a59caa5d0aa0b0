/*
 * Stand-in for the notification push SDK's entry (agoo TaobaoRegister); the push server is not
 * rebuilt. Registration keeps the app's message service and answers with a device token made on
 * this device. A message is handed to that service's onMessage(Context, Intent) with the extras
 * "body" and "id", on the main thread: from a test through deliver, or from the run's file (the
 * retail.push.messages property, see ACCSClient): its entries without a "serviceId", each
 * {"id": "...", "body": object or string}, are handed on once registration succeeds.
 */
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.accs.ACCSClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

public class TaobaoRegister {

    private static final String TAG = "TaobaoRegister";
    private static volatile Context appContext;
    private static volatile String receiveService;
    private static volatile String configTag;
    private static volatile int environment;
    private static volatile String deviceToken;
    private static volatile String alias;
    private static volatile boolean runMessagesDelivered;

    public static void setEnv(Context context, int env) {
        environment = env;
    }

    public static void setAgooMsgReceiveService(String className) {
        receiveService = className;
    }

    public static void setAccsConfigTag(Context context, String tag) {
        configTag = tag;
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid,
            final IRegister callback) {
        appContext = context.getApplicationContext();
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(deviceToken);
                }
                deliverRunMessages();
            }
        });
    }

    public static void setAlias(Context context, String value, final ICallback callback) {
        alias = value;
        succeed(callback);
    }

    public static void removeAlias(Context context, final ICallback callback) {
        alias = null;
        succeed(callback);
    }

    /** Acknowledges a tapped notification; there is no server to tell. */
    public static void clickMessage(Context context, String messageId, String extra) {
        Log.d(TAG, "clicked " + messageId);
    }

    /** Acknowledges a dismissed notification; there is no server to tell. */
    public static void dismissMessage(Context context, String messageId, String extra) {
        Log.d(TAG, "dismissed " + messageId);
    }

    /**
     * Hands a message to the app's registered message service, as the push server would. Returns
     * false when the app has not registered a service yet.
     */
    public static boolean deliver(final String messageId, final String body) {
        final Context context = appContext;
        final String className = receiveService;
        if (context == null || className == null) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    TaobaoBaseIntentService service = (TaobaoBaseIntentService) Class.forName(className)
                            .getDeclaredConstructor().newInstance();
                    service.attach(context);
                    Intent intent = new Intent();
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("id", messageId);
                    intent.putExtra("body", body);
                    service.onMessage(context, intent);
                } catch (ReflectiveOperationException | ClassCastException e) {
                    Log.w(TAG, "cannot start " + className, e);
                }
            }
        });
        return true;
    }

    private static void deliverRunMessages() {
        if (runMessagesDelivered) {
            return;
        }
        runMessagesDelivered = true;
        JSONArray messages = ACCSClient.runMessages();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null || message.has("serviceId") || !message.has("body")) {
                continue;
            }
            deliver(message.optString("id", String.valueOf(i)), String.valueOf(message.opt("body")));
        }
    }

    private static void succeed(final ICallback callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
