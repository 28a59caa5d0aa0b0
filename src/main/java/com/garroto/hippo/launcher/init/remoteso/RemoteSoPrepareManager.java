package com.garroto.hippo.launcher.init.remoteso;

import android.content.Context;

import hema.location.AppContextHolder;

/** Makes the folder that RemoteSoLoader reads the out-of-APK libraries from. */
public class RemoteSoPrepareManager {

    public boolean prepare() {
        Context context = AppContextHolder.getContext();
        return context != null && (RemoteSoLoader.folder(context).isDirectory() || RemoteSoLoader.folder(context).mkdirs());
    }
}
