/*
 * Action handler that ignores its arguments and returns AppInstallChecker.getInfo() serialized to
 * a JSON string by fastjson.
 */
package hema.location;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ActionHandler;

import java.util.List;

public class JsonDataHandler implements ActionHandler {
    public static transient volatile IpChange $ipChange;

    @Override
    @Nullable
    public Object handle(@Nullable List<?> list) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("8e00aaf9", new Object[]{this, list});
        }
        try {
            // Any exception from gathering or serializing the info yields null instead of
            // propagating, so callers must accept a null result.
            return JSONObject.toJSONString(AppInstallChecker.getInfo());
        } catch (Exception ignored) {
            return null;
        }
    }
}
