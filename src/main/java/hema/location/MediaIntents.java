/*
 * Builds and launches the system intents for picking from the album, taking a photo and recording
 * a video, from either an Activity or a Fragment. The public capture entry points pass one host
 * and null for the other to private helpers. Those helpers ask PermissionHelper for the runtime
 * permission they need, start the intent only in onGranted, and show a toast on denial. Album
 * picking narrows MIME types from the GalleryConfig; below API 32 it asks for storage permission
 * first, but only on the two listed brands. Results return through the host's onActivityResult
 * with the given request code.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hepai.gallery.config.GalleryConfig;
import com.garroto.hippo.media.permission.PermissionHelper;
import com.garroto.hippo.uikit.dialog.DialogToast;

import java.io.File;

/**
 * 相册、图库、照相机intent工具类
 */
public class MediaIntents {

    /**
     * When set, each method forwards its call here through ipc$dispatch and skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * 跳转相册或图库
     *
     * @param activityOrFragment Activity实例 or Fragment实例
     * @param requestCode        上报code
     * @param config             配置
     */
    public static void pickFromAlbum(Object activityOrFragment, int requestCode, GalleryConfig config) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("430ce585", new Object[]{activityOrFragment, new Integer(requestCode), config});
            return;
        }
        // Uses ACTION_PICK over external image content; the extras below decide which MIME types
        // the picker lists.
        Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Picture-only or video-only also sets the intent type; for mixed content only
        // EXTRA_MIME_TYPES is set, listing both.
        if (config.isOnlyPicture()) {
            albumIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
            albumIntent.setType("image/*");
        } else if (config.isOnlyVideo()) {
            albumIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*"});
            albumIntent.setType("video/*");
        } else {
            albumIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        // Asks for multiple selection only when more than one picture may be picked, e.g. a
        // getMaxPicCount() of 9 but not of 1.
        if (config.getMaxPicCount() > 1) {
            albumIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        //申请存储权限，runtime
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S_V2) {
            if (Build.BRAND.equalsIgnoreCase("SMARTISAN") || Build.BRAND.equalsIgnoreCase("deltainno")) {
                // A host that is not an Activity is treated as a Fragment, and its context is used
                // for the permission request.
                Context ctx = activityOrFragment instanceof Activity ? (Activity) activityOrFragment : ((Fragment) activityOrFragment).getContext();
                PermissionHelper.requestStoragePermission(ctx, new PermissionHelper.PermissionCallback() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public String getRationale(String title) {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 instanceof IpChange) {
                            return (String) ipChange2.ipc$dispatch("9f352ae", new Object[]{this, title});
                        }
                        // The rationale is "用于" followed by the configured scene, or null when no
                        // scene is set; the capture helpers repeat this logic.
                        if (config.permissionScene != null) {
                            return "用于" + config.permissionScene;
                        }
                        return null;
                    }

                    @Override
                    public void onGranted() {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 instanceof IpChange) {
                            ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                        } else {
                            // The album opens only after the grant, from the same host and with
                            // the same request code as the direct path.
                            if (activityOrFragment instanceof Activity) {
                                ((Activity) activityOrFragment).startActivityForResult(albumIntent, requestCode);
                            } else {
                                ((Fragment) activityOrFragment).startActivityForResult(albumIntent, requestCode);
                            }
                        }
                    }

                    @Override
                    public void onDenied(String content) {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 instanceof IpChange) {
                            ipChange2.ipc$dispatch("3dd7e573", new Object[]{this, content});
                        } else {
                            // On denial only a toast is shown; nothing is launched, so the host
                            // gets no activity result.
                            DialogToast.show("您还没开启存储权限，请先前往系统设置开启存储权限");
                        }
                    }
                });
                // Returns so the direct launch below does not also run while the permission
                // request is pending.
                return;
            }
        }
        // Any argument that is not an Activity is cast to Fragment, so callers must pass one of
        // these two types.
        if (activityOrFragment instanceof Activity) {
            ((Activity) activityOrFragment).startActivityForResult(albumIntent, requestCode);
        } else {
            ((Fragment) activityOrFragment).startActivityForResult(albumIntent, requestCode);
        }
    }

    public static void takePhotoFromActivity(Activity activity, int requestCode, GalleryConfig config) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7f591efb", new Object[]{activity, new Integer(requestCode), config});
        } else {
            // Passes null for the fragment so captureImage uses the activity; the fragment
            // overload does the reverse.
            captureImage(activity, null, requestCode, config);
        }
    }

    public static void takePhotoFromFragment(Fragment fragment, int requestCode, GalleryConfig config) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("598bc8a1", new Object[]{fragment, new Integer(requestCode), config});
        } else {
            captureImage(null, fragment, requestCode, config);
        }
    }


    public static void recordVideoFromActivity(Activity activity, int requestCode, GalleryConfig config) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("26d4f8bc", new Object[]{activity, new Integer(requestCode), config});
        } else {
            // Same split as the photo entry points, handed to captureVideo.
            captureVideo(activity, null, requestCode, config);
        }
    }

    public static void recordVideoFromFragment(Fragment fragment, int requestCode, GalleryConfig config) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3f372522", new Object[]{fragment, new Integer(requestCode), config});
        } else {
            captureVideo(null, fragment, requestCode, config);
        }
    }

    /**
     * 拍视频，runtime权限申请
     *
     * @param activity    activity实例
     * @param fragment    fragment实例
     * @param requestCode 上报code
     * @param config      配置
     */
    private static void captureVideo(Activity activity, Fragment fragment, int requestCode, GalleryConfig config) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ed839bf3", new Object[]{activity, fragment, new Integer(requestCode), config});
        } else if (activity != null || fragment != null) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Passes maxRecordSeconds as the recording time limit, which this extra takes in
            // seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.maxRecordSeconds);
            // The intent is built before the permission request, so onGranted only has to start it
            // from whichever host was given.
            PermissionHelper.requestVideoPermission(activity != null ? activity : fragment.getContext(), new PermissionHelper.PermissionCallback() {
                public static transient volatile IpChange $ipChange;

                @Override
                public String getRationale(String title) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        return (String) ipChange2.ipc$dispatch("9f352ae", new Object[]{this, title});
                    }
                    if (config.permissionScene != null) {
                        return "用于" + config.permissionScene;
                    }
                    return null;
                }

                @Override
                public void onGranted() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                    } else {
                        if (activity != null) {
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            fragment.startActivityForResult(intent, requestCode);
                        }
                    }
                }

                @Override
                public void onDenied(String s) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("3dd7e573", new Object[]{this, s});
                    } else {
                        DialogToast.show("您还没开启相机权限，请先前往系统设置开启相机权限");
                    }
                }
            });
        }
    }

    /**
     * 拍照，runtime权限申请，文件路径
     *
     * @param activity    调用方
     * @param requestCode 上报code
     * @param config      配置
     */
    private static void captureImage(Activity activity, Fragment fragment, int requestCode, GalleryConfig config) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a70031b4", new Object[]{activity, fragment, new Integer(requestCode), config});
        } else {
            // Returns early with no host, before the temporary file is resolved or deleted.
            if (activity == null && fragment == null) {
                return;
            }
            // Every capture writes to the same fixed file under the "camera" segment of appDirs,
            // named "tackPicTemp" with ".jpg".
            File picFile = StorageDirs.appDirs().addPath("camera").setFileName("tackPicTemp").setJpgExtension().toFile();
            // A file left from an earlier capture is removed before the camera is asked to write
            // there again.
            if (picFile.exists()) {
                picFile.delete();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Camera permission is requested with the activity, or else with the fragment's
            // context.
            PermissionHelper.requestCameraPermission(activity != null ? activity : fragment.getContext(), new PermissionHelper.PermissionCallback() {
                public static transient volatile IpChange $ipChange;

                @Override
                public String getRationale(String title) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        return (String) ipChange2.ipc$dispatch("9f352ae", new Object[]{this, title});
                    }
                    if (config.permissionScene != null) {
                        return "用于" + config.permissionScene;
                    }
                    return null;
                }

                @Override
                public void onGranted() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                    } else {
                        Uri imageUri;
                        if (activity != null) {
                            // The authority is the package name plus ".interactProvider";
                            // FileProvider.getUriForFile throws IllegalArgumentException when no
                            // matching provider covers picFile's directory.
                            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".interactProvider", picFile);
                        } else {
                            imageUri = FileProvider.getUriForFile(fragment.getContext(), fragment.getContext().getPackageName() + ".interactProvider", picFile);
                        }
                        // With EXTRA_OUTPUT set, the camera app writes the full image to this URI
                        // instead of returning it in the result intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        if (activity != null) {
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            fragment.startActivityForResult(intent, requestCode);
                        }
                    }
                }

                @Override
                public void onDenied(String s) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("3dd7e573", new Object[]{this, s});
                    } else {
                        DialogToast.show("您还没开启相机权限，请先前往系统设置开启相机权限");
                    }
                }
            });
        }
    }
}
