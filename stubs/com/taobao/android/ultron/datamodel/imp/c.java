// Stand-in for Ultron's component helper under its obfuscated name c: a(component) is the page
// position the answer gives it ("header", "footer", "stickyTop", "stickyBottom"; null for the body).
package com.taobao.android.ultron.datamodel.imp;

import com.taobao.android.ultron.common.model.IDMComponent;

public class c {

    public static String a(IDMComponent component) {
        return component == null || component.getData() == null ? null : component.getData().getString("position");
    }
}
