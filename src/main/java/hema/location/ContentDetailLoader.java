/*
 * Loads the detail of one fans-talk content item over MTOP and reports it to a
 * ContentDetailListener. A fetch event through onContentFetched, or a direct loadContentDetail
 * call, builds the query request and fills shop and location ids from ShopContext. The anonymous
 * callback turns the response into a FansTalkContentDTO or into a failure. The loading flag is
 * shared between the request path and the callback: it is set before sending and cleared in both
 * the success and error branches.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.ugc.fanstalk.model.ContentQuery;
import com.garroto.hippo.ugc.fanstalk.model.FansTalkContentDTO;
import com.garroto.hippo.ugc.fanstalk.mtop.MtopWdkContentDetailQueryRequest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ContentDetailLoader implements FansTalkListeners.ContentFetchListener {
    public static transient volatile IpChange $ipChange;
    /**
     * Set while a request is outstanding and cleared by both callback branches; while it is set,
     * later load calls return at once.
     */
    private volatile boolean loading;
    private FansTalkListeners.ContentDetailListener listener;

    public ContentDetailLoader(FansTalkListeners.ContentDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onContentFetched(final ContentQuery query) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a9b0f89e", new Object[]{this, query});
            return;
        }
        // Unpacks the query's content id and shop ids into the regular load path.
        loadContentDetail(query.contentId, query.shopIds);
    }

    public void loadContentDetail(String contentId, String shopIds) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, contentId, shopIds});
            return;
        }
        // A call arriving before the previous response comes back is dropped, not queued.
        if (this.loading) {
            return;
        }

        this.loading = true;
        MtopWdkContentDetailQueryRequest request = new MtopWdkContentDetailQueryRequest();
        this.listener.setLoading(true);
        // A null or empty shopIds falls back to the shop ids held in ShopContext.
        request.setShopIds(TextUtils.isEmpty(shopIds) ? ShopContext.getShopIds() : shopIds);
        // When contentId is empty the request is sent without a content id.
        if (!TextUtils.isEmpty(contentId)) {
            request.setContentId(contentId);
        }
        request.locationIds = ShopContext.getLocationIds();
        MtopRequestBuilder2.request(request, new MtopCallback2() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("4dfef361", new Object[]{this, new Integer(requestType), mtopResponse, requestContext, baseOutDo});
                    return;
                }
                // The flag and the spinner are cleared before parsing, so the loading state also
                // ends when parsing fails below.
                loading = false;
                listener.setLoading(false);
                try {
                    // Reads the nested "data" object inside the response data. A missing object or
                    // a parse error throws, and onLoadFailed is then called with a null message.
                    FansTalkContentDTO dataDTO = JSON.parseObject(mtopResponse.getDataJsonObject().getJSONObject("data").toString(), FansTalkContentDTO.class);
                    listener.onContentLoaded(dataDTO);
                } catch (Exception e) {
                    listener.onLoadFailed(null);
                }
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("2961b100", new Object[]{this, new Boolean(systemError), new Integer(requestType), mtopResponse, requestContext});
                    return;
                }
                loading = false;
                // Passes the server's message when a response exists, otherwise null. Here failure
                // is reported before the spinner is hidden, the reverse of the success order.
                listener.onLoadFailed(mtopResponse != null ? mtopResponse.getRetMsg() : null);
                listener.setLoading(false);
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return (ServerConfig) ipChange.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(systemError), mtopResponse});
                }
                // Returning null supplies no alarm-monitor settings.
                return null;
            }


        }).build();
    }
}
