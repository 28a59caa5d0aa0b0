// Stand-in for Ultron's component helper under its obfuscated name c: a(component) is the page
// position the answer gives the component or its nearest enclosing block ("header", "footer",
// "stickyTop", "stickyBottom"); null for the body.
package com.taobao.android.ultron.datamodel.imp;

import com.taobao.android.ultron.common.model.IDMComponent;

public class c {

    public static String a(IDMComponent component) {
        for (IDMComponent node = component; node != null; node = node.getParent()) {
            String position = node.getData() == null ? null : node.getData().getString("position");
            if (position != null) {
                return position;
            }
        }
        return null;
    }
}
