/*
 * Chooses whether to compress a file and which upload kind (bizType) to use, then gives an
 * UploadTask and a listener to the UploadManager from UploadManagerProvider. The listener turns
 * manager events into UploadCallback calls and MediaMonitor success or failure records. It also
 * drives each task's timeout timer: start, pending, queued and progress events restart it, pause
 * stops it, and success, error and cancel release it. When the timer fires, the task cancels
 * itself through cancelUpload.
 */
package hema.location;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.garroto.hippo.media.UploadCallback;
import com.garroto.hippo.media.UploadHandle;
import com.garroto.hippo.media.compress.ImageCompressor;
import com.garroto.hippo.media.monitor.MediaMonitor;
import com.garroto.hippo.media.monitor.MonitorType;
import com.garroto.hippo.media.util.DeviceInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 媒体上传类
 */
public class MediaUploader {
    private static final String TAG = "dtd";

    /**
     * 放弃已经在队列中等待上传的任务
     *
     * @return true 取消成功， false 取消失败
     */
    public static boolean cancelUpload(UploadRequest uploadRequest) {
        // A null request returns false; otherwise the result is whatever the manager's cancel
        // returns.
        return removeTask(uploadRequest);
    }

    /**
     * 以临时文件方式上传，不主动压缩
     *
     * @param filePath        媒体文件的路径
     * @param timeoutInMillis 上传的超时时间
     * @param uploadCallback  回调
     */
    public static UploadHandle uploadMedia(String filePath, Long timeoutInMillis, UploadCallback
            uploadCallback) {
        // The boxed timeout is unboxed for the long overload, so it must not be null; isTemp true
        // selects bizType 3.
        return uploadMediaWithOptions(filePath, false, true, timeoutInMillis, uploadCallback);
    }

    /**
     * 上传文件，不主动压缩
     *
     * @param filePath       媒体文件的路径
     * @param uploadCallback 回调
     */
    public static UploadHandle uploadMedia(String filePath, UploadCallback uploadCallback) {
        // Uses bizType 1 with the 60000 ms default timeout.
        return uploadMediaWithOptions(filePath, false, false, uploadCallback);
    }

    /**
     * 上传文件接口
     *
     * @param filePath      文件路径
     * @param compress      是否压缩
     * @param isTemp        是否作为临时文件上传
     * @param uploadCallback 回调
     */
    public static UploadHandle uploadMediaWithOptions(String filePath, boolean compress, boolean isTemp, UploadCallback uploadCallback) {
        return uploadMediaWithOptions(filePath, compress, isTemp, 60000, uploadCallback);
    }

    /**
     * 上传文件接口，带客户端超时时间
     *
     * @param filePath        文件路径
     * @param compress        是否压缩
     * @param isTemp          是否作为临时文件上传
     * @param timeoutInMillis 上传的超时时间
     * @param uploadCallback  回调
     */
    public static UploadHandle uploadMediaWithOptions(String filePath, boolean compress, boolean isTemp, long timeoutInMillis, UploadCallback uploadCallback) {
        long fileSize = DeviceInfo.getFileSize(filePath);
        String mimeType = DeviceInfo.getMimeType(filePath);
        // Uncompressible types are never compressed even when requested, while other files over 5
        // MiB (5,242,880 bytes) are always compressed; for example a 6 MB JPEG passed with
        // compress false still gets compressed.
        if (DeviceInfo.isUncompressibleType(mimeType)) {
            compress = false;
        } else {
            if (fileSize > 5 * 1024 * 1024) {
                compress = true;
            }
        }
        String comFilePath = filePath;
        if (compress) {
            // The compressor runs at quality 80, and the path it returns is the one uploaded
            // instead of the original.
            comFilePath = ImageCompressor.compress(filePath, 80);
        }
        // Temp uploads use bizType 3, all others from this method use 1.
        return startUpload(isTemp ? 3 : 1, comFilePath, timeoutInMillis, uploadCallback);
    }

    /**
     * 上传媒体文件，必须在子线程中调用
     */
    @WorkerThread
    public static UploadHandle uploadMediaSync(String filePath, UploadCallback uploadCallback) {
        return uploadMediaSync(filePath, false, uploadCallback);
    }

    /**
     * 上传媒体文件，必须在子线程中调用
     */
    @WorkerThread
    public static UploadHandle uploadMediaSync(String filePath, boolean compress, UploadCallback uploadCallback) {
        return uploadMediaSync(filePath, compress, 60000, uploadCallback);
    }

    /**
     * 上传媒体文件，必须在子线程中调用；文件不做压缩，compress 参数未被使用
     */
    @WorkerThread
    public static UploadHandle uploadMediaSync(String filePath, boolean compress, long timeoutInMillis, UploadCallback uploadCallback) {
        DeviceInfo.getFileSize(filePath);
        String comFilePath = filePath;
        // Synchronous uploads always go out as bizType 2.
        return startUpload(2, comFilePath, timeoutInMillis, uploadCallback);
    }

    /**
     * bizType：1 普通上传，2 同步接口上传，3 临时文件上传
     */
    private static UploadHandle startUpload(int bizType, String filePath, Long timeoutMillis, final UploadCallback
            uploadCallback) {
        // Returns null without any callback when the file is missing or no callback was given, so
        // callers must check the returned handle.
        if (!DeviceInfo.fileExists(filePath) || uploadCallback == null) {
            return null;
        }
        final UploadListener uploadListener = new UploadListener() {
            @Override
            public void onStart(UploadRequest request) {
                // Each waiting or active stage restarts the timeout, so the limit measures time
                // without activity rather than total upload time.
                if (request instanceof UploadTask) {
                    ((UploadTask) request).resetTimer();
                }
            }

            @Override
            public void onPending(UploadRequest request) {
                if (request instanceof UploadTask) {
                    ((UploadTask) request).resetTimer();
                }
            }

            @Override
            public void onQueued(UploadRequest request) {
                if (request instanceof UploadTask) {
                    ((UploadTask) request).resetTimer();
                }
            }

            @Override
            public void onPause(UploadRequest request) {
                // Stopping the timer keeps a paused task from being cancelled by timeout; the next
                // start or queued event re-arms it.
                if (request instanceof UploadTask) {
                    ((UploadTask) request).cancelTimer();
                }
            }

            @Override
            public void onSuccess(UploadRequest request, UploadResponse response) {
                // Releasing first drops the timer and handler, so a timeout can no longer fire a
                // cancel after completion.
                if (request instanceof UploadTask) {
                    ((UploadTask) request).release();
                }
                if (response != null) {
                    // Only bizTypes 1 and 2 record a success metric; bizType 3 records none.
                    if (bizType == 1) {
                        MediaMonitor.commitSuccess(MonitorType.IMAGE_UPLOAD);
                    } else if (bizType == 2) {
                        MediaMonitor.commitSuccess(MonitorType.VIDEO_UPLOAD);
                    }
                    String fileKey = "";
                    try {
                        String resultStr = response.getResult();
                        if (!TextUtils.isEmpty(resultStr)) {
                            // optString yields an empty string when the key is absent, which sends
                            // the lookup on to the response header.
                            fileKey = new JSONObject(resultStr).optString("mediaCloudFileId");
                        }
                        if (TextUtils.isEmpty(fileKey)) {
                            if (response.getHeaders() != null) {
                                // The header lookup can return null, so the key passed to
                                // onSuccess may be empty or null; any parse exception is swallowed
                                // and keeps whatever key was found so far.
                                fileKey = response.getHeaders().get("x-arup-file-id");
                            }
                        }
                    } catch (Exception e) {
                    }
                    String suffix = response.getFileUrl();
                    // The file URL from the response is passed as the second argument.
                    uploadCallback.onSuccess(fileKey, suffix);
                } else {
                    // With a null response a failure is recorded and the failure callback fires.
                    failUpload(bizType, "null result", uploadCallback);
                }
            }

            @Override
            public void onError(UploadRequest request, UploadError error) {
                // The failure is recorded and reported before the task is released.
                failUpload(bizType, error.message, uploadCallback);
                if (request instanceof UploadTask) {
                    ((UploadTask) request).release();
                }
            }

            @Override
            public void onCancel(UploadRequest request) {
                // A cancel, including one caused by the timeout, reports onFailure but records no
                // monitor failure.
                uploadCallback.onFailure();
                if (request instanceof UploadTask) {
                    ((UploadTask) request).release();
                }
            }

            @Override
            public void onProgress(UploadRequest request, int currentProgress) {
                // Progress is forwarded first, then the timeout is pushed back.
                uploadCallback.onProgress(currentProgress);
                if (request instanceof UploadTask) {
                    ((UploadTask) request).resetTimer();
                }
            }
        };
        // The main-looper handler goes to the manager with the listener; each task's timer also
        // runs on the main looper.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        UploadManager uploadManager = UploadManagerProvider.get();
        // Without a manager, no task is created and null is returned.
        if (uploadManager == null) {
            return null;
        }
        UploadRequest uploadRequest = new UploadTask(bizType, filePath, timeoutMillis);
        uploadManager.upload(uploadRequest, uploadListener, uiHandler);
        return new UploadHandle() {
        };
    }

    /** Records the failure (as image for bizType 1, as video for 2 and 3), then calls onFailure. */
    private static void failUpload(int bizType, String message, UploadCallback uploadCallback) {
        if (bizType == 1) {
            MediaMonitor.commitFail(MonitorType.IMAGE_UPLOAD, message);
        } else {
            MediaMonitor.commitFail(MonitorType.VIDEO_UPLOAD, message);
        }
        uploadCallback.onFailure();
    }

    private static boolean removeTask(UploadRequest uploadRequest) {
        // A null request cannot be cancelled and yields false.
        if (uploadRequest == null) {
            return false;
        }
        return UploadManagerProvider.get().cancel(uploadRequest);
    }

    /**
     * Describes one upload to the manager and owns a main-looper timeout that cancels the upload
     * if it is not re-armed within timeoutMillis.
     */
    public static class UploadTask implements UploadRequest {
        private int bizType;
        private String filePath;
        private long timeoutMillis = 60000;
        private Handler handler;
        private Runnable timeoutRunnable;

        public UploadTask(int bizType, String filePath, long timeoutMillis) {
            // Zero or negative timeouts fall back to 60000 ms; for example -1 becomes a 60-second
            // limit.
            this.timeoutMillis = timeoutMillis <= 0 ? 60000 : timeoutMillis;
            this.handler = new Handler(Looper.getMainLooper());
            // 超时后取消上传任务
            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    cancelUpload(UploadTask.this);
                }
            };
            this.bizType = bizType;
            this.filePath = filePath;
        }

        public void resetTimer() {
            // The null checks make this a no-op after release.
            if (handler != null && timeoutRunnable != null) {
                // Removing before posting keeps at most one pending timeout; with progress every
                // second and a 60 s limit, the deadline keeps moving 60 s ahead.
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, timeoutMillis);
            }
        }

        public void cancelTimer() {
            if (handler != null && timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
        }

        public void release() {
            // After release, resetTimer and cancelTimer become no-ops, so late events cannot
            // re-arm the timer.
            cancelTimer();
            timeoutRunnable = null;
            handler = null;
        }

        @Override
        @NonNull
        public String getBizType() {
            // Maps bizTypes 1, 2 and 3 to their upload type names; any other value yields an empty
            // string.
            if (bizType == 1) {
                return "hema";
            } else if (bizType == 2) {
                return "wantu_hema";
            } else if (bizType == 3) {
                return "hema_temp_file";
            }
            return "";
        }

        @Override
        @NonNull
        public String getFilePath() {
            return filePath;
        }

        @Override
        @NonNull
        public String getMimeType() {
            // Only bizType 1 is declared image/jpeg; bizTypes 2 and 3 are declared video/mp4
            // whatever the file actually contains.
            if (bizType == 1) {
                return "image/jpeg";
            }
            return "video/mp4";
        }

        @Override
        @Nullable
        public Map<String, String> getHeaders() {
            // Returning null means the task adds no headers of its own.
            return null;
        }
    }
}
