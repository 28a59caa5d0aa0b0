// Stand-in for DinamicX's template downloader under its obfuscated name bn: an engine holder used for
// its template calls (a(List) fetches, a(item) looks one up, a() is its engine).
package com.taobao.android.dinamicx;

public class bn extends bk {

    public bn(DXEngineConfig config) {
        super(config);
    }
}
