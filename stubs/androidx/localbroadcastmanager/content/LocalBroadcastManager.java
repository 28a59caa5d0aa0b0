// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager: delivers an intent, on the main
// thread, to each receiver registered in this process whose filter matches it.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        appContext = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new LocalBroadcastManager(app != null ? app : context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            registrations.removeIf(r -> r.receiver == receiver);
        }
    }

    private List<BroadcastReceiver> matching(Intent intent) {
        List<BroadcastReceiver> result = new ArrayList<>();
        synchronized (registrations) {
            for (Registration r : registrations) {
                int match = r.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager");
                if (match >= 0 && !result.contains(r.receiver)) result.add(r.receiver);
            }
        }
        return result;
    }

    public boolean sendBroadcast(Intent intent) {
        List<BroadcastReceiver> receivers = matching(intent);
        if (receivers.isEmpty()) return false;
        // Receivers are fixed when the broadcast is sent, so one that unregisters before this post
        // runs still gets the intent; the library skips it.
        handler.post(() -> {
            for (BroadcastReceiver receiver : receivers) receiver.onReceive(appContext, intent);
        });
        return true;
    }

    /**
     * Only this intent is delivered; the library also delivers, at once, every broadcast still
     * queued by earlier sendBroadcast calls.
     */
    public void sendBroadcastSync(Intent intent) {
        for (BroadcastReceiver receiver : matching(intent)) receiver.onReceive(appContext, intent);
    }
}
