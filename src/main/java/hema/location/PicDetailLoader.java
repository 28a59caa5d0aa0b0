/*
 * Fetches an item's picture description, wraps it with a style prefix into HTML, caches it under
 * the item and shop ids, and hands it to a weakly held view. load records the ids in static
 * fields. The new callback copies them at construction, and the failure report reads them later,
 * so they reflect the most recent load. setView has to be called before a response arrives, since
 * both callbacks read its reference.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.detail.mtop.MtopDetail;
import com.garroto.hippo.detail.util.DetailModelCache;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class PicDetailLoader {

    /**
     * Held weakly so a pending request does not keep the view alive; each use checks for a cleared
     * reference.
     */
    private WeakReference<PicDetailView> viewRef;
    private static long itemId;
    private static String shopId;

    public static long getItemId() {
        return PicDetailLoader.itemId;
    }

    public static String getShopId() {
        return PicDetailLoader.shopId;
    }

    public void setView(PicDetailView view) {
        viewRef = new WeakReference<PicDetailView>(view);
    }

    public void load(long itemId, String shopId) {
        PicDetailLoader.itemId = itemId;
        PicDetailLoader.shopId = shopId;
        MtopDetail.queryDetailImage(itemId, new QueryCallback());
    }

    public class QueryCallback implements MtopCallback2 {

        /**
         * Copied when the callback is created inside load, so the cache key stays with this
         * request even if another load runs before it answers.
         */
        private final long reqItemId = PicDetailLoader.getItemId();
        private final String reqShopId = PicDetailLoader.getShopId();

        private QueryCallback() {
        }

        @Override
        public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
            if (mtopResponse != null && mtopResponse.getDataJsonObject() != null) {
                JSONObject res = JSONObject.parseObject(mtopResponse.getDataJsonObject().toString());
                if (res == null) {
                    return;
                }
                if (!TextUtils.isEmpty(res.getString("pcDescContent"))) {
                    String content = res.getString("pcDescContent");
                    content = content.replaceAll("(?<!:)//img", "http://img");
                    String style = "<style>* {margin:0;padding:0;}img{height:auto;width:100%;}</style><p><br /></p>";
                    try {
                        // A remote config value may replace the default style; any exception keeps
                        // the default.
                        style = OrangeConfig.getInstance().getConfig("hema_android_detail", "detailImgStyle", style);
                    } catch (Exception e) {
                        // ignore
                    }
                    String html = style + content;
                    // The key joins the ids, e.g. item 42 and shop "7" give "42_7".
                    DetailModelCache.addDetailWebCache(reqItemId+"_"+reqShopId, html);
                    if (viewRef.get() != null) {
                        viewRef.get().setPicContent(html);
                    }
                }
            }
        }

        @Override
        public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
            if (viewRef.get() != null) {
                report(false, mtopResponse.getRetMsg());
                viewRef.get().setEmpty();
            }
        }

        @Override
        public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
            return null;
        }
    }

    public static void report(boolean success, String msg) {
        logResult(success, msg);
    }
    //埋点
    private static void logResult(boolean success, String msg) {
        // Skips reporting while itemId is still zero, as before any load.
        if (itemId == 0) {
            return;
        }
        if (success) {
            NavMonitor.commitSuccess("hemaDetail", "picDetail");
        } else {
            long iid = itemId;
            String sid = shopId;

            NavMonitor.commitFail("hemaDetail", "picDetail", "-62",
                    AppContextHolder.get().getResources().getString(R.string.detail_detail_open_error),
                    "{itemid:" + iid + ",shopid:" + sid + ",errorMsg:" + msg + "}");
        }
    }
}
