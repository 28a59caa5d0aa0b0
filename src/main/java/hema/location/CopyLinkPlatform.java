/*
 * Share target that copies shareParams.copyLink as text and reports the outcome through the base
 * class callbacks. share() stores the params and options first, then either fails at once on an
 * empty link or hands the text to ShareUrlHelper.copyText, whose callback decides between success
 * and failure.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.core.ShareOptions;
import com.garroto.hippo.share.core.ShareParams;
import com.garroto.hippo.share.utils.ShareUrlHelper;
import com.garroto.hippo.uikit.dialog.DialogToast;

public class CopyLinkPlatform extends AbstractSharePlatform {
    public static transient volatile IpChange $ipChange;

    public CopyLinkPlatform(Context context) {
        super(context);
    }

    /**
     * The base class onSuccess checks for this class to choose the copy-success text over the
     * share-success text.
     */
    @Override
    public IPlatform.Name getName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? IPlatform.Name.COPYLINK : (IPlatform.Name) ipChange.ipc$dispatch("c455ccf", new Object[]{this});
    }

    @Override
    public void share(ShareParams shareParams, ShareOptions shareOptions) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Must run before onFailure or the copy callback, since both read the stored options
            // to find the listener.
            super.share(shareParams, shareOptions);
            String copyLink = shareParams.copyLink;
            // A null or empty link shows a toast, then onFailure reports onError with true, and
            // copyText is never called.
            if (TextUtils.isEmpty(copyLink)) {
                DialogToast.showRes(R.string.share_copy_link_empty);
                onFailure();
                return;
            }
            ShareUrlHelper.copyText(copyLink, new DataCallback<String>() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onSuccess(String data) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // The qualifier is needed because this callback declares its own
                        // onSuccess; the platform's version reports the copy-success message.
                        CopyLinkPlatform.this.onSuccess();
                    } else {
                        ipChange2.ipc$dispatch("f3a64c32", new Object[]{this, data});
                    }
                }

                @Override
                public void onFailure(String message) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // The listener gets onError before the failure toast appears; the message
                        // argument is not used.
                        CopyLinkPlatform.this.onFailure();
                        DialogToast.showRes(R.string.share_copy_link_fail);
                        return;
                    }
                    ipChange2.ipc$dispatch("3dd7e573", new Object[]{this, message});
                }
            });
            return;
        }
        ipChange.ipc$dispatch("d4bf95a4", new Object[]{this, shareParams, shareOptions});
    }
}
