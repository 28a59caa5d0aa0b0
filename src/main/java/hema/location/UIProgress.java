package hema.location;

/**
 * Shows the progress of the update package's download.
 */
public interface UIProgress {

    void onProgress(int percent);

    void onFinish(String message);

    void onError(String message);
}
