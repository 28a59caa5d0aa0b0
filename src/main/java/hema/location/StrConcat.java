/*
 * Looks up a config value for hmOrange through ConfigCenter.getConfig from a namespace, key and
 * optional default given as the first three arguments.
 */
package hema.location;

import android.text.TextUtils;

import com.taobao.android.dinamicx.DXRuntimeContext;

public class StrConcat extends DxFunction {

    @Override
    public String getName() {
        return "hmOrange";
    }

    @Override
    public Object execute(Object[] args, DXRuntimeContext context) {
        if (args != null && args.length != 0) {
            String namespace = null;
            String key = null;
            String def = null;
            if (args[0] != null) {
                namespace = args[0].toString();
            }
            if (args.length > 1 && args[1] != null) {
                key = args[1].toString();
            }
            if (args.length > 2 && args[2] != null) {
                def = args[2].toString();
            }
            // A missing or empty namespace or key gives null without a lookup; the default may be
            // null and is passed on as is.
            if (!TextUtils.isEmpty(namespace) && !TextUtils.isEmpty(key)) {
                return ConfigCenter.getConfig(namespace, key, def);
            }
            return null;
        } else {
            return null;
        }
    }
}
