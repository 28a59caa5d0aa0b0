package com.garroto.hippo.mine.userprofile.activity;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import hema.location.ProfilePhotoHelper;
import com.garroto.hippo.base.DataCallback;

/**
 * Callback for the image processing step in cover mode; on success it starts the upload of the
 * picked image.
 */
public class PreViewActivity$5 implements DataCallback<String> {
    
    public static transient volatile IpChange $ipChange;

    /**
     * The image picked in onActivityResult.
     */
    public final String url;

    public final PreViewActivity activity;

    public PreViewActivity$5(PreViewActivity activity, String url) {
        super();
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onSuccess(String imgUrl) {
        IpChange $ipChange = PreViewActivity$5.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("f3a64c32", new Object[]{this, imgUrl});
            return;
        }
        // Uploads the picked image, not imgUrl. The processing result is passed on so both values
        // reach the profile update.
        ProfilePhotoHelper.upload(PreViewActivity.getActivity(activity), url, new PreViewActivity$5$1(this, imgUrl));
    }

    @Override
    public void onFailure(String message) {
        IpChange $ipChange = PreViewActivity$5.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("3dd7e573", new Object[]{this, message});
            return;
        }
        // A processing failure ends the flow before any upload; only the loading dialog is
        // dismissed.
        DataCallback.super.onFailure(message);
        PreViewActivity.dismissLoading(activity);
    }

    public static Object ipc$super(PreViewActivity$5 preViewActivity$5, String str, Object... objArr) throws InstantReloadException {
        if (str.hashCode() == 1037559155) {
            preViewActivity$5.super$onFailure((String) objArr[0]);
            return null;
        }
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/mine/userprofile/activity/PreViewActivity$5"));
    }

    // Lets the patch runtime reach the superclass implementation.
    private void super$onFailure(String p0) {
        DataCallback.super.onFailure(p0);
    }
}
