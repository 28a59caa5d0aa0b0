/*
 * Drives the cart's data by building and sending the query (build) and adjust requests, keeping
 * the cart's global settings parsed from each answer, and tracking manage mode and the all-checked
 * state. sendRespondRequest handles a user operation: it tags the component and collects the
 * operated item ids. It also marks exceedCheckNum in the adjust request's exParams when too many
 * are checked, then hands the answer to RespondCallback, which installs the new data context and
 * redraws. sendRequest and sendNextRequest send build requests, and the latter numbers each one
 * through requestSeq so isCurrentSeq can tell whether a number is still the latest.
 * getBuildRequestData and getAdjustRequestData return null while tradeRequestManager is unset, and
 * initRequester is what sets it.
 */
package com.garroto.hippo.cart2;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.imp.DMComponent;
import com.garroto.hippo.alicart.data.model.CartGlobal;
import com.garroto.hippo.cart2.cache.HMCartCacheHelper;
import com.garroto.hippo.CartPresenter;

import hema.location.ActionHelper;
import hema.location.AdjustRequester;
import hema.location.BuildRequester;
import hema.location.CartActionParams;
import hema.location.CartDataUtils;
import hema.location.CartRequestBuilder;
import hema.location.CartSwitches;
import hema.location.ComponentTypes;
import hema.location.ComponentUtils;
import hema.location.DataManager2;
import hema.location.ManageHelper;
import hema.location.MtopRequest2;
import hema.location.MtopRequestBuilder;
import hema.location.OperateUtils;
import hema.location.RequestCallback;
import hema.location.RequestData;
import hema.location.ComponentLists;
import hema.location.TradeEvent;
import hema.location.ActionTarget;
import hema.location.TradeRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.cache.CacheManagerImpl;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class CartManager extends DataManager2 {

    /**
     * Number of the latest request from sendNextRequest; buildRequest passes the current value
     * without advancing it, and volatile makes each write visible to reads on other threads.
     */
    private volatile long requestSeq;
    /**
     * Set by setAllChecked and cleared when a sendNextRequest answer succeeds with a callback
     * present.
     */
    public boolean allChecked;
    /**
     * Recomputed by updateHasCheckable; while false, shouldShowPreload returns false.
     */
    public boolean hasCheckable;
    public ManageHelper manageHelper;
    public TradeRequestManager tradeRequestManager;
    public CartPresenter cartView;
    public CartPresenter cartPage;
    /**
     * Parsed from each answer's global data by updateCartGlobal and null before that; readers in
     * this class check for null before use.
     */
    public CartGlobal cartGlobal;
    public ActionHelper actionHelper;
    /**
     * A positive value replaces the configured limit in getMaxCheckCount; zero or negative leaves
     * the configured limit in force. The field is static, so it applies to every CartManager.
     */
    public static int maxCheckCountOverride;
    /**
     * A positive value replaces the configured limit in getCheckMax; zero or negative leaves the
     * configured limit in force. The field is static, so it applies to every CartManager.
     */
    public static int checkMaxOverride;

    /**
     * These static accessors let RespondCallback read the manager's inherited presenter, context
     * and data source, and set its data context.
     */
    public static ActionTarget presenterOf(CartManager manager) {
        return manager.mPresenter;
    }

    public static CartActionParams setDataContext(CartManager manager, CartActionParams dataContext) {
        manager.mDataContext = dataContext;
        return dataContext;
    }

    public static Context contextOf(CartManager manager) {
        return manager.mContext;
    }

    public static ActionTarget cartPresenterOf(CartManager manager) {
        return manager.mPresenter;
    }

    public static ComponentLists dataSourceOf(CartManager manager) {
        return manager.mDataSource;
    }

    public static ActionTarget viewPresenterOf(CartManager manager) {
        return manager.mPresenter;
    }

    /**
     * cartPage and cartView both refer to the given presenter, and the ManageHelper is created
     * around this manager.
     */
    public CartManager(CartPresenter presenter) {
        super(presenter);
        this.cartPage = presenter;
        this.cartView = presenter;
        manageHelper = new ManageHelper(this);
    }

    @Override
    public void initRequester() {
        // The shared request manager is fetched first because getBuildRequestData and
        // getAdjustRequestData read their request data from it; both requesters are built from
        // that data.
        tradeRequestManager = TradeRequestManager.getInstance();
        mBuildRequester = createBuildRequester(getBuildRequestData());
        mAdjustRequester = createAdjustRequester(getAdjustRequestData());
        actionHelper = new ActionHelper();
    }

    /**
     * Creates a build requester over the current build request data, carrying the current
     * requestSeq without incrementing it.
     */
    public com.alibaba.android.ultron.trade.data.request.a_2 buildRequest() {
        com.alibaba.android.ultron.trade.data.request.c requestData = getBuildRequestData().m();
        if (requestData.f() != null) {
            // A new HashMap copy of the parameters is set back so the promo stripping below, and
            // later parameter changes, write into the copy rather than the map it came from.
            Map<String, String> param = new HashMap<>(requestData.f());
            requestData.c(param);
        }
        CartRequestBuilder.stripTimeLimitPromo(requestData);
        com.alibaba.android.ultron.trade.data.request.a_2 buildRequester =
            new BuildRequester(this, mContext, requestData, requestSeq);
        buildRequester.getRequest().a(true);
        return buildRequester;
    }

    /**
     * True only when the number equals the latest one issued; after two sendNextRequest calls
     * starting from zero, 2 matches and 1 does not.
     */
    public boolean isCurrentSeq(long requestSeq) {
        return requestSeq == this.requestSeq;
    }

    public com.alibaba.android.ultron.trade.data.request.a_2 createBuildRequester(
        com.alibaba.android.ultron.trade.data.request.c requestData) {
        return new BuildRequester(this, mContext, requestData);
    }

    public com.alibaba.android.ultron.trade.data.request.a_2 createAdjustRequester(
        com.alibaba.android.ultron.trade.data.request.c requestData) {
        return new AdjustRequester(this, mContext, requestData);
    }

    /**
     * Null when tradeRequestManager is unset or holds no request data; getAdjustRequestData
     * follows the same rule.
     */
    public com.alibaba.android.ultron.trade.data.request.c getBuildRequestData() {
        RequestData requestData = tradeRequestManager == null ? null : tradeRequestManager.getRequestData();
        if (requestData == null) return null;
        return requestData.getBuildRequest();
    }

    public com.alibaba.android.ultron.trade.data.request.c getAdjustRequestData() {
        RequestData requestData = tradeRequestManager == null ? null : tradeRequestManager.getRequestData();
        if (requestData == null) return null;
        return requestData.getAdjustRequest();
    }

    @Override
    public void sendRespondRequest(
        final IDMComponent component,
        TradeEvent tradeEvent,
        final boolean resetCount,
        final RequestCallback callback,
        Object value) {
        // A null event means no request is sent and nothing changes.
        if (tradeEvent == null) return;
        final String eventName = tradeEvent.getEventType();
        // The trigger event is stored as tag, dot, type; a tag 'cart' with type 'changeQuantity'
        // gives 'cart.changeQuantity'.
        if (component != null) {
            ((DMComponent) component).setTriggerEvent(tradeEvent.getEventTag() + "." + eventName);
        }
        CartPresenter presenter = this.cartPage;
        if (presenter != null) {
            if (tradeEvent != null) {
                presenter.logMonitor(tradeEvent.getEventType() + "_" + tradeEvent.getEventTag());
            }
            presenter.enabled = true;
            if (presenter.monitor != null) {
                presenter.monitor.attachRequester(getAdjustRequester(), "");
            }
            // With the collect-control switch on, the presenter's extra data travels with the
            // action; otherwise it is set to null so no earlier value is sent.
            if (actionHelper != null) {
                if (CartSwitches.needCollectControl()) {
                    actionHelper.setExtraData(presenter.extraData);
                } else {
                    actionHelper.setExtraData((JSONObject) null);
                }
            }
        }
        AdjustRequester requester = (AdjustRequester) getAdjustRequester();
        // The loading shown here is hidden again by RespondCallback on both success and error when
        // resetCount is set.
        if (resetCount) {
            ((CartPresenter) mPresenter).getCartLoader().showLoading(2);
        }
        // Items come from the event's 'operateItems' extra; the operate info gathered here is
        // applied to the data context again after sendRequest is called.
        List items = (List) tradeEvent.getExtraData("operateItems");
        JSONObject setInfo = OperateUtils.collectOperateInfo(items,
            (com.taobao.android.ultron.datamodel.imp.a_2) mDataContext);
        ArrayList<String> itemIds = OperateUtils.collectItemIds(items,
            (com.taobao.android.ultron.datamodel.imp.a_2) mDataContext, getComponents());
        boolean useFallback = false;
        // When too many items are checked, the ids are collected again without the
        // checked-component list, and useFallback tells RespondCallback to refresh the check
        // states from the answer.
        if (!applyExceedCheck(itemIds, eventName)) {
            itemIds = OperateUtils.collectItemIds(items,
                (com.taobao.android.ultron.datamodel.imp.a_2) mDataContext, null);
            useFallback = true;
        }
        // actionHelper is used here without a null check, so initRequester must have run before
        // this method.
        actionHelper.setItemIds(itemIds);
        requester.setTriggerComponent(component);
        mDataContext.setActionHelper(actionHelper);
        requester.sendRequest(new RespondCallback(this,
            callback, tradeEvent, resetCount, useFallback, eventName), mDataContext, value);
        ((com.taobao.android.ultron.datamodel.imp.a_2) mDataContext).g(setInfo);
    }

    /**
     * @return 超出最大勾选数量时为 false，此时需不带组件过滤重新计算
     */
    public boolean applyExceedCheck( List<String> itemIds, String eventName) {
        // Without an adjust request or its parameters nothing is marked and the ids are accepted.
        if (mAdjustRequester.getRequest() == null
            || mAdjustRequester.getRequest().f() == null) return true;
        Map<String, String> param = mAdjustRequester.getRequest().f();
        String exParams = param.get("exParams");
        if (TextUtils.isEmpty(exParams)) exParams = "";
        //超出最大勾选数量时，在 exParams 中标记 exceedCheckNum
        if (itemIds != null && itemIds.size() > getMaxCheckCount()
            && ("changeQuantity".equals(eventName) || "cartShowSku".equals(eventName) || "cartAdjustOperate".equals(eventName))) {

            // Taken only when the ids exceed the limit on one of the three listed events, e.g. 31
            // ids with a limit of 30 on 'changeQuantity'; a parse result of null starts a new
            // object, and the flag is stored as the string 'true'.
            JSONObject object = JSONObject.parseObject(exParams);
            if (object == null) object = new JSONObject();
            object.put("exceedCheckNum", Boolean.TRUE.toString());
            param.put("exParams", object.toJSONString());
            return false;
        } else {
            // All other cases, such as 30 ids, or 31 ids on another event, write exceedCheckNum as
            // 'false', so the key is present after every call that reaches this point.
            JSONObject object = JSONObject.parseObject(exParams);
            if (object == null) object = new JSONObject();
            object.put("exceedCheckNum", Boolean.FALSE.toString());
            param.put("exParams", object.toJSONString());
        }
        return true;
    }

    /**
     * Only adjust operations and quantity changes clear the cache, and only when the global
     * control settings allow it.
     */
    public void onOperateClearCache(String eventName) {
        if (("cartAdjustOperate".equals(eventName) || "changeQuantity".equals(eventName))
            && cartGlobal != null
            && cartGlobal.getControlParas() != null
            && cartGlobal.getControlParas().isAllowClearCache()) {
            clearCache();
        }
    }

    public void clearCache() {
        // The block name is derived from the lowercased concatenation of the query API name and
        // its version, and that block is removed from the 'INNER' Mtop instance.
        CacheManagerImpl cacheManager = new CacheManagerImpl(null);
        String blockName = cacheManager.getBlockName(
            StringUtils.concatStr2LowerCase("mtop.trade.query.bag", "5.0"));
        Mtop.instance("INNER", mContext).removeCacheBlock(blockName);
    }

    public boolean isManageMode() {
        return manageHelper.isManaging();
    }

    /**
     * Checked components of the current data context, used to narrow the collected item ids.
     */
    public List<IDMComponent> getComponents() {
        return ComponentUtils.getCheckedComponents(mDataContext);
    }

    public boolean isRemoteCheck() {
        if (cartGlobal == null || cartGlobal.getControlParas() == null) return false;
        return cartGlobal.getControlParas().isRemoteCheck();
    }

    /**
     * @return 最大可选数量不小于 selectCount 时为 true
     */
    public boolean reachedMax(int selectCount) {
        // With a limit of 30, a selection of 30 gives true and 31 gives false.
        return getMaxCheckCount() >= selectCount;
    }

    @Override
    public com.alibaba.android.ultron.trade.data.request.a_2 getBuildRequester() {
        // Each call resets the page monitor and attaches the returned requester to it.
        com.alibaba.android.ultron.trade.data.request.a_2 requester = super.getBuildRequester();
        CartPresenter presenter = this.cartPage;
        if (presenter != null && presenter.monitor != null) {
            cartPage.monitor.reset();
            cartPage.monitor.attachRequester(requester, "");
        }
        return requester;
    }

    /**
     * 最大勾选件数，未配置时为 30
     */
    public int getCheckMax() {
        // With no override and a configured checkMax of 0 the result is 30; a configured 50 gives
        // 50.
        if (checkMaxOverride > 0) return checkMaxOverride;
        int count = 0;
        if (cartGlobal != null && cartGlobal.getFeature() != null) {
            count = cartGlobal.getFeature().getCheckMax();
        }
        return count == 0 ? 30 : count;
    }

    /**
     * 最大勾选数量，无配置时不限制，配置为 0 时为 30
     */
    public int getMaxCheckCount() {
        // Without a cart global or feature the limit stays Integer.MAX_VALUE, so applyExceedCheck
        // never marks an excess.
        if (maxCheckCountOverride > 0) return maxCheckCountOverride;
        int count = Integer.MAX_VALUE;
        if (cartGlobal != null && cartGlobal.getFeature() != null) {
            count = cartGlobal.getFeature().getMaxCheckCount();
        }
        return count == 0 ? 30 : count;
    }

    public void setRequestData(RequestData requestData) {
        // Ignored when the data is null or tradeRequestManager is not yet set.
        if (requestData == null || tradeRequestManager == null) return;
        tradeRequestManager.setRequestData(requestData);
    }

    /**
     * Dispatches 'manage_status_changed' with the current mode as a Boolean through the
     * presenter's event handler.
     */
    private void notifyManageStatusChanged() {
        TradeEvent tradeEvent = mPresenter.getTradeEventHandler().buildEvent();
        tradeEvent.setEventType("manage_status_changed");
        tradeEvent.setEventParams(Boolean.valueOf(isManageMode()));
        mPresenter.getTradeEventHandler().dispatchEvent(tradeEvent);
    }

    public void updateHasCheckable(com.taobao.android.ultron.datamodel.imp.a_2 dataContext) {
        hasCheckable = ComponentUtils.hasCheckable(dataContext);
    }

    public boolean isHasCheckable() {
        return this.hasCheckable;
    }

    /**
     * @return 是否开启预加载
     */
    public boolean isPreLoadOpen() {
        return cartGlobal != null && cartGlobal.getControlParas() != null
            && cartGlobal.getControlParas().isPreLoadOpen();
    }

    /**
     * @return 有可勾选组件，且标签组件不超过 5 个或开启了预加载时为 true
     */
    public boolean shouldShowPreload() {
        // With 7 tagged components and preload off this returns false; with 5 it returns true
        // whatever the preload setting.
        if (!hasCheckable) return false;
        if (countTaggedComponents() <= 5) return true;
        return isPreLoadOpen();
    }

    //统计标签匹配的组件数量
    public int countTaggedComponents() {
        if (mDataContext == null) return 0;
        List<IDMComponent> components = mDataContext.getComponents();
        int count = 0;
        for (IDMComponent component : components) {
            // Tag types are judged by the map updateCartGlobal installs; null components are
            // skipped.
            if (component != null && ComponentTypes.isTagType(component.getTag())) {
                count++;
            }
        }
        return count;
    }

    public void sendRequest(RequestCallback callback,  HashMap<String, String> extra) {
        // Sends a build request carrying the serialized data context.
        com.alibaba.android.ultron.trade.data.request.a_2 buildRequester = buildRequest();
        com.taobao.android.ultron.datamodel.imp.a_2 dataContext =
            (com.taobao.android.ultron.datamodel.imp.a_2) getDataContext();
        // The current data context is serialized into the 'params' value.
        String protocolData = dataContext.q().a(dataContext, null);
        // Entries from extra are put last, so they replace 'params' or 'feature' when a key
        // repeats.
        buildRequester.appendParams(new HashMap<String, String>() {{
            put("params", protocolData);
            put("feature", "{\"gzip\":\"true\"}");
            if (extra != null) {
                putAll(extra);
            }
        }});
        // Operate info is collected with no items before sending and applied to the data context
        // again once sendRequest returns.
        JSONObject setInfo = OperateUtils.collectOperateInfo(null,
            (com.taobao.android.ultron.datamodel.imp.a_2) getDataContext()
        );
        buildRequester.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess( int i,MtopResponse mtopResponse,
                Object o,
                CartActionParams dmContext,
                Map<String, ?> headerMap) {

                // With no callback the answer is dropped and cartGlobal is not updated.
                if (callback == null) return;
                updateCartGlobal(dmContext);
                callback.onSuccess(i,mtopResponse, o, dmContext, headerMap);
            }

            @Override
            public void onError( int i,MtopResponse mtopResponse,
                Object o,
                boolean isSystemError,
                Map<String, ?> headerMap) {

                if (callback == null) return;
                callback.onError(i,mtopResponse, o, isSystemError, headerMap);
            }
        }, getDataContext(), null);
        ((com.taobao.android.ultron.datamodel.imp.a_2) getDataContext()).g(setInfo);
    }

    public void sendNextRequest(RequestCallback callback, HashMap<String, String> params) {
        // getBuildRequester also resets the page monitor and reattaches it.
        com.alibaba.android.ultron.trade.data.request.a_2 buildRequester = getBuildRequester();
        com.alibaba.android.ultron.trade.data.request.c requestData = buildRequester.getRequest().m();
        if (requestData.f() != null) {//复制参数，不直接修改原请求的参数
            Map<String, String> param = new HashMap<>(requestData.f());
            requestData.c(param);
        }
        // Pre-increment gives this request a new number, so isCurrentSeq fails for every earlier
        // one.
        long nextSeq = ++requestSeq;
        com.alibaba.android.ultron.trade.data.request.a_2 requester =
            new BuildRequester(this, mContext, requestData, nextSeq);
        requester.appendParams(params);
        // No data context is passed here, unlike sendRequest.
        requester.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess( int i,MtopResponse mtopResponse,
                Object o, CartActionParams dmContext,
                Map<String, ?> headers) {
                if (callback == null) return;
                // allChecked is cleared before the cart global is reparsed; both steps are skipped
                // when there is no callback.
                allChecked = false;
                updateCartGlobal(dmContext);
                //在这里回报调用下
                callback.onSuccess(i,mtopResponse, o, dmContext, headers);
            }

            @Override
            public void onError( int i,MtopResponse mtopResponse,
                Object o, boolean isSystemError,
                Map<String, ?> headers) {
                if (callback == null) return;
                //在这里回报调用下
                callback.onError(i,mtopResponse, o, isSystemError, headers);
            }
        }, null, null);
    }

    public CartGlobal getCartGlobal() {
        return cartGlobal;
    }

    /**
     * 全选和反选
     */
    public void setAllChecked(boolean isChecked) {
        // Records the state locally, then sends a 'checkClick' event from the check-all component
        // with isChecked as 'true' or 'false'.
        this.allChecked = isChecked;
        HashMap<String, String> extra = new HashMap<>();
        extra.put("isChecked", String.valueOf(isChecked));//是否全选
        IDMComponent checkComponent = ComponentUtils.getCheckAllComponent(mDataContext);
        ComponentUtils.sendEvent((CartPresenter) mPresenter, "checkClick", checkComponent, extra);
    }

    public boolean isAllChecked() {
        return this.allChecked;
    }

    public void updateCartGlobal(CartActionParams dataContext) {
        // Also replaces the shared tag type map that countTaggedComponents relies on, passing null
        // when parsing yields no global.
        cartGlobal = CartGlobal.parseCartGlobal(dataContext.getGlobal());
        ComponentTypes.setTagTypeMap(cartGlobal == null ? null : cartGlobal.getTagTypeMap());
    }

    public void onPostSuccess(CartActionParams dataContext, int type) {
        // Only type 1 answers are filtered.
        if (type == 1) {
            filterComponents(dataContext);
        }
    }

    public void handleCacheResponse( boolean fromCache,MtopResponse mtopResponse,
        MtopRequestBuilder mtopBuilder, MtopRequest2 mtopRequest,
        int requestType) {
        // Reports the response to the page monitor, then stores it in the cart cache whether or
        // not it came from cache.
        if (cartPage != null && cartPage.monitor != null) {
            cartPage.monitor.onResponse(fromCache, mtopResponse, mtopRequest, "");
        }
        //更新缓存
        HMCartCacheHelper.INSTANCE.updateCacheMtopResponse(mtopResponse);
    }

    public void filterComponents(CartActionParams dataContext) {
        // Any exception is swallowed; a disabled filter, a null context and lists of zero or one
        // component are left alone.
        try {
            if (cartPage == null) return;
            if (!cartPage.isFilterEnabled()) return;
            if (dataContext == null) return;
            List<IDMComponent> components = dataContext.getComponents();
            if (components == null || components.size() <= 1) return;
            CartDataUtils.filter(components);
        } catch (Exception ignore) {
        }
    }

    public void refreshView() {
        // Order matters: toggle first, then apply the new mode to every component's fields,
        // rebuild the view, and only then announce the change.
        manageHelper.toggle();
        setManageMode(manageHelper.isManaging());
        mPresenter.getViewManager().rebuild(mDataSource);
        notifyManageStatusChanged();
    }

    public void setManageMode(boolean isManageMode) {
        manageHelper.setManaging(isManageMode);
        // The helper's flag is updated even when there is no data context.
        if (mDataContext == null) return;
        List<IDMComponent> components = mDataContext.getComponents();
        if (components == null) return;
        for (IDMComponent idmComponent : components) {
            if (idmComponent == null || idmComponent.getFields() == null) continue;
            // In manage mode each component gets isManagingV2 set to the switch value; leaving
            // manage mode removes that flag and isManagingChecked, and null components or fields
            // are skipped.
            if (isManageMode) {
                idmComponent.getFields().put("isManagingV2", CartSwitches.needDealDataManager());
            } else {
                idmComponent.getFields().remove("isManagingV2");
                idmComponent.getFields().remove("isManagingChecked");
            }
        }
    }

    /** The query request's settings (the build request data). */
    public com.alibaba.android.ultron.trade.data.request.c getQueryRequest() {
        return getBuildRequestData();
    }

    /** Puts the manage flags back on rows that came without them; with refresh, redraws the page. */
    public void refreshManageState(boolean refresh) {
        setManageMode(isManageMode());
        if (refresh && mPresenter != null && mPresenter.getViewManager() != null) {
            mPresenter.getViewManager().refresh();
        }
    }

    /** Draws the cart cached from its last answer, when there is one. */
    public void loadCache() {
        com.garroto.hippo.cart2.data.CartCacheManager cache = com.garroto.hippo.cart2.data.CartCacheManager.getInstance();
        // Both cached parts must exist; otherwise nothing changes.
        if (cache.getCartParams() != null && cache.getComponentLists() != null) {
            setDataContext(cache.getCartParams());
            setDataSource(cache.getComponentLists());
            mPresenter.rebuild(mDataSource);
        }
    }

    /** Reads an answer's settings: the cart's global settings and whether anything can be checked. */
    public void updateContext(com.taobao.android.ultron.datamodel.imp.a_2 dataContext) {
        updateCartGlobal(dataContext);
        updateHasCheckable(dataContext);
    }

    /** Redraws the rows held now, in the current mode. */
    public void refreshData() {
        setManageMode(isManageMode());
        mPresenter.rebuild(mDataSource);
    }

    public void resetContext(CartActionParams dataContext) {
        // A null context is ignored and the current one is kept.
        if (dataContext != null) {
            setDataContext(dataContext);
        }
    }
}
