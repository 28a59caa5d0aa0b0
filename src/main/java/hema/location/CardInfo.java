/*
 * Builds one mini detail card from its JSON entry. The constructor first copies the plain fields
 * and sub-objects, then walks the modules array in order and turns each entry into a module object
 * chosen by its moduleType. Along the way it sets aside the banner entry and, when a discount
 * module exists, the first template module, so callers can reach them directly. After construction
 * only the cart state and the flip state (inCart, front, shown) change, through their setters.
 * getModules hands out the list field itself rather than a copy.
 */
package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.detail.minidetail.module.item.DXItemModule;
import com.garroto.hippo.detailmodel.module.DetailBaseModule;
import com.garroto.hippo.detailmodel.mtop.model.detail.DetailImageBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of the mini detail page, read from one entry of the answer's cards: the item, the
 * modules its front shows (banner, template modules), the recommendations its back shows after
 * an add to cart, and the card's flip state.
 */
public class CardInfo {
    /**
     * Codes matched against each module entry's moduleType; any other code, 3 included, becomes a
     * plain DetailBaseModule.
     */
    public static final int MODULE_BANNER = 1;
    public static final int MODULE_DX = 2;
    public static final int MODULE_COMMENT = 3;
    /** The page tape (activity price and countdown), the last module, under the cart button. */
    public static final int MODULE_PAGE_TAPE = 4;

    public int cardType;
    public String matterType;
    public JSONObject discountModule;
    public DetailModule detailModule;
    public InfoModule infoModule;
    public JSONObject exposeModule;
    public JSONObject headerTrack;
    public JSONObject footerTrack;

    /**
     * Null when the entry has no itemInfo key; isEmpty reads this.
     */
    private ItemInfo itemInfo;
    /**
     * Always built, even when itemInfo is missing, in which case GlobalData receives null from
     * getJSONObject.
     */
    private GlobalData globalData;
    /**
     * Never null: an empty object stands in when the entry has no item key.
     */
    private JSONObject itemMap;
    private final List<DetailBaseModule> modules = new ArrayList<>();
    /**
     * If the array holds several banner entries, each one overwrites this, so the last one is
     * kept.
     */
    private BannerModule bannerModule;
    /**
     * Stays null unless discountModule was present when the constructor read the modules.
     */
    private DXItemModule trackData;
    private JSONObject recommendMap;
    private int commentCount;
    private boolean inCart;
    /**
     * Starts true, so a new card shows its front side.
     */
    private boolean front = true;
    private boolean shown;

    public static class BannerModule {
        public List<DetailImageBannerInfo> imageInfoList = new ArrayList<>();
        /** The item's video, shown before the pictures. */
        public String videoUrl;
    }

    public static class DetailModule {
        public CommentModule commentModule;
    }

    public static class CommentModule {
        public String showType;
    }

    public static class InfoModule {
        public JSONObject goodsCompositionModule;
        public JSONObject bannerPartBo;
    }

    public CardInfo() {
    }

    /**
     * Expects a non-null json; missing numeric or boolean keys read as 0 or false through
     * fastjson's getIntValue and getBooleanValue.
     */
    public CardInfo(JSONObject json) {
        cardType = json.getIntValue("cardType");
        matterType = json.getString("matterType");
        itemInfo = json.containsKey("itemInfo") ? ItemInfo.from(json.getJSONObject("itemInfo")) : null;
        globalData = new GlobalData(json.getJSONObject("itemInfo"));
        itemMap = json.containsKey("item") ? json.getJSONObject("item") : new JSONObject();
        // Must be read before the modules loop, because the loop tests discountModule to pick
        // trackData.
        discountModule = json.getJSONObject("discountModule");
        detailModule = json.getObject("detailModule", DetailModule.class);
        infoModule = json.getObject("infoModule", InfoModule.class);
        exposeModule = json.getJSONObject("exposeModule");
        headerTrack = json.getJSONObject("headerTrack");
        footerTrack = json.getJSONObject("footerTrack");
        recommendMap = json.getJSONObject("recommendMap");
        commentCount = json.getIntValue("commentCount");
        inCart = json.getBooleanValue("inCart");
        JSONArray array = json.getJSONArray("modules");
        // A missing modules key leaves the list empty, and isEmpty then depends only on itemInfo.
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject module = array.getJSONObject(i);
            int type = module.getIntValue("moduleType");
            if (type == MODULE_BANNER) {
                bannerModule = module.toJavaObject(BannerModule.class);
                // A banner entry is kept in two places: as bannerModule for direct access, and as
                // a base module so it keeps its place in the list.
                modules.add(new DetailBaseModule(module));
            } else if (type == MODULE_DX) {
                DXItemModule dx = new DXItemModule(module);
                // The discount template carries the card's discount tracking.
                if (discountModule != null && trackData == null) {
                    trackData = dx;
                }
                modules.add(dx);
            } else if (type == MODULE_PAGE_TAPE) {
                modules.add(new com.garroto.hippo.detailmodel.module.UltronPageTapeModule(module));
            } else {
                modules.add(new DetailBaseModule(module));
            }
        }
    }

    /** A card without item info: the page shows it as the empty state. */
    public boolean isEmpty() {
        // True only when both are missing: a card that has modules but no itemInfo still counts as
        // not empty.
        return itemInfo == null && modules.isEmpty();
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    /** The card's item as its modules read it (ids, price), from the same itemInfo object. */
    public GlobalData getGlobalData() {
        return globalData;
    }

    public JSONObject getItemMap() {
        return itemMap;
    }

    public List<DetailBaseModule> getModules() {
        return modules;
    }

    public BannerModule getBannerModule() {
        return bannerModule;
    }

    public DXItemModule getTrackData() {
        return trackData;
    }

    public JSONObject getRecommendMap() {
        return recommendMap;
    }

    public int getCardType() {
        return cardType;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isInCart() {
        return inCart;
    }

    public void setInCart(boolean inCart) {
        this.inCart = inCart;
    }

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
