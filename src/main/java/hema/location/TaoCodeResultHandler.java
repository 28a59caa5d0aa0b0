/*
 * Handles a result of type f: handle first tries an immediate jump driven by the map, and only
 * when that does not happen does it show ShareCommandDialog, and then only for a result that is a
 * b. The result is fixed at construction and shared with the subclass through the data field.
 */
package hema.location;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopassword.data.b;
import com.taobao.taopassword.data.f;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.share.impl.hippo.taocode.EditAddressPresenter;
import com.garroto.hippo.share.impl.hippo.taocode.ShareCommandDialog;
import com.garroto.hippo.share.utils.ShareTrackingHelper;

import java.util.Map;

public class TaoCodeResultHandler implements EditAddressPresenter {
    public static transient volatile IpChange $ipChange;
    public f data;

    public TaoCodeResultHandler(f result) {
        this.data = result;
    }

    @Override
    public void handle(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A jump and the dialog never both happen; the dialog is only the fallback.
            if (!tryImmediateJump(map)) {
                f result = this.data;
                if (result != null && (result instanceof b)) {
                    ShareCommandDialog.show(AppContextHolder.getApplication(), (b) this.data);
                }
            }
        } else {
            ipChange.ipc$dispatch("5a42121d", new Object[]{this, map});
        }
    }

    // Opens the target URL directly when the extras ask for an immediate jump.
    public boolean tryImmediateJump(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The map must not be null. The flag must equal exactly "true", the text
            // String.valueOf(true) gives, so "TRUE" or "1" returns false. data is dereferenced
            // whenever the flag matches, so it must be non-null then.
            if (TextUtils.equals(map.get("immediatelyJump"), String.valueOf(true)) && !TextUtils.isEmpty(this.data.m)) {
                // Tracking runs before navigation, and both use the stored result.
                ShareTrackingHelper.trackJump(this.data);
                NavBuilder.from(AppContextHolder.getApplication()).openString(this.data.m);
                return true;
            }
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("41e3e880", new Object[]{this, map})).booleanValue();
    }
}
