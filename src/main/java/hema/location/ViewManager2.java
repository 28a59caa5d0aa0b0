package hema.location;

import android.content.Context;

import android.util.Pair;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.trade.event.model.OpenPopupWindowEventModel;
import com.alibaba.android.ultron.vfw.adapter.RecyclerViewAdapter;
import com.alibaba.android.ultron.vfw.popupwindow.PopupWindowManager;
import com.alibaba.android.ultron.vfw.viewholder.c;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.b;

import java.util.List;

/**
 * The view side of a trade page: it owns the page's view engine, registers the page's view
 * holders with it and shows the data source through it (body in the list, header and footer in
 * their strips).
 */
public class ViewManager2 {
    protected ActionTarget mPresenter;
    protected Context mContext;
    protected ViewEngine mViewEngine;
    protected PopupWindowManager mPopupWindowManager;
    protected RecyclerView mRecyclerView;
    protected LinearLayout mHeaderLayout;
    protected LinearLayout mFooterLayout;
    protected Pair<IDMComponent, b> mPopupTrigger;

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

    /** Redraws what the user sees: the popup if one shows, else the page's rows. */
    public void refreshCurrentContainer() {
        if (mPopupWindowManager != null && mPopupWindowManager.isShowing()) {
            mPopupWindowManager.refresh();
        } else {
            refresh();
        }
    }

    /** Redraws the rows shown. */
    public void refresh() {
        mViewEngine.refresh();
    }

    public void v2RegisterDinamicXParser(String name, Object parser) {
        mViewEngine.registerDataParser(name, parser);
    }

    public void v3RegisterDinamicXParser(long id, Object parser) {
        mViewEngine.registerDataParser(id, parser);
    }

    public void v2registerDinamicXView(String name, Object constructor) {
        mViewEngine.registerDinamicXView(name, constructor);
    }

    public void v3RegisterDinamicXView(long id, Object builder) {
        mViewEngine.registerDinamicXView(id, builder);
    }

    /** Shows the data source: the body components in the list, the header and footer ones in their strips. */
    public void rebuild(ComponentLists dataSource) {
        if (dataSource != null) {
            mViewEngine.setComponents(dataSource.getSecondList());
            mViewEngine.fill(mHeaderLayout, dataSource.getFirstList());
            mViewEngine.fill(mFooterLayout, dataSource.getThirdList());
        }
    }

    /** Takes the page's header strip, list and footer strip. */
    public void initView(LinearLayout header, RecyclerView recyclerView, LinearLayout footer) {
        bindViewTree(header, recyclerView, footer);
    }

    protected void bindViewTree(LinearLayout header, RecyclerView recyclerView, LinearLayout footer) {
        this.mHeaderLayout = header;
        this.mRecyclerView = recyclerView;
        this.mFooterLayout = footer;
    }

    /** Shows the engine's components in the page's list through this adapter. */
    public void setAdapter(RecyclerViewAdapter adapter) {
        mViewEngine.setAdapter(adapter);
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    /** Shows a popup of these components at the bottom of the page. */
    public void showPopup(PopupDataSource data, OpenPopupWindowEventModel eventModel, PopupWindowManager.b cancelListener) {
        if (data == null) {
            return;
        }
        mPopupWindowManager = new PopupWindowManager(mViewEngine);
        mPopupWindowManager.setDataSource(data);
        mPopupWindowManager.show(new PopupWindowManager.c());
        mPopupWindowManager.setOnCancelListener(cancelListener);
    }

    /** The page's business name (whose templates it shows). */
    public void setBizName(String bizName) {
        if (mPresenter != null) {
            mPresenter.setBizName(bizName);
        }
    }

    /** Shows these components in a popup, all as its body. */
    public void showPopup(List<IDMComponent> components, OpenPopupWindowEventModel eventModel, PopupWindowManager.b cancelListener) {
        if (components == null || components.isEmpty()) {
            return;
        }
        PopupDataSource source = new PopupDataSource();
        source.setBody(components);
        showPopup(source, eventModel, cancelListener);
    }

    /** The component and the event that opened the popup shown now. */
    public void setPopupWindowTrigger(Pair<IDMComponent, b> trigger) {
        this.mPopupTrigger = trigger;
    }
}
