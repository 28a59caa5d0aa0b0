package hema.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.media.IMediaProvider;
import com.garroto.hippo.media.ImageInfo;
import com.garroto.hippo.media.MediaCallback;
import com.garroto.hippo.media.MediaConfig;
import com.garroto.hippo.media.MediaHelper;
import com.garroto.hippo.media.UploadCallback;
import com.garroto.hippo.media.VideoInfo;
import com.garroto.hippo.mine.userprofile.activity.PreViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The profile photo's pick, check and upload, through the media module (IMediaProvider): a pick
 * comes back to the activity as the result of its request code, the chosen files' paths under
 * "image_list"; a cancelled pick comes back as RESULT_CANCELED.
 */
public final class ProfilePhotoHelper {

    private ProfilePhotoHelper() {
    }

    /** What the picker is asked for: the business and scene names, crop mode, crop ratio, size in MB. */
    public static class PickOptions {
        public String bizName;
        public String mode;
        public String scene;
        public float aspectRatio;
        public int maxSize;
    }

    public static void startPick(final PreViewActivity activity, PickOptions options, final int requestCode) {
        IMediaProvider provider = ServiceLocator.getInstance().get(IMediaProvider.class);
        if (provider == null) {
            return;
        }
        final MediaHelper helper = provider.createHelper(activity);
        MediaConfig config = new MediaConfig(MediaConfig.Type.POP_ALBUM_OR_CAMERA);
        config.allowVideo = false;
        config.allowCrop = "crop".equals(options.mode);
        config.maxCount = 1;
        helper.pick(config, new MediaCallback() {
            @Override
            public void onImagesPicked(List<ImageInfo> images) {
                ArrayList<String> paths = new ArrayList<>();
                for (ImageInfo image : images) {
                    paths.add(image.picPath);
                }
                deliver(activity, helper, requestCode, paths.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        new Intent().putStringArrayListExtra("image_list", paths));
            }

            @Override
            public void onVideosPicked(List<VideoInfo> videos) {
                deliver(activity, helper, requestCode, Activity.RESULT_CANCELED, null);
            }

            @Override
            public void onCancel() {
                deliver(activity, helper, requestCode, Activity.RESULT_CANCELED, null);
            }
        });
    }

    /** Hands the pick to the page's onActivityResult, as a picker screen's result would come. */
    private static void deliver(PreViewActivity activity, MediaHelper helper, int requestCode, int resultCode, Intent data) {
        helper.release();
        activity.onActivityResult(requestCode, resultCode, data);
    }

    /** Checks the picked image is a readable local file and answers its file address. */
    public static void processImage(String path, DataCallback<String> callback) {
        File file = toFile(path);
        if (file == null || !file.canRead() || file.length() == 0) {
            callback.onFailure("图片处理失败");
            return;
        }
        callback.onSuccess(Uri.fromFile(file).toString());
    }

    /** Uploads the local image through the media module; the callback gets the uploaded address. */
    public static void upload(Activity activity, String path, final DataCallback<String> callback) {
        IMediaProvider provider = ServiceLocator.getInstance().get(IMediaProvider.class);
        File file = toFile(path);
        if (provider == null || file == null) {
            callback.onFailure("上传失败");
            return;
        }
        provider.upload(file.getPath(), new UploadCallback() {
            @Override
            public void onSuccess(String localUrl, String remoteUrl) {
                callback.onSuccess(remoteUrl);
            }

            @Override
            public void onFailure() {
                callback.onFailure("上传失败");
            }
        });
    }

    private static File toFile(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        return path.startsWith("file:") ? new File(Uri.parse(path).getPath()) : new File(path);
    }
}
