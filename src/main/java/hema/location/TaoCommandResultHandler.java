/*
 * Variant of TaoCodeResultHandler that casts the result to b once at construction and, whenever no
 * immediate jump happens, shows the dialog with that value.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopassword.data.b;
import com.taobao.taopassword.data.f;
import com.garroto.hippo.share.impl.hippo.taocode.ShareCommandDialog;

import java.util.Map;

public class TaoCommandResultHandler extends TaoCodeResultHandler {
    public static transient volatile IpChange $ipChange;
    /**
     * Stays null when the result is not a b, and handle passes that null to the dialog unchanged.
     */
    private b command;

    public TaoCommandResultHandler(f result) {
        super(result);
        if (result instanceof b) {
            this.command = (b) result;
        }
    }

    @Override
    public void handle(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (!tryImmediateJump(map)) {
                ShareCommandDialog.show(AppContextHolder.getApplication(), this.command);
            }
        } else {
            ipChange.ipc$dispatch("5a42121d", new Object[]{this, map});
        }
    }
}
