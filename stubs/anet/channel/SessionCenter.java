// Stand-in for the network transport's connection pool. No connection is ever opened here (the
// stand-in gateway answers from files), so init only keeps the context.
package anet.channel;

import android.content.Context;

public class SessionCenter {
    private static volatile Context context;

    public static void init(Context value) {
        context = value;
    }
}
