package hema.location;

import android.content.Context;

import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.imp.a_2;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The data side of a trade page: it holds the page's data context (what the last answer was read
 * into), the data source sorted from it (header, body, footer, sticky lists) and the requesters
 * that build the page and adjust it.
 */
public class DataManager2 {
    protected ActionTarget mPresenter;
    protected Context mContext;
    protected CartActionParams mDataContext;
    protected ComponentLists mDataSource;
    protected com.alibaba.android.ultron.trade.data.request.a_2 mBuildRequester;
    protected com.alibaba.android.ultron.trade.data.request.a_2 mAdjustRequester;

    public DataManager2(ActionTarget presenter) {
        this.mPresenter = presenter;
        this.mContext = presenter == null ? null : presenter.getContext();
        this.mDataContext = new a_2(true);
        initRequester();
    }

    /** Told when a build request's answer (a page) was read, or failed. */
    public interface PageListener {
        void onPageResult(com.alibaba.android.ultron.trade.data.request.PageInfo pageInfo,
                com.alibaba.android.ultron.trade.data.request.DataInfo dataInfo);
    }

    /** Told when an adjust request's answer was read into the page. */
    public interface AdjustListener {
        void onAdjust();
    }

    protected PageListener mPageListener;
    protected AdjustListener mAdjustListener;
    protected boolean mHasNextPage;

    public void setBuildRequestPageListener(PageListener listener) {
        this.mPageListener = listener;
    }

    public void setAdjustRequestPageListeners(AdjustListener listener) {
        this.mAdjustListener = listener;
    }

    /** Whether the last page read says more pages follow. */
    public boolean hasNextPage() {
        return mHasNextPage;
    }

    public com.alibaba.android.ultron.trade.data.request.a_2 getBuildRequester() {
        return mBuildRequester;
    }

    public com.alibaba.android.ultron.trade.data.request.a_2 getAdjustRequester() {
        return mAdjustRequester;
    }

    /** Makes the page's requesters; a page with its own requests overrides this. */
    public void initRequester() {
    }

    public CartActionParams getDataContext() {
        return mDataContext;
    }

    public void setDataContext(CartActionParams dataContext) {
        this.mDataContext = dataContext;
    }

    public ComponentLists getDataSource() {
        return mDataSource;
    }

    public void setDataSource(ComponentLists dataSource) {
        this.mDataSource = dataSource;
    }

    /** Sends the page's build request; the answer is read into the data context. */
    public void sendRequest(RequestCallback callback) {
        if (mBuildRequester != null) {
            mBuildRequester.sendRequest(callback, mDataContext, null);
        }
    }

    /** Sends the change of this component to the server and rebuilds the page from the answer. */
    public void respondToLinkage(IDMComponent component, TradeEvent event) {
        sendRespondRequest(component, event, false, null, event);
    }

    /**
     * The adjust request: the page's data is written back with the component as the operator. The
     * answer replaces the data context and the page is rebuilt from it; a refused change is undone
     * through the event's actions. The callback, if any, hears the outcome after that.
     */
    public void sendRespondRequest(IDMComponent component, final TradeEvent event, boolean resetCount,
            final RequestCallback callback, Object requestData) {
        if (mAdjustRequester == null || !(mDataContext instanceof a_2)) {
            return;
        }
        com.alibaba.android.ultron.trade.data.request.c request = mAdjustRequester.getRequest();
        request.f().put("params", ((a_2) mDataContext).q().a((a_2) mDataContext, component));
        mAdjustRequester.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object data,
                    CartActionParams dataContext, Map<String, ?> extra) {
                compose(dataContext);
                if (mPresenter != null) {
                    mPresenter.rebuild(mDataSource);
                }
                if (callback != null) {
                    callback.onSuccess(requestType, response, data, dataContext, extra);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object data,
                    boolean isSystemError, Map<String, ?> extra) {
                if (event != null) {
                    event.undoActions();
                }
                if (callback != null) {
                    callback.onError(requestType, response, data, isSystemError, extra);
                }
            }
        }, mDataContext, requestData);
    }

    /** Takes an answer's data context: its components become the page's header, body and footer by their position. */
    public void compose(CartActionParams dataContext) {
        ComponentUtils2.bindDataSource(this, dataContext);
    }
}
