package hema.location;

import com.alibaba.fastjson.JSONObject;

/** The detail answer's global data, with the parameters the page was opened with. */
public class DetailData extends UltronData {
    public boolean isNbDetail;
    /** The banner's comment doodle, kept for the page from the banner module. */
    public JSONObject commentDoodle;
    /** What an item's share shows (ShareHelper, ShareInvitorManager): pictures, names, Tmall price ranges, group buy. */
    public String unit;
    public boolean needSkuPanel;
    public String mainImgUrl;
    public String bakImgUrl;
    public String subTitle;
    public String shortName;
    public boolean isTmallItem;
    public String tmallDiscountPriceMin;
    public String tmallDiscountPriceMax;
    public String tmallOriginalPriceMin;
    public String tmallOriginalPriceMax;
    public boolean isTuanItem;
    public TuanInfo tuanInfo;
    public boolean isVirtualItem;
    public boolean isVirtualService;
    public boolean isMallReservation;
    public String source;
    public String saleInventoryType;
    public String saleInventoryDetailType;
    public String stationCode;
    public com.garroto.hippo.detailmodel.module.DetailShareModule shareModule;
    /** The answer's switches: the picture detail starts folded; the description modules hide. */
    public boolean imageFoldEnabled;
    public boolean descFoldEnabled;
    /** The top bar: sharing off for the item, the green theme, and which tabs have their section (anchor). */
    public boolean shareDisabled;
    public boolean shareRestricted;
    public boolean greenTheme;
    public AnchorInfo anchorInfo = new AnchorInfo();

    /** The item's own fields (the top bar reads them from here). */
    public DetailData getItemModel() {
        return this;
    }

    /** Whether each section of the top bar's tabs is on the page. */
    public static class AnchorInfo {
        public int commentState = DetailState.NONE;
        public int collocationState = DetailState.NONE;
        public int menuState = DetailState.NONE;
        public int cookState = DetailState.NONE;
        public int recommendState = DetailState.NONE;
    }

    /** The picture detail can fold only where the page shows it. */
    public boolean canFoldImages() {
        return !hideDetailWeb && !simpleMode;
    }

    /** The item's group buy. */
    public static class TuanInfo {
        public String actId;
        public String actInstanceId;
        public String tuanCondition;
        public long tuanPrice;
        public int groupSize;
    }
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
