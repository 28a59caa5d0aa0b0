// Stand-in for one of DinamicX's global adapters (obfuscated name b) handed to the global init builder.
package com.taobao.android.dinamicx;

public class b {
}
