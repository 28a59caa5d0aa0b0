/* Stand-in for the push channel SDK's global state (accs GlobalClientInfo): the application context. */
package com.taobao.accs.client;

import android.content.Context;

public class GlobalClientInfo {

    public static Context mContext;
}
