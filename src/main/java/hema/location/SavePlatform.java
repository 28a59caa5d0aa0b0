/*
 * Share target for saving: after share() stores the params and options, it either reports success
 * at once when an image file is already set or asks ShareHelper.shareDirect to do the work. Each
 * callback of the direct path posts a task through TaskExecutor before touching the base class, so
 * the listener is notified from that task and not from inside the callback. Success reports the
 * save-success text with flag false; failure goes through onFailure, which sends onError with
 * true.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.core.ShareOptions;
import com.garroto.hippo.share.core.ShareParams;

public class SavePlatform extends AbstractSharePlatform {
    public static transient volatile IpChange $ipChange;

    public SavePlatform(Context context) {
        super(context);
    }

    @Override
    public IPlatform.Name getName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? IPlatform.Name.SAVE : (IPlatform.Name) ipChange.ipc$dispatch("c455ccf", new Object[]{this});
    }

    @Override
    public void share(ShareParams shareParams, ShareOptions shareOptions) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.share(shareParams, shareOptions);
            // When an image file is set, a success toast and onComplete(true) go out here and
            // shareDirect is not called.
            if (!TextUtils.isEmpty(shareParams.imageFile)) {
                // Uses the same string resource as the shareDirect success path, so both routes
                // show the same toast text.
                showMessage(this.context.getString(R.string.share_platform_save_success));
                return;
            }
            // getContext and getName supply the stored context and SAVE; the callback below is the
            // only way this path reports an outcome.
            ShareHelper.shareDirect(getContext(), shareParams, getName(), new ShareHelper.ShareCallback() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onFailed() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        TaskExecutor.postTaskImmediate(new NamedTask("SavePlatform") {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange3 = $ipChange;
                                if (ipChange3 == null || !(ipChange3 instanceof IpChange)) {
                                    // Routes to onFailure, so the listener's onError receives
                                    // true.
                                    SavePlatform.this.onFailure();
                                    return;
                                }
                                ipChange3.ipc$dispatch("5c510192", new Object[]{this});
                            }
                        });
                        return;
                    }
                    ipChange2.ipc$dispatch("57a83e9", new Object[]{this});
                }

                @Override
                public void onSuccess() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        TaskExecutor.postTaskImmediate(new NamedTask("SavePlatform") {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange3 = $ipChange;
                                if (ipChange3 == null || !(ipChange3 instanceof IpChange)) {
                                    // Passes false as the flag, so a direct save reports
                                    // onComplete with false, while the image-file path above goes
                                    // through showMessage and reports true.
                                    SavePlatform.this.reportResult(SavePlatform.this.context.getString(R.string.share_platform_save_success), false);
                                    return;
                                }
                                ipChange3.ipc$dispatch("5c510192", new Object[]{this});
                            }
                        });
                        return;
                    }
                    ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                }
            });
            return;
        }
        ipChange.ipc$dispatch("d4bf95a4", new Object[]{this, shareParams, shareOptions});
    }
}
