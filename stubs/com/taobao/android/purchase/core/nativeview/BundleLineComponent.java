// Stand-in for the purchase core's separator line component: a native "bundleLine" component the
// checkout page appends below its rows.
package com.taobao.android.purchase.core.nativeview;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.datamodel.imp.DMComponent;

public class BundleLineComponent extends DMComponent {
    private static int count;

    public BundleLineComponent() {
        super("bundleLine_" + (++count), newData());
    }

    private static JSONObject newData() {
        JSONObject data = new JSONObject();
        data.put("tag", "bundleLine");
        data.put("type", "native");
        data.put("fields", new JSONObject());
        return data;
    }
}
