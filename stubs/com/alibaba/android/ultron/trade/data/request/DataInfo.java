// Stand-in for the kind of data a page request gave.
package com.alibaba.android.ultron.trade.data.request;

public enum DataInfo {
    NORMAL_DATA, ERROR_DATA
}
