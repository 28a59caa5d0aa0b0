/*
 * Native libraries are named through Builder and loaded with System.load from the remote_so folder
 * under the app's files directory. isReady checks that every named file exists, and load loads
 * nothing unless all of them do. loadAsync runs load on the calling thread and calls back only
 * after it succeeds.
 */
package com.garroto.hippo.launcher.init.remoteso;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import hema.location.AppContextHolder;

/**
 * Native libraries kept out of the APK: each is looked for in the app's folder files/remote_so (see
 * RemoteSoPrepareManager); a library not there yet is not loaded.
 */
public class RemoteSoLoader {

    public interface RemoteSoLoadListener {
        void onLoaded();
    }

    private final String nick;
    private final List<String> soNames;

    private RemoteSoLoader(String nick, List<String> soNames) {
        this.nick = nick;
        this.soNames = soNames;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns a new Builder on each call, just as newBuilder does.
     */
    public static Builder getInstance() {
        return new Builder();
    }

    /**
     * Package-visible, so RemoteSoPrepareManager creates the same folder this class reads from.
     */
    static File folder(Context context) {
        return new File(context.getFilesDir(), "remote_so");
    }

    private List<File> files() {
        List<File> files = new ArrayList<>();
        Context context = AppContextHolder.getContext();
        // Without an app context the list stays empty, which isReady treats as not ready.
        if (context != null) {
            for (String name : soNames) {
                files.add(new File(folder(context), name));
            }
        }
        return files;
    }

    public boolean isReady() {
        List<File> files = files();
        if (files.isEmpty()) {
            return false;
        }
        for (File file : files) {
            if (!file.isFile()) {
                return false;
            }
        }
        return true;
    }

    public boolean load() {
        if (!isReady()) {
            return false;
        }
        for (File file : files()) {
            // Libraries load in the order their names were added; an UnsatisfiedLinkError from
            // System.load propagates to the caller.
            System.load(file.getAbsolutePath());
        }
        return true;
    }

    /** Loads and tells the listener when the libraries are there; otherwise waits for none. */
    public void loadAsync(RemoteSoLoadListener listener) {
        // The listener is never called when load returns false.
        if (load() && listener != null) {
            listener.onLoaded();
        }
    }

    public String getNick() {
        return nick;
    }

    public static class Builder {
        private String nick;
        private final List<String> soNames = new ArrayList<>();

        public Builder setNick(String nick) {
            this.nick = nick;
            return this;
        }

        /**
         * module and setNick set the same field, so the last call wins.
         */
        public Builder module(String module) {
            return setNick(module);
        }

        /**
         * Adds to the list rather than replacing it, so repeated calls add more libraries.
         */
        public Builder setSoName(String soName) {
            return addSo(soName);
        }

        public Builder addSo(String soName) {
            soNames.add(soName);
            return this;
        }

        public RemoteSoLoader build() {
            // The names are copied, so later builder calls don't change a loader that is already
            // built.
            return new RemoteSoLoader(nick, new ArrayList<>(soNames));
        }
    }
}
