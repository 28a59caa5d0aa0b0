package com.garroto.hippo.order.network.order;

import com.alibaba.fastjson.JSON;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request body of the order list: one page of a tab (tabId, pageIndex, pageSize), or the orders
 * named by id (bizOrderIdListStr, a JSON array of ids). The answer's data.data holds orderList,
 * pageNo and hasMore.
 */
public class MtopOrderListRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.hema.trade.order.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private Integer tabId;
    private Integer pageIndex;
    private Integer pageSize;
    private String bizOrderIdListStr;

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setBizOrderIdListStr(List<String> bizOrderIds) {
        this.bizOrderIdListStr = JSON.toJSONString(bizOrderIds);
    }
}
