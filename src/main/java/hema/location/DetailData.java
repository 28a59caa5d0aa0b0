package hema.location;

import com.alibaba.fastjson.JSONObject;

/** The detail answer's global data, with the parameters the page was opened with. */
public class DetailData extends UltronData {
    public boolean isNbDetail;
    public JSONObject lowPriceInfo;
    public JSONObject promotionInfo;
    /** Group buy: where the order is placed from (ptsbt) and the group's scene and order parameters. */
    public String ptsbt;
    public PtInfo ptInfo;
    private DetailDataHolder.DetailInfo detailInfo;

    /** The group buy of the item. */
    public static class PtInfo {
        public String scene;
        public String orderParam;
    }

    public DetailData(JSONObject global) {
        super(global);
    }

    public void setDetailInfo(DetailDataHolder.DetailInfo detailInfo) {
        this.detailInfo = detailInfo;
        if (detailInfo != null && shopId == 0) {
            shopId = StringCodec.parseLongOr(detailInfo.shopId, 0L);
        }
    }

    public DetailDataHolder.DetailInfo getDetailInfo() {
        return detailInfo;
    }

    /** Group purchase: the page tape's group price and the group the item is bought in. */
    public boolean isGroupPurchase;
    public long groupPurchasePrice;
    public int groupCount;
    public GroupInfo groupInfo = new GroupInfo();

    public static class GroupInfo {
        public int count;
        public String groupTemplate;
        public String groupId;
        public String groupType;
    }
}
