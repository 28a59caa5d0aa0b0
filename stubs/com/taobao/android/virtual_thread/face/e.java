// Stand-in for the thread SDK's thread-name source (obfuscated name kept as callers spell it).
package com.taobao.android.virtual_thread.face;

public interface e {
    String newThreadName();
}
