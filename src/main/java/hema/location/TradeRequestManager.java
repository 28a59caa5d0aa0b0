package hema.location;

/** Holds the cart's current request settings (RequestData) for the cart's data manager. */
public class TradeRequestManager {
    private static final TradeRequestManager INSTANCE = new TradeRequestManager();
    private RequestData requestData;

    public static TradeRequestManager getInstance() {
        return INSTANCE;
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public void setRequestData(RequestData requestData) {
        this.requestData = requestData;
    }
}
