/*
 * Sends analytics for the mini detail page. The constructor builds a base DetailTracker that holds
 * the activity, PAGE_NAME, SPM_AB, anchor_item_id and, for intention landings,
 * intention_landing_card. Each expose or click method starts from tracker.createNew(), adds spmC,
 * spmD, a control name and item or card params, then ends with exposure(), exposureTag(view) or
 * click(...). Page properties go separately, through UtTracker and the UTAnalytics default
 * tracker. Positions arrive zero-based and are written one-based into spmD, so index 0 yields
 * "1_1_...", and cardTypeName turns numeric card types into the card_type value most events share.
 */
package hema.location;

import android.text.TextUtils;
import android.view.View;

import com.ut.mini.UTAnalytics;
import com.garroto.hippo.detail.minidetail.MiniDetailActivity;
import com.garroto.hippo.detail.util.DetailTracker;

import java.util.HashMap;
import java.util.Map;

public class MiniDetailTracker {
    /**
     * Also the page name passed with the server-described exposure in trackCardExposure.
     */
    public static String PAGE_NAME = "Page_minidetail";
    public static String SPM_AB = "a211289.b44204537";
    public static int NO_INDEX = -1;

    /**
     * Kept to read the page config flags and the hosting activity, which sendAnchorTrack needs
     * outside the DetailTracker.
     */
    private final MiniDetailActivity activity;
    /**
     * Base tracker: only the constructor adds params to it directly, and every event method gets
     * its builder from createNew().
     */
    private final DetailTracker tracker;

    public MiniDetailTracker(MiniDetailActivity activity, String anchorItemId) {
        this.activity = activity;
        this.tracker = new DetailTracker()
                .activity(activity.getActivity())
                .pageName(PAGE_NAME)
                .spmAB(SPM_AB)
                .addParam("anchor_item_id", anchorItemId);
        // Either landing flag adds intention_landing_card=mini to the base tracker;
        // sendAnchorTrack repeats the same check for its own map because it does not go through
        // this tracker.
        if (activity.getPageConfig().intentionLanding || activity.getPageConfig().intentionCardLanding) {
            tracker.addParam("intention_landing_card", "mini");
        }
    }

    /**
     * Sets page properties for the anchor item on the activity through UtTracker: spm-url and
     * spm-cnt both get SPM_AB, spm-pre is read from the activity, and itemid and anchor_item_id
     * both carry anchor.itemId.
     */
    public void sendAnchorTrack(com.garroto.hippo.detail.minidetail.request.MiniDetailResult.AnchorItem anchor) {
        Map<String, String> params = new HashMap<>();
        params.put("spm-url", SPM_AB);
        params.put("spm-cnt", SPM_AB);
        params.put("spm-pre", DetailTracker.getSpmPreByActivity(activity.getActivity()));

        params.put("itemid", anchor.itemId);
        params.put("anchor_item_id", anchor.itemId);
        if (activity.getPageConfig().intentionLanding || activity.getPageConfig().intentionCardLanding) {
            params.put("intention_landing_card", "mini");
        }
        UtTracker.updatePageProperties((Object) activity.getActivity(), params);
    }

    /**
     * Forwards the item's next-page properties to the UTAnalytics default tracker only when the
     * map has entries; nextPageProperties must be non-null, since isEmpty is called on it
     * directly.
     */
    public void setNextPageProperties(ItemInfo itemInfo) {
        if (!itemInfo.nextPageProperties.isEmpty()) {
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(itemInfo.nextPageProperties);
        }
    }

    /**
     * Guarded by utParam alone: when it is null or empty nothing is sent; when it is set, the
     * default tracker gets utParam and TrackUtils gets nextPageUtParams with null first two
     * arguments.
     */
    public void setNextPageUtparam(ItemInfo itemInfo) {
        if (!TextUtils.isEmpty(itemInfo.utParam)) {
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(itemInfo.utParam);
            com.garroto.hippo.base.track.TrackUtils.updateNextPageUtparam((Object) null, (String) null, itemInfo.nextPageUtParams);
        }
    }
    /**
     * Returns a fresh builder from the base tracker, as newBuilder does, for callers that build
     * their own events.
     */
    public DetailTracker createTracker() {
        return tracker.createNew();
    }

    /** A new event of this page (the page's tracker as the cards' views use it). */
    public DetailTracker newBuilder() {
        return tracker.createNew();
    }

    /** The exposure the server describes for a card, in its exposeModule's trackParams. */
    public void trackCardExposure(CardInfo card, long itemId, int index) {
        // Needs card.exposeModule to be non-null; the JSONObject under its trackParams key is
        // passed as it is, together with PAGE_NAME.
        com.garroto.hippo.detail.ultron.utils.TrackUtils.track(PAGE_NAME,
                card.exposeModule.getJSONObject("trackParams"), false);
    }

    /** A card's action; 1 is a tap on its comments block. */
    public void track(int index, CardInfo card, int action, GlobalData globalData) {
        // Any other action value sends nothing; the comment click takes its item id from
        // globalData and its type from the card.
        if (action == 1) {
            clickWidgetComment(index, globalData.itemId, card, card.getCardType());
        }
    }

    // waterfall addtocart
    public void exposeAddToCart(int index, CardInfo card, ItemInfo itemInfo) {
        // Example spmD: index 2 gives "1_3_addtocart". itemInfo.trackParams is added after the
        // fixed params.
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_addtocart")
                .controlName("information_shoppingcart")
                .addParam("_leadCart", "1")
                .addParam("itemid", itemInfo.itemId)
                .addParam("card_type", cardTypeName(card.getCardType()))
                .addParam("matter_type", card.matterType)
                .addParams(itemInfo.trackParams)
                .exposure();
    }

    public void clickAddToCart(int index, CardInfo card, ItemInfo itemInfo, Map<String, String> extra) {
        // Uses the same spm values and control name as exposeAddToCart, so the exposure and the
        // click of one button match; here the caller's extra map is added first, before _leadCart
        // and the item params.
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_addtocart")
                .controlName("information_shoppingcart")
                .addParams(extra)
                .addParam("_leadCart", "1")
                .addParam("card_type", cardTypeName(card.getCardType()))
                .addParam("matter_type", card.matterType)
                .addParam("itemid", itemInfo.itemId)
                .addParams(itemInfo.trackParams)
                .click(false);
    }

    // widget shoppingcart
    public void clickShoppingCart() {
        // A page-level widget with no position or item params, so spmD is fixed.
        tracker.createNew()
                .spmC("widget")
                .spmD("shoppingcart")
                .click(false);
    }

    // waterfall widget_comment
    public void exposeWidgetComment(int index, long itemId, CardInfo card, int cardType) {
        // Takes cardType as an argument rather than reading card.getCardType(), so the caller
        // decides which type is reported; card supplies only matterType.
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_widget_comment")
                .controlName("widget_comment")
                .addParam("itemid", itemId)
                .addParam("card_type", cardTypeName(cardType))
                .addParam("matter_type", card.matterType)
                .exposure();
    }

    /**
     * Click counterpart of exposeWidgetComment; track calls it for action 1.
     */
    public void clickWidgetComment(int index, long itemId, CardInfo card, int cardType) {
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_widget_comment")
                .controlName("widget_comment")
                .addParam("itemid", itemId)
                .addParam("card_type", cardTypeName(cardType))
                .addParam("matter_type", card.matterType)
                .click(false);
    }

    // waterfall widget_element
    public void exposeWidgetElement(CardInfo card, int index, long itemId) {
        // card_type is fixed to cardTypeName(1), that is "item", whatever the card's own type;
        // card supplies only matterType.
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_widget_element")
                .controlName("picture_element_maodian")
                .addParam("itemid", itemId)
                .addParam("card_type", cardTypeName(1))
                .addParam("matter_type", card.matterType)
                .exposure();
    }

    public void clickWidgetElement(CardInfo card, int index, long itemId) {
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_widget_element")
                .controlName("picture_element_maodian")
                .addParam("itemid", itemId)
                .addParam("card_type", cardTypeName(1))
                .addParam("matter_type", card.matterType)
                .click(false);
    }

    // waterfall pic
    public void exposePic(int index, int position, CardInfo card, long itemId, int cardType) {
        // spmD carries both the card position and the picture position: index 0 with position 2
        // gives "1_1_pic_2". position is appended as given, with no +1.
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_pic_" + position)
                .controlName("information_pic")
                .addParam("card_type", cardTypeName(cardType))
                .addParam("matter_type", card.matterType)
                .addParam("itemid", itemId)
                .exposure();
    }

    /**
     * Unlike exposePic, this adds itemInfo.trackParams and calls click(true); itemid still comes
     * from the itemId argument.
     */
    public void clickPic(int index, int position, CardInfo card, long itemId, int cardType, ItemInfo itemInfo) {
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_pic_" + position)
                .controlName("information_pic")
                .addParam("card_type", cardTypeName(cardType))
                .addParam("matter_type", card.matterType)
                .addParam("itemid", itemId)
                .addParams(itemInfo.trackParams)
                .click(true);
    }

    // waterfall pic_comment
    public void exposePicComment(int index, CardInfo card, long itemId, int cardType) {
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_pic_comment")
                .controlName("information_commentpic")
                .addParam("itemid", itemId)
                .addParam("card_type", cardTypeName(cardType))
                .addParam("matter_type", card.matterType)
                .exposure();
    }

    /**
     * itemid comes from itemInfo.itemId here, while exposePicComment takes it as an argument, so
     * callers pass matching values for both events to carry the same item id.
     */
    public void clickPicComment(int index, CardInfo card, int cardType, ItemInfo itemInfo) {
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_pic_comment")
                .controlName("information_commentpic")
                .addParam("itemid", itemInfo.itemId)
                .addParam("card_type", cardTypeName(cardType))
                .addParam("matter_type", card.matterType)
                .addParams(itemInfo.trackParams)
                .click(true);
    }

    // waterfall pic_element
    public void exposePicElement(int index, CardInfo card, long itemId) {
        // Same shape as exposeWidgetElement, but with the _pic_element suffix and the
        // picture_element_showall control name; card_type is fixed to "item".
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_pic_element")
                .controlName("picture_element_showall")
                .addParam("itemid", itemId)
                .addParam("card_type", cardTypeName(1))
                .addParam("matter_type", card.matterType)
                .exposure();
    }

    public void clickPicElement(int index, CardInfo card, long itemId) {
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_pic_element")
                .controlName("picture_element_showall")
                .addParam("itemid", itemId)
                .addParam("card_type", cardTypeName(1))
                .addParam("matter_type", card.matterType)
                .click(false);
    }

    // element
    public void exposeElement(long itemId) {
        // Element events use fixed spmC and spmD values with no position index, only the item id.
        tracker.createNew()
                .spmC("element")
                .spmD("element")
                .controlName("element")
                .addParam("itemid", itemId)
                .exposure();
    }

    public void exposeElementClose(long itemId) {
        tracker.createNew()
                .spmC("element")
                .spmD("close")
                .controlName("element_close")
                .addParam("itemid", itemId)
                .exposure();
    }

    /**
     * Click counterpart of exposeElementClose, with the same spm values and control name.
     */
    public void clickElementClose(long itemId) {
        tracker.createNew()
                .spmC("element")
                .spmD("close")
                .controlName("element_close")
                .addParam("itemid", itemId)
                .click(false);
    }

    // waterfall discount
    public void exposeDiscount(int index, long itemId, CardInfo card) {
        // Exposure only; card_type comes from the card's own type.
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_discount")
                .controlName("information_discount")
                .addParam("itemid", itemId)
                .addParam("card_type", cardTypeName(card.getCardType()))
                .addParam("matter_type", card.matterType)
                .exposure();
    }

    // waterfall basics
    public void exposeBasics(int index, CardInfo card, ItemInfo itemInfo, View itemView) {
        // The only event here that takes a View: it ends with exposureTag(itemView) instead of
        // exposure().
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_basics")
                .controlName("information_basics")
                .addParam("itemid", itemInfo.itemId)
                .addParam("card_type", cardTypeName(card.getCardType()))
                .addParam("matter_type", card.matterType)
                .addParams(itemInfo.trackParams)
                .exposureTag(itemView);

    }

    /**
     * Reports card_type as "item" through cardTypeName(1), while exposeBasics reports the card's
     * own type.
     */
    public void clickBasics(int index, CardInfo card, ItemInfo itemInfo) {
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_basics")
                .controlName("information_basics")
                .addParam("itemid", itemInfo.itemId)
                .addParam("card_type", cardTypeName(1))
                .addParam("matter_type", card.matterType)
                .addParams(itemInfo.trackParams)
                .click(true);
    }

    // reversalcard
    public void exposeReversalCard(int index, long itemId) {
        // spmC is reversalcard and spmD is only the one-based position, so index 4 gives "5";
        // card_type is the number 3 passed straight to addParam.
        tracker.createNew()
                .spmC("reversalcard")
                .spmD(String.valueOf(index + 1))
                .controlName("reversalcard")
                .addParam("card_type", 3)
                .addParam("itemid", itemId)
                .exposure();
    }

    public void exposeReturn(int index, long itemId) {
        // The return button sits under the waterfall spmC with a _return suffix; card_type is
        // cardTypeName(3), which is "collocation".
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_return")
                .controlName("reversalcard_return")
                .addParam("card_type", cardTypeName(3))
                .addParam("itemid", itemId)
                .exposure();
    }

    /**
     * Click counterpart of exposeReturn, with identical spm values and params.
     */
    public void clickReturn(int index, long itemId) {
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_return")
                .controlName("reversalcard_return")
                .addParam("card_type", cardTypeName(3))
                .addParam("itemid", itemId)
                .click(false);
    }

    // waterfall usersay
    public void exposeUsersay(CardInfo card, long itemId, int index) {
        // Usersay events set no controlName, unlike the other waterfall events.
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_usersay")
                .addParam("itemid", itemId)
                .addParam("card_type", cardTypeName(1))
                .addParam("matter_type", card.matterType)
                .exposure();
    }

    /**
     * Adds itemInfo.trackParams and calls click(true); itemid comes from itemInfo.itemId.
     */
    public void clickUsersay(CardInfo card, ItemInfo itemInfo, int index) {
        tracker.createNew()
                .spmC("waterfall")
                .spmD("1_" + (index + 1) + "_usersay")
                .addParam("itemid", itemInfo.itemId)
                .addParam("card_type", cardTypeName(1))
                .addParam("matter_type", card.matterType)
                .addParams(itemInfo.trackParams)
                .click(true);
    }

    // card type -> card_type tracking value
    public static String cardTypeName(int type) {
        // Only 1 and 3 have names: 1 gives "item", 3 gives "collocation", and any other type
        // becomes its decimal text, so 7 gives "7".
        switch (type) {
            case 1:
                return "item";
            case 3:
                return "collocation";
            default:
                return String.valueOf(type);
        }
    }
}
