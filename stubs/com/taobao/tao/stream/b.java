// Stand-in for the network gateway's stream error event (obfuscated name kept as callers spell it).
package com.taobao.tao.stream;

public interface b {
}
