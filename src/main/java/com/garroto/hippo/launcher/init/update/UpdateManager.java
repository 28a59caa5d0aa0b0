package com.garroto.hippo.launcher.init.update;

import android.app.Application;

import hema.location.HMStartUpdateLib;

public class UpdateManager extends com.taobao.update.a_2 {

    public UpdateManager(Application application) {
        super(application);
    }

    /**
     * Besides the update SDK's own set-up, hands the app's update dialogs to its update library and
     * checks the publishing service for a new package.
     */
    @Override
    public void init() {
        super.init();
        HMStartUpdateLib.init(new UpdateConfirmImpl(), new UpdateProgressImpl());
        EmasUpdateHelper.getInstance().checkUpdate(false);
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
