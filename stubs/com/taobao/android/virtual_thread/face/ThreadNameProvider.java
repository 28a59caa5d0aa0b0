// Stand-in for the thread SDK's thread-name provider, which the app implements.
package com.taobao.android.virtual_thread.face;

public interface ThreadNameProvider extends e {
}
