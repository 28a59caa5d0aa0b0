/*
 * Hosts a page built from server-driven Ultron components on top of ActionTarget. The constructor
 * installs a TradeDataManager and a TradeComponentView, then creates the state handler and
 * registers view holders and the bridge. loadData sends the stored request and switches loading,
 * error and empty states. handleResponseData parses JSON into a data context, sorts its components
 * through bindData into header, body, footer and sticky lists, and posts a rebuild.
 * updateComponent keeps a key-to-value cache and refreshes the adapter row whose key matches.
 */
package com.garroto.hippo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.ultron.vfw.adapter.RecyclerViewAdapter;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.dinamcX.constructor.TradeCountDownConstructor;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.imp.ParseResponseHelper;
import com.taobao.orange.OrangeConfig;

import com.garroto.hippo.util.ContextUtils;

import hema.location.ActionTarget;
import hema.location.CartActionParams;
import hema.location.ComponentCallback;
import hema.location.ComponentLists;
import hema.location.DataManager2;
import hema.location.DxKeys;
import hema.location.GradientParser;
import hema.location.HiddenContentEventHandler;
import hema.location.NamedTask;
import hema.location.PlatformParser;
import hema.location.RequestCallback;
import hema.location.StateHandler;
import hema.location.StatusBarHeight;
import hema.location.TaskExecutor;
import hema.location.TdColorParser;
import hema.location.TdPlatformParser;
import hema.location.TdThemeParser;
import hema.location.ThemeParser;
import hema.location.TradeEventRegistry;
import hema.location.TradeEventSubscriber;
import hema.location.UserTrackEventHandler;
import hema.location.ViewManager2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.MtopResponse;

public class UltronTradeContainer extends ActionTarget {

    private static final String TAG = "g";
    /**
     * Set in the constructor only after init has run, so it is null while the base class
     * initialises.
     */
    private StateHandler stateHandler;

    public Activity activity;

    /**
     * Static accessor used by the anonymous callbacks in loadData to reach the handler of the
     * enclosing container.
     */
    public static StateHandler stateHandlerOf(UltronTradeContainer tradeContainer) {
        return tradeContainer.stateHandler;
    }

    /**
     * Hashtable rejects null keys and values, so updateComponent drops empty keys and null values
     * before any put.
     */
    private Hashtable<String, Object> componentCache = new Hashtable<>();

    /**
     * Order matters: init must install the data and view managers before registerViewHolders,
     * because that method reaches the view through getComponentView.
     */
    public UltronTradeContainer(Fragment fragment, String bizName) {
        super(fragment.getActivity());
        activity = fragment.getActivity();
        setBizName(bizName);
        // The factory methods are public and overridable but run from the constructor, so a
        // subclass override runs before that subclass's own fields are initialised.
        init(createDataManager(), createViewManager());
        stateHandler = createStateHandler();
        registerViewHolders();
        registerBridge();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        getComponentView().setLayoutManager(layoutManager);
    }

    /**
     * Only stores the request on the data manager; nothing is sent until loadData runs.
     */
    public void requestData(com.alibaba.android.ultron.trade.data.request.b request) {
        getTradeDataManager().setRequest(request);
    }

    @Override
    public DataManager2 getDataManager() {
        return getTradeDataManager();
    }

    public void loadData() {
        // Loading type 1 is used for every show, hide, error and empty call, so they all refer to
        // the same indicator.
        stateHandler.showLoading(1);
        getTradeDataManager().sendRequest(new RequestCallback() {
            @Override
            public void onError(int index, MtopResponse response, Object handler, boolean isCache, Map<String, ?> extraParams) {
                // Loading is always hidden, but an error with a null response shows no error
                // state.
                stateHandlerOf(UltronTradeContainer.this).hideLoading(1);
                if (response != null) {
                    stateHandlerOf(UltronTradeContainer.this).showError(1, response);
                }
            }

            @Override
            public void onSuccess(int index, MtopResponse response, Object handler, CartActionParams context, Map<String, ?> extraParams) {
                stateHandlerOf(UltronTradeContainer.this).hideLoading(1);
                if (response != null) {
                    byte[] responseData = response.getBytedata();
                    // A null or zero-length body, for example a response whose byte array has
                    // length 0, shows the empty state and skips the rebuild.
                    if (responseData == null || responseData.length == 0) {
                        stateHandlerOf(UltronTradeContainer.this).showEmpty(1, response);
                        return;
                    }

                    // Rebuilds from the data source already held by the data manager; this
                    // callback does not call bindData itself.
                    rebuild(getTradeDataManager().getDataSource());
                }
            }
        });
    }

    public DataManager2 createDataManager() {
        return new TradeDataManager(this);
    }

    public ViewManager2 createViewManager() {
        return new TradeComponentView(this);
    }

    /**
     * Returns true once parsing succeeds and the rebuild has been posted, not once it has
     * rendered; a parse failure or any exception gives false.
     */
    public boolean handleResponseData(JSONObject jsondata, ComponentCallback callback) {
        if (jsondata == null) {
            return false;
        }

        try {
            com.taobao.android.ultron.datamodel.imp.a_2 context;

            CartActionParams contextobject = getTradeDataManager().getDataContext();
            // Reuses the manager's existing context when it has the expected type, otherwise
            // starts from a fresh one.
            if (contextobject instanceof com.taobao.android.ultron.datamodel.imp.a_2) {
                context = (com.taobao.android.ultron.datamodel.imp.a_2) contextobject;
            } else {
                context = new com.taobao.android.ultron.datamodel.imp.a_2(true);
            }
            // Resets the context only when the remote flag is the exact string "true"; the flag
            // defaults to "true" when it is not configured.
            if (isContextResetEnabled()) {
                context.x();
            }
            ParseResponseHelper helper = new ParseResponseHelper(context);
            helper.a(jsondata);
            // The helper's result decides success; on failure no callback fires and the data
            // source stays as it was.
            if (helper.a()) {
                if (callback != null) {
                    callback.onContextParsed(context);
                }

                // onContextParsed runs first, then processContext, then bindData, so the rebuild
                // posted below reads the new data source.
                ContextUtils.processContext(getTradeDataManager(), context);
                bindData(getTradeDataManager(), context);

                // The callback is checked on each use, so a null callback still lets the rebuild
                // run; onRebuildStart and onRebuildEnd bracket it.
                TaskExecutor.postTaskImmediate(new NamedTask("rebuild") {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onRebuildStart();
                        }

                        rebuild(getTradeDataManager().getDataSource());

                        if (callback != null) {
                            callback.onRebuildEnd();
                        }
                    }
                });

                return true;
            }
        } catch (Exception e) {
            //ignore
        }
        return false;
    }

    /**
     * Case-sensitive comparison, so a value such as "TRUE" turns the reset off.
     */
    public static boolean isContextResetEnabled() {
        return "true".equals(OrangeConfig.getInstance().getConfig("hema_android_detail", "isDMContextReset", "true"));
    }

    public StateHandler createStateHandler() {
        return new StateHandler(this);
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    @Override
    public ViewManager2 getViewManager() {
        return getComponentView();
    }

    /**
     * Sorts the context's components into header, body, footer and sticky lists by their position tag.
     */
    public void bindData(DataManager2 dataManager, CartActionParams actionContext) {
        // A null manager does nothing; a null context or a null component list is still set as the
        // data context, but the data source is left unchanged.
        if (dataManager != null) {
            dataManager.setDataContext(actionContext);
            if (actionContext != null && actionContext.getComponents() != null) {
                List<IDMComponent> header = new ArrayList<>();
                List<IDMComponent> footer = new ArrayList<>();
                List<IDMComponent> body = new ArrayList<>();
                List<IDMComponent> top = new ArrayList<>();
                List<IDMComponent> bottom = new ArrayList<>();
                for (IDMComponent component : actionContext.getComponents()) {
                    if (component != null) {
                        // Any tag other than the four names falls through to body; for example
                        // "header" goes to header, while a null or unknown tag goes to body.
                        String tag = com.taobao.android.ultron.datamodel.imp.c.a(component);
                        if ("footer".equals(tag)) {
                            footer.add(component);
                        } else if ("header".equals(tag)) {
                            header.add(component);
                        } else if ("stickyTop".equals(tag)) {
                            top.add(component);
                        } else if ("stickyBottom".equals(tag)) {
                            bottom.add(component);
                        } else {
                            body.add(component);
                        }
                    } else {
                        // Null entries are kept in the body list instead of being dropped.
                        body.add(component);
                    }
                }
                // Header, body and footer go through the constructor; the sticky top and bottom
                // lists are attached as the fourth and fifth lists.
                ComponentLists componentLists = new ComponentLists(header, body, footer);
                componentLists.setFourthList(top);
                componentLists.setFifthList(bottom);
                dataManager.setDataSource(componentLists);
            }
        }
    }

    public void updateComponent(String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        // Component values replace the adapter item; any other value is only cached, and its row
        // is redrawn.
        if (value instanceof IDMComponent) {
            updateComponentInView(key, (IDMComponent) value);
            return;
        }

        componentCache.put(key, value);

        RecyclerViewAdapter adapter = getComponentView().getAdapter();
        // Only the first row whose key matches is notified; TextUtils.equals treats two nulls as
        // equal.
        List<IDMComponent> components = adapter.a();
        for (int i = 0; i < components.size(); ++i) {
            if (TextUtils.equals(key, components.get(i).getKey())) {
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The cache is updated even when the view or the view engine is missing, in which case the
     * method returns without touching the adapter.
     */
    private void updateComponentInView(String key, IDMComponent value) {
        componentCache.put(key, value);

        if (getComponentView() == null || getComponentView().getViewEngine() == null) {
            return;
        }
        RecyclerViewAdapter result = getComponentView().getViewEngine().p();
        List<IDMComponent> data = result.a();
        for (int i = 0; i < data.size(); ++i) {
            if (TextUtils.equals(key, data.get(i).getKey())) {
                // Replaces the item in the adapter's own list in place, so the notify that follows
                // redraws the new component.
                data.set(i, value);
                result.notifyItemChanged(i);
                return;
            }
        }
    }

    public void registerViewHolders() {
        getComponentView().registerViewHolderCreator("HMBundleLine", com.taobao.android.purchase.core.nativeview.BundleLineViewHolder.CREATOR);
    }

    @Override
    public void registerDinamicXView() {
        // Keeps the base registrations before adding the countdown constructor.
        super.registerDinamicXView();
        getComponentView().v2registerDinamicXView("TradeCountDownTimer", new TradeCountDownConstructor());
    }

    @Override
    public void initEventSubscriber() {
        // maps event names to subscriber classes that are instantiated here
        Map eventSubs = TradeEventRegistry.getSubscribers();
        if (eventSubs != null && !eventSubs.isEmpty()) {
            try {
                // One try block wraps the whole loop, so a class that cannot be instantiated or
                // cast stops every entry after it from being registered.
                for (Map.Entry next : (Set<Map.Entry>) eventSubs.entrySet()) {
                    mTradeEventHandler.addSubscriber((String) next.getKey(), (TradeEventSubscriber) ((Class) next.getValue()).newInstance());
                }
            } catch (Throwable ignored) {

            }
        }
        // These two subscribers are added after the registry loop even when it failed partway.
        mTradeEventHandler.addSubscriber("showHiddenContent", new HiddenContentEventHandler());
        mTradeEventHandler.addSubscriber("HMUserTrack", new UserTrackEventHandler());
    }

    @Override
    public void setMarkType(int mark) {
        getComponentView().setMarkType(mark);
    }

    @Override
    public void init(DataManager2 dataManager, ViewManager2 viewManager) {
        super.init(dataManager, viewManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public TradeDataManager getTradeDataManager() {
        // The cast holds because createDataManager returns a TradeDataManager; an override
        // returning another type would throw ClassCastException here.
        return (TradeDataManager) super.getDataManager();
    }

    public TradeComponentView getComponentView() {
        // The cast relies on createViewManager returning a TradeComponentView.
        return (TradeComponentView) super.getViewManager();
    }

    public void registerViewHolder(String type, com.alibaba.android.ultron.vfw.viewholder.c viewHolderCreator) {
        getComponentView().registerViewHolderCreator(type, viewHolderCreator);
    }

    @Override
    public void registerDinamicXParser() {
        // v2 parsers are keyed by name strings, while v3 parsers are keyed by the numeric value
        // from DxKeys.hash.
        getComponentView().v2RegisterDinamicXParser("gradient", new GradientParser());
        getComponentView().v2RegisterDinamicXParser("theme", new ThemeParser());
        getComponentView().v2RegisterDinamicXParser("platform", new PlatformParser());

        getComponentView().v3RegisterDinamicXParser(DxKeys.hash("tdPlatform"), new TdPlatformParser());
        getComponentView().v3RegisterDinamicXParser(DxKeys.hash("tdcolor"), new TdColorParser());
        getComponentView().v3RegisterDinamicXParser(DxKeys.hash("theme"), new TdThemeParser());
        // Registered under a precomputed numeric key instead of a DxKeys.hash call.
        getComponentView().v3RegisterDinamicXParser(8999624225580879803L, new StatusBarHeight());
    }

    public void registerEventHandler(String eventType, com.alibaba.android.ultron.trade.event.c eventContext) {
        // Uses replaceSubscriber, unlike the addSubscriber calls in initEventSubscriber, so it
        // replaces what is registered for that event type.
        getTradeEventHandler().replaceSubscriber(eventType, eventContext);
    }

    @Override
    public String getModuleName() {
        return "HMBaseUltron";
    }
}
