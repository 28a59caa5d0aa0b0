package hema.location;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * What the item detail page was opened with: the item and shop from the link (itemid or the share
 * link's serviceid, shopid) and the link's tracking and channel parameters.
 */
public class DetailDataHolder {

    /** The opening parameters of one detail page. */
    public static class DetailInfo {
        public String itemId;
        public String shopId;
        public String localShopIds;
        public String serviceType;
        public String orderScene;
        public String skeletonInfo;
        public String trackId;
        public String actType;
        public String inviteCode;
        public String bizchannel;
        public String extraParams;
        public String from;
        public String keyword;
        public String navCatId;
        public String pvid;
        public String scm;
        public String searchFrom;
        /** The scenario the page was opened in, handed on to the comment list. */
        public String scenarioGroup;
        /** The page shows another item (of the same series): the next load asks for it. */
        public void switchItem(long itemId, String shopId) {
            this.itemId = String.valueOf(itemId);
            this.shopId = shopId;
        }

        /** The channel the link came from, reported with a cart or buy tap (CPS). */
        public String ttid;
        public PlayInfo playInfo;
    }

    /** Where a video shown before the page opened was stopped, so the page plays on from there. */
    public static class PlayInfo {
        public String videoUrl;
        public int seek;
    }

    /** Reads the opening parameters from the intent's link, or else from its extras of the same names. */
    public static DetailInfo from(Intent intent) {
        DetailInfo info = new DetailInfo();
        if (intent == null) {
            return info;
        }
        Uri uri = intent.getData();
        info.itemId = param(intent, uri, "itemid");
        if (TextUtils.isEmpty(info.itemId)) {
            info.itemId = param(intent, uri, "serviceid");
        }
        info.shopId = param(intent, uri, "shopid");
        info.localShopIds = param(intent, uri, "localshopids");
        info.serviceType = param(intent, uri, "serviceType");
        info.orderScene = param(intent, uri, "orderScene");
        info.skeletonInfo = param(intent, uri, "skeletonInfo");
        info.trackId = param(intent, uri, "trackid");
        info.actType = param(intent, uri, "actType");
        info.inviteCode = param(intent, uri, "inviteCode");
        info.bizchannel = param(intent, uri, "bizchannel");
        info.extraParams = param(intent, uri, "extraParams");
        info.from = param(intent, uri, "from");
        info.keyword = param(intent, uri, "keyword");
        info.navCatId = param(intent, uri, "nav_catid");
        info.pvid = param(intent, uri, "pvid");
        info.scm = param(intent, uri, "scm");
        info.searchFrom = param(intent, uri, "search_from");
        info.ttid = param(intent, uri, "ttid");
        info.scenarioGroup = param(intent, uri, "scenarioGroup");
        return info;
    }

    private static String param(Intent intent, Uri uri, String key) {
        String value = null;
        if (uri != null && uri.isHierarchical()) {
            value = uri.getQueryParameter(key);
        }
        return TextUtils.isEmpty(value) ? intent.getStringExtra(key) : value;
    }
}
