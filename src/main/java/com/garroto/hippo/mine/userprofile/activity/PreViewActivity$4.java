package com.garroto.hippo.mine.userprofile.activity;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import com.garroto.hippo.base.DataCallback;

/**
 * Callback for the avatar image upload in avatar mode.
 */
public class PreViewActivity$4 implements DataCallback<String> {
    
    public static transient volatile IpChange $ipChange;

    public final PreViewActivity activity;

    public PreViewActivity$4(PreViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        IpChange $ipChange = PreViewActivity$4.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("f3a64c32", new Object[]{this, data});
            return;
        }
        // On success the uploaded URL is saved as the profile avatar; dismissing the loading
        // dialog and finishing happen there.
        PreViewActivity.uploadAvatar(activity, data);
    }

    @Override
    public void onFailure(String message) {
        IpChange $ipChange = PreViewActivity$4.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("3dd7e573", new Object[]{this, message});
            return;
        }
        // Base failure handling runs first, then the loading dialog is dismissed; the preview
        // stays open for another try.
        DataCallback.super.onFailure(message);
        PreViewActivity.dismissLoading(activity);
    }

    public static Object ipc$super(PreViewActivity$4 preViewActivity$4, String str, Object... objArr) throws InstantReloadException {
        if (str.hashCode() == 1037559155) {
            preViewActivity$4.super$onFailure((String) objArr[0]);
            return null;
        }
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/mine/userprofile/activity/PreViewActivity$4"));
    }

    // Lets the patch runtime reach the superclass implementation.
    private void super$onFailure(String p0) {
        DataCallback.super.onFailure(p0);
    }
}
