package com.garroto.hippo.media;

import android.app.Activity;

import java.util.List;

/**
 * The media module's service (found through the service locator): a picker helper bound to an
 * activity, the preview of chosen pictures, and the upload of a local file.
 */
public interface IMediaProvider {

    MediaHelper createHelper(Activity activity);

    /** Shows the chosen pictures, opened at the one tapped (path). */
    void openPicker(Activity activity, List<String> imageUrls, String path);

    void upload(String path, UploadCallback callback);
}
