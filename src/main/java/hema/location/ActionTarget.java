package hema.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The presenter of a trade page (cart, checkout, cashier, generic Ultron page): it holds the
 * page's activity and its event registry; a page registers its subscribers in
 * initEventSubscriber.
 */
public abstract class ActionTarget {
    protected Activity mContext;
    protected TradeEventHandler mTradeEventHandler;
    protected DataManager2 mDataManager;
    protected ViewManager2 mViewManager;
    protected String mBizName;

    public ActionTarget(Activity activity) {
        this.mContext = activity;
        this.mTradeEventHandler = new TradeEventHandler(this);
    }

    public Activity getContext() {
        return mContext;
    }

    public TradeEventHandler getTradeEventHandler() {
        return mTradeEventHandler;
    }

    public void initEventSubscriber() {
    }

    /**
     * Installs the page's data and view managers, then registers the page's subscribers and its
     * DinamicX views and parsers.
     */
    public void init(DataManager2 dataManager, ViewManager2 viewManager) {
        this.mDataManager = dataManager;
        this.mViewManager = viewManager;
        initEventSubscriber();
        registerDinamicXView();
        registerDinamicXParser();
    }

    public DataManager2 getDataManager() {
        return mDataManager;
    }

    public ViewManager2 getViewManager() {
        return mViewManager;
    }

    public void setBizName(String bizName) {
        this.mBizName = bizName;
    }

    public String getBizName() {
        return mBizName;
    }

    public String getModuleName() {
        return null;
    }

    public void setMarkType(int mark) {
        if (mViewManager != null) {
            mViewManager.setMarkType(mark);
        }
    }

    public void registerDinamicXView() {
    }

    public void registerDinamicXParser() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
