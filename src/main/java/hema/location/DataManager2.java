package hema.location;

import android.content.Context;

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
        initRequester();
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
}
