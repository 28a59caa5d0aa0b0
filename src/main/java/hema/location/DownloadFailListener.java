package hema.location;

/** Told when the view engine's template downloads end, with the templates that failed. */
public interface DownloadFailListener {
    void onFinished(DownloadResult result);
}
