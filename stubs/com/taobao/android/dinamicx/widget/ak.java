// Stand-in for DinamicX's scrollable-layout widget node under its obfuscated name ak (its view is a list).
package com.taobao.android.dinamicx.widget;

public class ak extends ay {
}
