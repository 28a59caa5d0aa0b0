/*
 * A listener for an upload's outcome; its progress and failure methods do nothing unless
 * overridden.
 */
package com.garroto.hippo.media;

/**
 * 上传回调：进度、成功（本地地址与上传后的地址）、失败。
 */
public interface UploadCallback {

    void onSuccess(String localUrl, String remoteUrl);

    default void onProgress(int progress) {
    }

    default void onFailure() {
    }
}
