/* Stand-in for the push channel SDK's logger switch (accs ALog). */
package com.taobao.accs.utl;

public class ALog {

    private static volatile boolean useTlog;

    public static void setUseTlog(boolean value) {
        useTlog = value;
    }
}
