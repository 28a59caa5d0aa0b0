// Stand-in for Ultron's requester settings: r turns on signed-in requests; a(activity, nick, user id)
// keeps who is signed in for the requests the data model sends.
package com.taobao.android.ultron.datamodel.imp;

import android.app.Activity;

public class DMRequester {

    public static boolean r;
    private static volatile String nick;
    private static volatile String userId;

    public static void a(Activity activity, String userNick, String uid) {
        nick = userNick;
        userId = uid;
    }
}
