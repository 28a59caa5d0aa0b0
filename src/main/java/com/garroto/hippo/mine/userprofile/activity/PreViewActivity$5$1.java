package com.garroto.hippo.mine.userprofile.activity;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import com.garroto.hippo.base.DataCallback;

/**
 * Last step of the cover flow: gets the uploaded cover URL and saves it to the profile.
 */
public class PreViewActivity$5$1 implements DataCallback<String> {
    
    public static transient volatile IpChange $ipChange;

    /**
     * Holds the result of the image processing step, not the picked file path.
     */
    public final String url;
    public final PreViewActivity$5 parent;

    public PreViewActivity$5$1(PreViewActivity$5 parent, String url) {
        super();
        this.parent = parent;
        this.url = url;
    }

    @Override
    public void onSuccess(String bgUrl) {
        IpChange $ipChange = PreViewActivity$5$1.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("f3a64c32", new Object[]{this, bgUrl});
            return;
        }
        // Saves the uploaded URL together with the processing result; loading is dismissed in the
        // profile update callback.
        PreViewActivity.uploadBackground(parent.activity, bgUrl, url);
    }

    @Override
    public void onFailure(String message) {
        IpChange $ipChange = PreViewActivity$5$1.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("3dd7e573", new Object[]{this, message});
            return;
        }
        // Base failure handling runs first; the loading dialog is then dismissed and the preview
        // stays open.
        DataCallback.super.onFailure(message);
        PreViewActivity.dismissLoading(parent.activity);
    }

    public static Object ipc$super(PreViewActivity$5$1 preViewActivity$5$1, String str, Object... objArr) throws InstantReloadException {
        if (str.hashCode() == 1037559155) {
            preViewActivity$5$1.super$onFailure((String) objArr[0]);
            return null;
        }
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/mine/userprofile/activity/PreViewActivity$5$1"));
    }

    // Lets the patch runtime reach the superclass implementation.
    private void super$onFailure(String p0) {
        DataCallback.super.onFailure(p0);
    }
}
