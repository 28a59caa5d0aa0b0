// Stand-in for DinamicX's render result under its obfuscated name aw: a is the rendered view, b()
// tells a failed render (no view).
package com.taobao.android.dinamicx;

public class aw<T> {

    public T a;

    public aw(T result) {
        this.a = result;
    }

    public boolean b() {
        return a == null;
    }
}
