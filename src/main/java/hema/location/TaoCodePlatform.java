/*
 * Share target that generates a code through TaoCodeHelper and reports the outcome. share() stores
 * the params and options, registers a callback with TaoCodeHelper and then calls generate. Success
 * shows the code-copied text through showMessage, and failure goes to onFailure.
 */
package hema.location;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.core.ShareOptions;
import com.garroto.hippo.share.core.ShareParams;
import com.garroto.hippo.share.utils.ShareResUtils;
import com.garroto.hippo.share.utils.TaoCodeHelper;

public class TaoCodePlatform extends AbstractSharePlatform {
    public static transient volatile IpChange $ipChange;

    public TaoCodePlatform(Context context) {
        super(context);
    }

    @Override
    public IPlatform.Name getName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? IPlatform.Name.TAO_CODE : (IPlatform.Name) ipChange.ipc$dispatch("c455ccf", new Object[]{this});
    }

    @Override
    public void share(ShareParams shareParams, ShareOptions shareOptions) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.share(shareParams, shareOptions);
            // Registered before generate is called, so generate can deliver its result to this
            // callback.
            TaoCodeHelper.setCallback(new DataCallback<String>() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onSuccess(String data) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // The text comes from ShareResUtils, not from the stored context;
                        // showMessage sends it to reportResult with flag true.
                        TaoCodePlatform.this.showMessage(ShareResUtils.getString(R.string.hippo_share_code_copy_success));
                    } else {
                        ipChange2.ipc$dispatch("f3a64c32", new Object[]{this, data});
                    }
                }

                @Override
                public void onFailure(String message) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // The failure text is ignored; onFailure sends onError with true.
                        TaoCodePlatform.this.onFailure();
                    } else {
                        ipChange2.ipc$dispatch("3dd7e573", new Object[]{this, message});
                    }
                }
            });
            // Uses the constructor context and the params stored just above.
            TaoCodeHelper.generate(this.context, shareParams);
            return;
        }
        ipChange.ipc$dispatch("d4bf95a4", new Object[]{this, shareParams, shareOptions});
    }
}
