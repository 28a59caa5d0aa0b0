// Stand-in for the hot-patch runtime's IpChange hook. The app's classes keep a static $ipChange
// field of this type; nothing ever sets it, so their own code always runs.
package com.android.alibaba.ip.runtime;

public interface IpChange {
    Object ipc$dispatch(String methodKey, Object... args);
}
