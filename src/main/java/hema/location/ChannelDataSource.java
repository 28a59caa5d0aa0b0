package hema.location;

/**
 * What a channel tab loads: the biz tab type of its channel page and the shop it is for.
 */
public class ChannelDataSource {
    public String bizTabType;
    public String shopId;

    public ChannelDataSource(String bizTabType, String shopId) {
        this.bizTabType = bizTabType;
        this.shopId = shopId;
    }
}
