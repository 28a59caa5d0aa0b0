// Stand-in for which page of a paged request a result is.
package com.alibaba.android.ultron.trade.data.request;

public enum PageInfo {
    FIRST_PAGE, NEXT_PAGE, LAST_PAGE
}
