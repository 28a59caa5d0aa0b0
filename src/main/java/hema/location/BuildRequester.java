package hema.location;

import android.content.Context;

import com.alibaba.android.ultron.trade.data.request.DataInfo;
import com.alibaba.android.ultron.trade.data.request.PageInfo;
import com.alibaba.android.ultron.trade.data.request.c;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.cart2.CartManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The cart's build (query) request: the answer is read into a data context, sorted into the
 * page's header, body and footer lists, and handed on with its protocol version; then the page
 * listener hears of the page (last page unless the answer's global hasMore says more follow), or
 * of the failure. An answer to a request made before a later next-page request is dropped.
 */
public class BuildRequester extends com.alibaba.android.ultron.trade.data.request.a_2 {
    protected final CartManager manager;
    private final long seq;
    private final boolean sequenced;

    public BuildRequester(CartManager manager, Context context, c request) {
        super(manager, context, request);
        this.manager = manager;
        this.seq = 0;
        this.sequenced = false;
    }

    public BuildRequester(CartManager manager, Context context, c request, long seq) {
        super(manager, context, request);
        this.manager = manager;
        this.seq = seq;
        this.sequenced = true;
    }

    @Override
    public void sendRequest(final RequestCallback callback, CartActionParams dataContext, Object requestData) {
        super.sendRequest(new RequestCallback() {
            @Override
            public boolean isDealDataOuter(int requestType, MtopResponse response, Object data) {
                return callback != null && callback.isDealDataOuter(requestType, response, data);
            }

            @Override
            public void onSuccess(int requestType, MtopResponse response, Object data, CartActionParams context,
                    Map<String, ?> extra) {
                if (sequenced && !manager.isCurrentSeq(seq)) {
                    return;
                }
                manager.handleCacheResponse(context.w(), response, null, null, requestType);
                compose(manager, context);
                manager.onPostSuccess(context, 1);
                boolean hasMore = context.getGlobal() != null && context.getGlobal().getBooleanValue("hasMore");
                manager.mHasNextPage = hasMore;
                @SuppressWarnings("unchecked")
                Map<String, Object> headers = (Map<String, Object>) extra;
                String version = context.getProtocolVersion();
                headers.put("protocolVersion", version == null ? ConfigCenter.getConfig("hema_cartnew", "protocolVersion", "3.0") : version);
                if (callback != null) {
                    callback.onSuccess(requestType, response, data, context, extra);
                }
                if (manager.mPageListener != null) {
                    manager.mPageListener.onPageResult(hasMore ? PageInfo.NEXT_PAGE : PageInfo.LAST_PAGE, DataInfo.NORMAL_DATA);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object data, boolean isSystemError,
                    Map<String, ?> extra) {
                if (callback != null) {
                    callback.onError(requestType, response, data, isSystemError, extra);
                }
                if (manager.mPageListener != null) {
                    manager.mPageListener.onPageResult(PageInfo.LAST_PAGE, DataInfo.ERROR_DATA);
                }
            }
        }, dataContext, requestData);
    }

    /**
     * The context becomes the page's data; its components are sorted by the position the answer
     * gives them: header first, footer third, the rest the body.
     */
    static void compose(DataManager2 manager, CartActionParams context) {
        manager.setDataContext(context);
        List<IDMComponent> header = new ArrayList<>();
        List<IDMComponent> body = new ArrayList<>();
        List<IDMComponent> footer = new ArrayList<>();
        if (context.getComponents() != null) {
            for (IDMComponent component : context.getComponents()) {
                String position = com.taobao.android.ultron.datamodel.imp.c.a(component);
                if ("header".equals(position) || "stickyTop".equals(position)) {
                    header.add(component);
                } else if ("footer".equals(position) || "stickyBottom".equals(position)) {
                    footer.add(component);
                } else {
                    body.add(component);
                }
            }
        }
        manager.setDataSource(new ComponentLists(header, body, footer));
    }
}
