// Stand-in for the share-password SDK's parse result (obfuscated names kept as callers spell
// them): m = the target URL.
package com.taobao.taopassword.data;

public class f {
    public String m;
}
