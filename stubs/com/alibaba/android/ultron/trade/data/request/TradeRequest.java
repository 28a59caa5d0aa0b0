// Stand-in for a trade request handed to the request monitor: its API name and parameters.
package com.alibaba.android.ultron.trade.data.request;

import java.util.Map;

public class TradeRequest {

    public String apiName;
    public Map<String, String> params;
}
