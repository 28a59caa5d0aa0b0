package com.garroto.hippo.uikit.uploader;

/** Taps on the picture upload row: add, retry a failed upload, preview, remove. */
public interface ImageUploadCallback {

    void onChooseImage();

    void onError(int index, String url);

    void onPreviewImage(int index, String url);

    void onImageRemoved(String url);
}
