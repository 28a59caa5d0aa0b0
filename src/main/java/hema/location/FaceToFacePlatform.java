/*
 * Share target that stores the params and options and then opens a fixed face-to-face web page
 * through the navigator, using the context given at construction and the ShareUrlHelper.NAV_OPTION
 * flags.
 */
package hema.location;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.core.ShareOptions;
import com.garroto.hippo.share.core.ShareParams;
import com.garroto.hippo.share.utils.ShareUrlHelper;

public class FaceToFacePlatform extends AbstractSharePlatform {
    public static transient volatile IpChange $ipChange;

    public FaceToFacePlatform(Context context) {
        super(context);
    }

    @Override
    public IPlatform.Name getName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? IPlatform.Name.FACE_TO_FACE : (IPlatform.Name) ipChange.ipc$dispatch("c455ccf", new Object[]{this});
    }

    @Override
    public void share(ShareParams shareParams, ShareOptions shareOptions) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.share(shareParams, shareOptions);
            // No outcome callback fires on this path, so the listener gets neither onComplete nor
            // onError from this target.
            NavBuilder.from(this.context).withFlags(ShareUrlHelper.NAV_OPTION).openString("https://h5.retail.example/facetoface");
            return;
        }
        ipChange.ipc$dispatch("d4bf95a4", new Object[]{this, shareParams, shareOptions});
    }
}
