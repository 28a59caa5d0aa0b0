/*
 * Opens a URL for a UI event. Protocol-relative URLs are rewritten to https before the superclass
 * handles them. The two-argument form copies simple JSON parameters into a Bundle and passes them
 * as extras to a page started for a result.
 */
package hema.location;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.ultron.trade.event.l;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.nav.NavBuilder;

import java.util.Set;

/**
 * 基于URL跳转
 */

public class UrlNavigationEvent extends l {
    @Override
    public void a(String url, JSONObject params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            Set<String> keys = params.keySet();
            // Only Boolean, Integer, Double, Long and String values are copied. Empty keys are
            // left out, as are values of any other type, such as a nested object or array.
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    Object value = params.get(key);
                    if (value instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (Double) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (Long) value);
                    } else if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    }
                }
            }
        }
        NavBuilder.from(mContext).startForResult(a).withExtras(bundle).openString(url);
    }

    @Override
    public void a(String url, JSONObject params, String extraParams) {
        String newUrl = url;
        if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
            newUrl = "https:" + url;
        }
        super.a(newUrl, params, extraParams);
    }
}
