// Stand-in for an Ultron validation result under its obfuscated name a_2: valid or not, the message
// and the component that failed.
package com.taobao.android.ultron.common;

import com.taobao.android.ultron.common.model.IDMComponent;

public class a_2 {

    private boolean valid = true;
    private String message;
    private IDMComponent component;

    public void a(boolean valid) {
        this.valid = valid;
    }

    public void a(String message) {
        this.message = message;
    }

    public void a(IDMComponent component) {
        this.component = component;
    }

    public boolean a() {
        return valid;
    }

    public String b() {
        return message;
    }

    public IDMComponent c() {
        return component;
    }
}
