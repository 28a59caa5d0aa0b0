// Stand-in for the app-update SDK's updater (obfuscated name kept as callers spell it), which the
// app extends. There is no update server here: init and checkTargetUpdate find no update.
// v lists the activity class names on which no update prompt is shown.
package com.taobao.update;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public static List<String> v = new ArrayList<>();
    protected final Application application;

    public a_2(Application application) {
        this.application = application;
    }

    public void init() {
    }

    public void checkTargetUpdate() {
    }
}
