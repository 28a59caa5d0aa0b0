// Stand-in for the share-password SDK's share-command result (obfuscated name kept as callers
// spell it), a kind of parse result.
package com.taobao.taopassword.data;

public class b extends f {
}
