/*
 * Stand-in for the push channel SDK's client (accs ACCSClient); the push server is not rebuilt.
 * bindApp keeps the app's IAppReceiver; a message for a service id is handed to the app's own
 * service (the class the receiver maps the id to) through TaoBaseService.onData, on the main
 * thread. Messages come from a test (deliver) or from the run: the Java system property
 * retail.push.messages names a JSON file holding an array of messages; those with a "serviceId"
 * ({"serviceId": "...", "dataId": "...", "data": object or string}) are handed on once the app is
 * bound. Results use code 200 (success).
 */
package com.taobao.accs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.accs.base.TaoBaseService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSClient {

    private static final String TAG = "ACCSClient";
    private static final Map<String, ACCSClient> clients = new ConcurrentHashMap<>();
    private static volatile int environment;
    private static volatile boolean runMessagesDelivered;

    private final Context context;
    private volatile ILoginInfo loginInfo;
    private volatile IAppReceiver receiver;
    private volatile String userId;

    private ACCSClient(Context context) {
        this.context = context;
    }

    public static void setEnvironment(Context context, int env) {
        environment = env;
    }

    public static void init(Context context, AccsClientConfig config) throws AccsException {
        if (context == null || config == null) {
            throw new AccsException("context or config missing");
        }
        clients.put(config.getTag(), new ACCSClient(context.getApplicationContext()));
    }

    public static ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = tag == null ? null : clients.get(tag);
        if (client == null) {
            throw new AccsException("no client initialised for tag " + tag);
        }
        return client;
    }

    public void setLoginInfo(ILoginInfo info) {
        this.loginInfo = info;
    }

    public void bindApp(String ttid, final IAppReceiver appReceiver) {
        this.receiver = appReceiver;
        if (appReceiver == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                appReceiver.onBindApp(200);
                deliverRunMessages();
            }
        });
    }

    public void bindUser(final String user) {
        this.userId = user;
        final IAppReceiver r = receiver;
        if (r != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    r.onBindUser(user, 200);
                }
            });
        }
    }

    public void unbindUser() {
        this.userId = null;
        final IAppReceiver r = receiver;
        if (r != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    r.onUnbindUser(200);
                }
            });
        }
    }

    /**
     * Hands a message to the app's service for serviceId, as the push server would. Returns false
     * when the app has not bound or maps no service to the id.
     */
    public boolean deliver(final String serviceId, final String dataId, final byte[] data) {
        IAppReceiver r = receiver;
        final String className = r == null ? null : r.getService(serviceId);
        if (className == null) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    TaoBaseService service = (TaoBaseService) Class.forName(className).getDeclaredConstructor().newInstance();
                    service.attach(context);
                    service.onData(serviceId, userId, dataId, data, new TaoBaseService.ExtraInfo());
                } catch (ReflectiveOperationException | ClassCastException e) {
                    Log.w(TAG, "cannot start " + className, e);
                }
            }
        });
        return true;
    }

    private void deliverRunMessages() {
        if (runMessagesDelivered) {
            return;
        }
        runMessagesDelivered = true;
        JSONArray messages = runMessages();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null || !message.has("serviceId")) {
                continue;
            }
            Object data = message.opt("data");
            String text = data == null ? "" : data.toString();
            deliver(message.optString("serviceId"), message.optString("dataId", String.valueOf(i)),
                    text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The messages of the file the retail.push.messages property names; empty without one. */
    public static JSONArray runMessages() {
        String path = System.getProperty("retail.push.messages");
        if (path == null || path.isEmpty()) {
            return new JSONArray();
        }
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
            return text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
        } catch (Exception e) {
            Log.w(TAG, "cannot read push messages from " + path, e);
            return new JSONArray();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
