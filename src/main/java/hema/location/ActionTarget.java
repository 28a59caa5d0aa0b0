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
    protected final UltronDataSetter mThemeManager = new UltronDataSetter();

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

    /** The data context of the page's last answer. */
    public CartActionParams getDataContext() {
        return mDataManager == null ? null : mDataManager.getDataContext();
    }

    public ViewManager2 getViewManager() {
        return mViewManager;
    }

    /** The page's theme values. */
    public UltronDataSetter getThemeManager() {
        return mThemeManager;
    }

    /** Shows the data source through the view manager. */
    public void rebuild(ComponentLists dataSource) {
        if (mViewManager != null) {
            mViewManager.rebuild(dataSource);
        }
    }

    /** Hands the page's header strip, list and footer strip to the view manager. */
    public void initView(android.widget.LinearLayout header, androidx.recyclerview.widget.RecyclerView list,
            android.widget.LinearLayout footer) {
        if (mViewManager != null) {
            mViewManager.initView(header, list, footer);
        }
    }

    protected com.alibaba.android.ultron.trade.theme.ThemeConfig mThemeConfig;

    /** The page's theme (its asset file and extra values). */
    public void setThemeConfig(com.alibaba.android.ultron.trade.theme.ThemeConfig themeConfig) {
        this.mThemeConfig = themeConfig;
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

    /** Lets the page's web components send their events to this page. */
    public void registerBridge() {
        if (mViewManager != null) {
            mViewManager.getViewEngine().a(com.alibaba.android.ultron.vfw.web.WebEventListener.class,
                    new WebEventHandler(this));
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

    /** Shows components of this type through the creator's view holders. */
    public void registerViewHolderCreator(String type, com.alibaba.android.ultron.vfw.viewholder.c creator) {
        if (mViewManager != null) {
            mViewManager.registerViewHolderCreator(type, creator);
        }
    }

    /**
     * Fires the component's events under this tag through the page's registry, with the view's
     * arguments (extraParams) and where the event came from.
     */
    public boolean sendEvent(com.taobao.android.ultron.common.model.IDMComponent component, String eventTag,
            String triggerArea, Object extraParams) {
        if (component == null || component.getEventMap() == null || component.getEventMap().get(eventTag) == null) {
            return false;
        }
        boolean handled = false;
        for (com.taobao.android.ultron.common.model.b event : component.getEventMap().get(eventTag)) {
            TradeEvent tradeEvent = mTradeEventHandler.buildEvent().setEventType(event.getType()).setEventTag(eventTag)
                    .setComponent(component).setEvent(event).setTriggerArea(triggerArea);
            if (extraParams != null) {
                tradeEvent.putParam("extraParams", extraParams);
            }
            handled |= mTradeEventHandler.dispatchEvent(tradeEvent);
        }
        return handled;
    }
}
