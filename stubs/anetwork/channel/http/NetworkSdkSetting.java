// Stand-in for the network transport's setup. The stand-in transport opens no connection, so
// init only keeps the context.
package anetwork.channel.http;

import android.content.Context;

public class NetworkSdkSetting {
    private static volatile Context context;

    public static void init(Context value) {
        context = value;
    }
}
