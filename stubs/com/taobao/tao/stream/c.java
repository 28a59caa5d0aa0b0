// Stand-in for the network gateway's stream end event (obfuscated name kept as callers spell it).
package com.taobao.tao.stream;

public interface c {
}
