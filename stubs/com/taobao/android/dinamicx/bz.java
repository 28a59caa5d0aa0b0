// Stand-in for DinamicX's screen-scale callback under its obfuscated name bz: a(scale) gives the scale used.
package com.taobao.android.dinamicx;

public interface bz {

    float a(float screenScale);
}
