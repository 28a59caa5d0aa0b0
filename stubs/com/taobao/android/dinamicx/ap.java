// Stand-in for DinamicX's remote-time source under its obfuscated name ap: b() is the server time in ms.
package com.taobao.android.dinamicx;

public interface ap {

    long b();
}
