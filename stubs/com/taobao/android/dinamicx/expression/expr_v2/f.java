// Stand-in for DinamicX's expression value under its obfuscated name f: i() is its text.
package com.taobao.android.dinamicx.expression.expr_v2;

public class f {

    private final Object value;

    public f(Object value) {
        this.value = value;
    }

    public String i() {
        return value == null ? null : String.valueOf(value);
    }
}
