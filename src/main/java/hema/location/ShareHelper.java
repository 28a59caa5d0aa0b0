/*
 * Saves a share's picture to the device and reports the outcome through ShareCallback. The public
 * save methods differ only in whether a confirmation dialog follows the save. All of them reach
 * the five-argument saveShareImage, which asks for storage permission and then either saves the
 * bitmap directly or downloads the poster or image URL. URL downloads and the no-image case report
 * back through onImageSaved as a path string: handleSavedImage treats an empty path as failure,
 * and otherwise reports success at once or after the dialog's confirm button. Every method except
 * shareDirect runs its own body only while the static $ipChange is null; otherwise it forwards the
 * call to ipc$dispatch.
 */
package hema.location;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.core.ShareParams;
import com.garroto.hippo.share.impl.ushare.platforms.utils.ImageUrlUtils;
import com.garroto.hippo.share.utils.ImageSaveUtils;

public class ShareHelper {

    /**
     * Null by default. Each method reads it first, and when it is set, boxes its arguments
     * (booleans wrapped in Boolean) into an Object array and passes them to ipc$dispatch instead
     * of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Saves a picture from a URL. With $ipChange unset it goes to downloadImage, whose success and
     * error paths both end in onImageSaved, so shareCallback is always answered from there.
     */
    public static void saveImage(Context context, IPlatform.Name name, String imageUrl, boolean showDialog, ShareCallback shareCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            downloadImage(context, name, imageUrl, showDialog, shareCallback);
        } else {
            ipChange.ipc$dispatch("29845f7b", new Object[]{context, name, imageUrl, new Boolean(showDialog), shareCallback});
        }
    }

    /**
     * Receives the outcome of a save as a path string. An empty string is the failure signal used
     * by both the download error path and the case where there is no image at all.
     */
    public static void onImageSaved(Context context, IPlatform.Name name, String imagePath, boolean showDialog, ShareCallback shareCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            handleSavedImage(context, name, imagePath, showDialog, shareCallback);
        } else {
            ipChange.ipc$dispatch("2d0c027c", new Object[]{context, name, imagePath, new Boolean(showDialog), shareCallback});
        }
    }

    /** The save channel: the share's picture is saved at once, without the dialog. */
    public static void shareDirect(Context context, ShareParams shareParams, IPlatform.Name name, ShareCallback shareCallback) {
        saveShareImage(context, shareParams, name, shareCallback);
    }

    /**
     * Passes showDialog false, so a successful URL save reports onSuccess straight away with no
     * user step.
     */
    public static void saveShareImage(Context context, ShareParams shareParams, IPlatform.Name name, ShareCallback shareCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            saveShareImage(context, shareParams, name, false, shareCallback);
        } else {
            ipChange.ipc$dispatch("412a2b6a", new Object[]{context, shareParams, name, shareCallback});
        }
    }

    /**
     * Passes showDialog true: after a URL image is saved, the user must press the dialog's confirm
     * button before onSuccess fires.
     */
    public static void saveShareImageWithDialog(Context context, ShareParams shareParams, IPlatform.Name name, ShareCallback shareCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            saveShareImage(context, shareParams, name, true, shareCallback);
        } else {
            ipChange.ipc$dispatch("24e91b6b", new Object[]{context, shareParams, name, shareCallback});
        }
    }

    /**
     * Nothing is saved until storage permission is requested. A permission error becomes
     * shareCallback.onFailed, and no image source is looked at in that case.
     */
    public static void saveShareImage(Context context, ShareParams shareParams, IPlatform.Name name, boolean showDialog, ShareCallback shareCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ImageSaveUtils.requestStoragePermission(context, new DataCallback<Boolean>() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onSuccess(Boolean result) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // Prefer an already rendered bitmap, then the poster, then the plain image
                        if (shareParams.imageBitmap != null) {
                            // The bitmap path hands shareCallback to saveBitmap directly, so
                            // showDialog and handleSavedImage play no part in it.
                            ImageSaveUtils.saveBitmap(context, shareParams.imageBitmap, shareCallback);
                            return;
                        }
                        if (!TextUtils.isEmpty(shareParams.posterUrl)) {
                            ShareHelper.saveImage(context, name, shareParams.posterUrl, showDialog, shareCallback);
                            return;
                        }
                        if (!TextUtils.isEmpty(shareParams.imageUrl)) {
                            ShareHelper.saveImage(context, name, shareParams.imageUrl, showDialog, shareCallback);
                            return;
                        } else {
                            // Neither a bitmap nor a URL is present; the empty path makes
                            // handleSavedImage call onFailed.
                            ShareHelper.onImageSaved(context, name, "", showDialog, shareCallback);
                            return;
                        }
                    }
                    ipChange2.ipc$dispatch("ba62f9e5", new Object[]{this, result});
                }

                @Override
                public void onError(String error) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        shareCallback.onFailed();
                    } else {
                        ipChange2.ipc$dispatch("3dd7e573", new Object[]{this, error});
                    }
                }
            });
        } else {
            ipChange.ipc$dispatch("4abcaa8e", new Object[]{context, shareParams, name, new Boolean(showDialog), shareCallback});
        }
    }

    /**
     * The URL first goes through formatImageUrl. The downloaded file's Uri path is forwarded on
     * success, and a download error is mapped to an empty path rather than calling onFailed here,
     * so both outcomes take the same route through onImageSaved.
     */
    private static void downloadImage(final Context context, final IPlatform.Name name, String imageUrl, final boolean showDialog, final ShareCallback shareCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ImageSaveUtils.downloadImage(context, ImageUrlUtils.formatImageUrl(imageUrl), new DataCallback<Uri>() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onSuccess(Uri uri) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // If getPath gives an empty or null path, the TextUtils.isEmpty check in
                        // handleSavedImage treats the save as failed.
                        ShareHelper.onImageSaved(context, name, uri.getPath(), showDialog, shareCallback);
                    } else {
                        ipChange2.ipc$dispatch("b1a285df", new Object[]{this, uri});
                    }
                }

                @Override
                public void onError(String error) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        ShareHelper.onImageSaved(context, name, "", showDialog, shareCallback);
                    } else {
                        ipChange2.ipc$dispatch("3dd7e573", new Object[]{this, error});
                    }
                }
            });
        } else {
            ipChange.ipc$dispatch("3093a57d", new Object[]{context, name, imageUrl, new Boolean(showDialog), shareCallback});
        }
    }

    /**
     * Example: path "/a.jpg" with showDialog false gives onSuccess; the same path with showDialog
     * true shows the dialog and defers the callback; "" gives onFailed whatever showDialog is.
     */
    private static void handleSavedImage(Context context, IPlatform.Name name, String imagePath, boolean showDialog, ShareCallback shareCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // An empty path means saving failed
            if (TextUtils.isEmpty(imagePath)) {
                shareCallback.onFailed();
            } else if (!showDialog) {
                shareCallback.onSuccess();
            } else {
                showSaveDialog(context, name, shareCallback);
            }
        } else {
            ipChange.ipc$dispatch("341b487e", new Object[]{context, name, imagePath, new Boolean(showDialog), shareCallback});
        }
    }

    /**
     * The text handed to ShareDialog is the WEIXIN platform label only when name is WEIXIN; any
     * other name passes an empty string.
     */
    private static void showSaveDialog(final Context context, IPlatform.Name name, final ShareCallback shareCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String string = "";
            if (name == IPlatform.Name.WEIXIN) {
                string = context.getString(R.string.share_platform_name_wechat);
            }
            ShareDialog shareDialog = new ShareDialog(context, string);
            // Only the confirm button reports onSuccess. This listener is the one place a dialog
            // save completes, and nothing here reports a failure or a dismissal.
            shareDialog.setOnConfirmClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        shareCallback.onSuccess();
                    } else {
                        ipChange2.ipc$dispatch("8dfcefe2", new Object[]{this, view});
                    }
                }
            });
            shareDialog.show();
        } else {
            ipChange.ipc$dispatch("f6f91dd3", new Object[]{context, name, shareCallback});
        }
    }

    /**
     * On the URL and no-image paths, onFailed comes from a permission error or an empty path, and
     * onSuccess from a non-empty path, delayed until confirm when the dialog is used.
     */
    public interface ShareCallback {
        void onSuccess();

        void onFailed();
    }
}
