package hema.location;

import android.app.Application;

import java.io.File;

/** The app's file downloader: files go under the app's cache folder "download". */
public final class DownloaderManager {

    private static boolean setup;
    private static File folder;

    private DownloaderManager() {
    }

    public static void setup() {
        setup = true;
    }

    public static void init(Application application) {
        if (setup && application != null) {
            folder = new File(application.getCacheDir(), "download");
            folder.mkdirs();
        }
    }

    public static File getFolder() {
        return folder;
    }
}
