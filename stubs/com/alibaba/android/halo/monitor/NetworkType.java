// Stand-in for the trade monitor's request kinds.
package com.alibaba.android.halo.monitor;

public enum NetworkType {
    render, async, submit
}
