package com.garroto.hippo.launcher.init.update;

import android.app.Application;

public class UpdateManager extends com.taobao.update.a_2 {

    public UpdateManager(Application application) {
        super(application);
    }

    /**
     * Static and shared. If set, UpdateConfirmImpl calls onPrepared just before a download prompt
     * is shown.
     */
    public static UpdateCallback callback;

    public interface UpdateCallback {

        void onPrepared();
    }
}
