package hema.location;

import android.content.Context;

import com.alibaba.android.ultron.vfw.viewholder.c;

/**
 * The view side of a trade page: it owns the page's view engine, registers the page's view
 * holders with it and shows the data source's body components through it.
 */
public class ViewManager2 {
    protected ActionTarget mPresenter;
    protected Context mContext;
    protected ViewEngine mViewEngine;

    public ViewManager2(ActionTarget presenter) {
        this.mPresenter = presenter;
        this.mContext = presenter == null ? null : presenter.getContext();
        this.mViewEngine = new ViewEngine(mContext);
        mViewEngine.a(ActionTarget.class, presenter);
    }

    public ViewEngine getViewEngine() {
        return mViewEngine;
    }

    public void registerViewHolderCreator(String type, c creator) {
        mViewEngine.registerViewHolderCreator(type, creator);
    }

    public void setMarkType(int mark) {
        mViewEngine.setMarkType(mark);
    }

    /** Shows the data source's body components. */
    public void rebuild(ComponentLists dataSource) {
        if (dataSource != null) {
            mViewEngine.a(dataSource.getSecondList());
        }
    }
}
