// Stand-in for PopLayer's trigger controller: a(activity) is the key PopLayer files a page's layers
// under (the activity's class name).
package com.alibaba.poplayer.trigger;

import android.app.Activity;

public class InternalTriggerController {

    public static String a(Activity activity) {
        return activity == null ? null : activity.getClass().getName();
    }
}
