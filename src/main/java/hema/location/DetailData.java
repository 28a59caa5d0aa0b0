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
    /** The footer's state of the item: sale (presale, pre-order, B2C, stock) and reminders. */
    public long skuId;
    public boolean isB2c;
    public String b2cCode;
    public boolean isPresale;
    public boolean isPresaleStarted;
    public boolean isPreorder;
    public boolean isComingSoon;
    public long sellStartTime;
    public boolean isSellRemind;
    public boolean remindTrackEnabled;
    public boolean canRemind;
    public boolean isInvalid;
    public boolean isOffShelf;
    public boolean isFutureStock;
    public boolean buyByCart;
    public boolean isHemax;
    public long stockNum;
    public String cpsParams;
    /** Whether the item is in the user's favourites, as the answer gives it. */
    public CollectionInfo collectionInfo;
    /** The footer's bottom card (value card, first-order card) may show for this item. */
    public boolean showFloatWindow;

    public static class CollectionInfo {
        public boolean ifCollection;
    }

    public boolean canShowFloatWindow() {
        return showFloatWindow;
    }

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
}
