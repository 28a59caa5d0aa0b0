// Stand-in for an Ultron template descriptor under its obfuscated name a_2: c name, d version, e URL.
package com.taobao.android.ultron.common.model;

public class a_2 {

    public String c;
    public String d;
    public String e;
}
