/*
 * Loads the cart-management payload with a remote POST request and keeps it in manageData.
 * Per-group selections live in selectedItems, keyed by groupType and holding itemId strings, and
 * allChecked records whether every group is checked. User actions come in through onAction and go
 * to checkItem, checkGroup, checkAll, collectSelected or deleteItems. These rewrite the string
 * "isChecked" flags inside manageData and report changes through ManageCallback with codes -1, 1
 * or 2. Delete and collect send their own requests. A successful delete prunes the local data with
 * removeItems, and every delete outcome ends with a requestManageData(false) reload that reapplies
 * the stored selection.
 */
package com.garroto.hippo.cart2.manage;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.bk;
import com.garroto.hippo.base.cart.CartRequestCallback;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart.CartInfo;
import com.garroto.hippo.cart2.CartConfig;
import com.garroto.hippo.cart2.data.CartDataManager;
import com.garroto.hippo.cart2.mtop.collect.MtopCartCollectRequest;
import com.garroto.hippo.cart2.mtop.request.CartRequestManager;
import com.garroto.hippo.cart2.mtop.request.MtopCartManageRequest;
import com.garroto.hippo.dx.DxEventDispatcher;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.CartHelper;
import hema.location.CartParams;
import hema.location.DXTemplateItem;
import hema.location.CollectionUtils;
import hema.location.ManageEventDispatcher;
import hema.location.ManageStyle;
import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.MtopRequestBuilder2;
import hema.location.NotificationEvent;
import hema.location.PresenterHost;
import hema.location.ServerConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 购物车管理逻辑类
 */
public class CartManager extends HMDXPresenter implements PresenterHost {

    /**
     * 数据上下文
     */
    private final Context context;

    /**
     * Assigned from getEngineHolder in bindEngineAndLoad; updateRefreshFlag does nothing while it
     * is still null.
     */
    private bk dxEngine;

    /**
     * 管理数据
     */
    public JSONObject manageData;

    /**
     * 选中的分组集合
     */
    private final Map<String, Set<String>> selectedItems = new HashMap<>();

    /**
     * 是否全选
     */
    private boolean allChecked = false;

    /**
     * Starts at -1 as a "not known yet" value. Any value of zero or less makes getTitleInfo fall
     * back to the cached CartDataManager count. It is overwritten from the payload's "totalCount"
     * on each load and recomputed by removeItems.
     */
    private long totalCount = -1;

    /**
     * Sent as the request's exParams on every load. It holds the parsed whereFrom object, and
     * location parameters are merged into it before each send.
     */
    private JSONObject extParams;

    /**
     * May be null; every use in this class checks for null first.
     */
    private final ManageCallback manageCallback;

    /**
     * This class only ever sets it to true: on an empty-template notification, or when the engine
     * lookup in updateRefreshFlag finds the list template. While it is true, each successful load
     * ends with a -1 notification.
     */
    public boolean needsRefresh = false;

    /**
     * Set on the first payload that parses to a non-null object. It decides whether
     * onNotificationListener may notify right away or must leave that to the load handler.
     */
    public boolean dataLoaded = false;

    /**
     * whereFrom is expected to be a JSON object string; null or empty input keeps the empty
     * extParams. The callback is stored before bindEngineAndLoad runs, so the first load's results
     * can reach it.
     */
    public CartManager(Context context, String template, String whereFrom, ManageCallback callback) {
        super(context, template);
        this.extParams = new JSONObject();
        this.context = context;
        this.manageCallback = callback;
        if (!TextUtils.isEmpty(whereFrom)) {
            try {
                // On a parse failure, extParams stays the empty object set above. requestManageData also
                // replaces a null result.
                this.extParams = JSONObject.parseObject(whereFrom);
            } catch (Exception e) {
            }
        }
        // Binds the engine, evaluates the refresh flag and sends the first load with showError
        // true, then registers a ManageObserver event handler.
        bindEngineAndLoad();
        registerManageObserver();
    }

    public void bindEngineAndLoad() {
        this.dxEngine = this.getEngineHolder();
        dxEngine.a(this);
        // Must run after dxEngine is assigned, because updateRefreshFlag returns early on a null
        // engine.
        updateRefreshFlag();
        requestManageData(true);
    }

    public void registerManageObserver() {
        registerEventHandler(new ManageObserver(this));
    }

    @Override
    public DxEventDispatcher createEventHandler() {
        return new ManageEventDispatcher();
    }

    /**
     * Only notifications whose templateItems collection is empty trigger a refresh; a non-empty
     * template list is ignored here.
     */
    @Override
    public void onNotificationListener(NotificationEvent notificationEvent) {
        if (null != notificationEvent) {
            if (CollectionUtils.isEmpty((Collection<?>) notificationEvent.templateItems)) {
                needsRefresh = true;
                // Before the first load finishes, the refresh is only flagged. The success handler
                // in requestManageData sends the -1 notification once the data arrives.
                if (dataLoaded) {
                    notifyListener(-1);
                }
            }
        }
    }

    /**
     * Passes the template list from CartHelper to the engine, then passes the list template to
     * dxEngine.a and treats a non-null result as a hit that flags a refresh. A miss leaves
     * needsRefresh as it was rather than clearing it.
     */
    private void updateRefreshFlag() {
        if (null == dxEngine) {
            return;
        }
        dxEngine.a(CartHelper.getDxTemplates());
        DXTemplateItem cachedTemplate = CartHelper.getListTemplate();
        boolean hasCachedTemplate = dxEngine.a(cachedTemplate) != null;
        if (hasCachedTemplate) {
            needsRefresh = true;
        }
    }

    /**
     * showError has two roles. It is passed to restoreSelection as cleanImport, where true clears
     * the selection and preselects the "invalid" group. It also decides whether a request error
     * shows a toast. The constructor passes true, so the first load starts fresh, while the delete
     * callbacks pass false, so the stored selection is reapplied to the reloaded items.
     */
    public void requestManageData(final boolean showError) {
        final MtopCartManageRequest request = new MtopCartManageRequest();
        if (extParams == null) {
            extParams = new JSONObject();
        }
        // Location parameters are merged into extParams on every call, so a reload sends current
        // location values along with the whereFrom fields.
        CartParams.fillLocationParams(extParams, CartConfig.getInstance().getLocationParams());
        request.setExParams(extParams.toJSONString());

        final MtopRequest3.Builder builder = MtopRequestBuilder2.sendRequestDefault(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                // The response's data object is reparsed through its string form into a fastjson
                // JSONObject. A response with no data object is reported as a load failure through
                // onLoadFailed, without a toast.
                if (mtopResponse.getDataJsonObject() != null) {
                    JSONObject jsonObject = JSONObject.parseObject(mtopResponse.getDataJsonObject().toString());
                    manageData = jsonObject;
                    if (manageData != null) {
                        dataLoaded = true;
                        JSONArray extra = jsonObject.getJSONArray("dxInfos");
                        if (extra != null) {
                            // The payload's "dxInfos" array is cached through CartHelper as a JSON
                            // string whenever it is present.
                            CartHelper.saveDxInfos(extra.toJSONString());
                        }
                        // Runs before onDataLoaded, so the callback receives data whose isChecked
                        // flags already reflect the restored or fresh selection.
                        restoreSelection(showError);
                        if (manageCallback != null) {
                            manageCallback.onDataLoaded(mtopResponse, jsonObject);
                        }
                        // The template lookup is repeated only when no refresh is flagged yet,
                        // after the payload has been processed.
                        if (!needsRefresh) {
                            updateRefreshFlag();
                        }
                        // fastjson's getLongValue yields 0 for a missing key, which makes
                        // getTitleInfo use its cached-count fallback.
                        totalCount = manageData.getLongValue("totalCount");
                        if (needsRefresh) {
                            notifyListener(-1);
                        }
                    }
                    // Returning here also covers a data object that parses to null; in that case
                    // neither onDataLoaded nor onLoadFailed is called.
                    return;
                }
                if (manageCallback != null) {
                    manageCallback.onLoadFailed(mtopResponse, showError);
                }
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                if (manageCallback != null) {
                    manageCallback.onLoadFailed(mtopResponse, showError);
                }
                // onLoadFailed always receives the error, but the toast appears only for showError
                // loads, and an empty retMsg is replaced by a generic retry message.
                if (showError) {
                    String errorMessage = mtopResponse.getRetMsg();
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "请稍后重试";
                    }
                    DialogToast.show(errorMessage);
                }
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                return null;
            }
        });
        // The method is set on the builder before build() is called.
        builder.setMethod(MethodEnum.POST);
        builder.build();
    }

    /**
     * Example: with totalCount 12 the subtitle reads "共计12件商品…". When totalCount is zero or less,
     * the count cached by CartDataManager for the shops at the user's address is used, if that
     * cache returns an entry.
     */
    public JSONObject getTitleInfo() {
        if (totalCount <= 0) {
            CartInfo cartInfo = CartDataManager.getInstance().getCartInfo(CartHelper.getShopIdsByUserAddr());
            if (cartInfo != null) {
                totalCount = cartInfo.count;
            }
        }
        final JSONObject result = new JSONObject();
        result.put("title", "快速清理购物车商品");
        result.put("subtitle", "共计" + totalCount + "件商品，清理一下查找更方便");
        return result;
    }

    /**
     * Counts by summing the sizes of every group's id set. Example: groups holding 2 and 3 ids
     * give "删除5件", while no selection leaves the plain "删除". allChecked is sent as the string
     * "true" or "false".
     */
    public JSONObject getFooterInfo() {
        int selectedCount = 0;
        if (selectedItems != null) {
            for (final Set<String> group : selectedItems.values()) {
                if (group != null) {
                    selectedCount += group.size();
                }
            }
        }
        String text = "删除";
        if (selectedCount > 0) {
            text = text + selectedCount + "件";
        }
        final JSONObject result = new JSONObject();
        result.put("favoriteColor", ManageStyle.color);
        result.put("favoriteBgColor", "#FFEFE5");
        result.put("delete", text);
        result.put("isChecked", String.valueOf(allChecked));
        return result;
    }

    /**
     * fields.get(0) names the action. It is mapped to a code and then dispatched; unknown names
     * map to -1 and do nothing. Any exception thrown by a handler is caught and dropped. "delete"
     * passes a null list with showError true, so the current selection is deleted with user
     * feedback.
     */
    public void onAction(List<Object> fields, JSONObject extraData) {
        try {
            if (fields != null && !fields.isEmpty()) {
                String action = String.valueOf(fields.get(0));
                int actionType;
                switch (action) {
                    case "close":
                        actionType = 0;
                        break;
                    case "checkItem":
                        actionType = 1;
                        break;
                    case "checkGroup":
                        actionType = 2;
                        break;
                    case "checkAll":
                        actionType = 3;
                        break;
                    case "favorite":
                        actionType = 4;
                        break;
                    case "delete":
                        actionType = 5;
                        break;
                    default:
                        actionType = -1;
                        break;
                }

                switch (actionType) {
                    case 0:
                        // The screen is closed only when the presenter's context is a
                        // CartManageActivity; any other context is left open.
                        if (getContext() instanceof CartManageActivity) {
                            ((CartManageActivity) getContext()).finish();
                        }
                        break;
                    case 1:
                        checkItem(fields);
                        break;
                    case 2:
                        checkGroup(fields, true);
                        break;
                    case 3:
                        checkAll(extraData);
                        break;
                    case 4:
                        collectSelected();
                        break;
                    case 5:
                        deleteItems(null, true);
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 收藏选中的商品，收藏成功的商品随后从购物车删除
     */
    public void collectSelected() {
        // An item is collected only when its itemId is in the group's selected set and its own
        // isChecked flag reads true. Groups with an empty groupType or no stored ids are skipped.
        final List<JSONObject> collectItems = new ArrayList<JSONObject>();

        if (selectedItems != null && !selectedItems.isEmpty()) {
            if (manageData != null) {
                JSONArray groups = manageData.getJSONArray("itemGroups");
                if (null != groups) {
                    for (Object groupObj : groups) {
                        if (groupObj instanceof JSONObject) {
                            JSONObject group = (JSONObject) groupObj;
                            String groupKey = group.getString("groupType");
                            if (TextUtils.isEmpty(groupKey)) {
                                continue;
                            }

                            Set<String> cartIds = selectedItems.get(groupKey);
                            if (cartIds == null || cartIds.isEmpty()) {
                                continue;
                            }
                            JSONArray items = group.getJSONArray("itemInfos");
                            for (Object o : items) {
                                if (o instanceof JSONObject) {
                                    JSONObject item = (JSONObject) o;
                                    String cartId = item.getString("itemId");

                                    if (cartIds.contains(cartId) && item.getBooleanValue("isChecked")) {
                                        collectItems.add(item);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // When nothing qualifies, the user sees a toast and no request is sent.
        if (collectItems.isEmpty()) {
            DialogToast.show("您还没有选择商品哦！");
            return;
        }
        // Each id is written with a leading comma, and substring(1) later drops the first one.
        // Example: ids a and b build ",a,b", which is sent as "a,b". The snapshot map is keyed by
        // itemId, so a repeated id keeps only its last snapshot.
        StringBuilder itemIds = new StringBuilder();
        final Map<String, ManageSnapshot> snapshotMap = new HashMap<String, ManageSnapshot>();
        for (JSONObject item : collectItems) {
            if (item != null) {
                String cartId = item.getString("itemId");
                itemIds.append(",").append(cartId);
                snapshotMap.put(cartId, new ManageSnapshot(item));
            }
        }
        final MtopCartCollectRequest collectRequest = new MtopCartCollectRequest();
        collectRequest.setBuyerId(HMLogin.getUserId());
        if (itemIds.length() > 0) {
            collectRequest.targets = itemIds.substring(1);
        }
        // ext carries a JSON map from itemId to a ManageSnapshot of that item.
        collectRequest.ext = JSONObject.toJSONString(snapshotMap);
        final MtopRequest3.Builder builder = MtopRequestBuilder2.sendRequestDefault(collectRequest, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                if (null != mtopResponse && null != mtopResponse.getDataJsonObject()) {
                    JSONObject resp = JSONObject.parseObject(mtopResponse.getDataJsonObject().toString());
                    if (null != resp) {
                        // The response's "data" object is read as itemId mapped to the string
                        // "true" on success. Only ids that were sent and came back "true" count as
                        // collected.
                        JSONObject data = resp.getJSONObject("data");
                        if (null != data) {
                            final Map<String, JSONObject> itemData = new HashMap<String, JSONObject>();
                            for (JSONObject item : collectItems) {
                                if (null != item && item.containsKey("itemId")) {
                                    itemData.put(item.getString("itemId"), item);
                                }
                            }
                            List<JSONObject> collected = new ArrayList<JSONObject>();
                            for (final Map.Entry<String, Object> entry : data.entrySet()) {
                                boolean success = TextUtils.equals("true", (String) entry.getValue());
                                if (success && itemData.containsKey(entry.getKey())) {
                                    collected.add(itemData.get(entry.getKey()));
                                }
                            }
                            // Example: 5 items sent and 3 reported "true" give failCount 2. The
                            // isNotEmpty guard matters, because deleteItems given an empty list
                            // would fall back to deleting the whole current selection. The
                            // collected items are deleted quietly, with showError false.
                            int failCount = collectItems.size() - collected.size();
                            if (CollectionUtils.isNotEmpty(collected)) {
                                deleteItems(collected, false);
                            }
                            CartHelper.showCollectResult(failCount, collectItems.size());
                        }
                    }
                }
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                // Shows the response's retMsg when a response exists, otherwise a fixed
                // collect-failed message.
                DialogToast.show(mtopResponse != null ? mtopResponse.getRetMsg() : "商品收藏失败，请重试！");
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                return null;
            }
        });
        // The collect API name is set on the builder explicitly, and the request object is
        // attached as extra before build().
        builder.setApiUrl("com.garroto.hippo.cart.collect");
        builder.setExtra(collectRequest);
        builder.setMethod(MethodEnum.POST);
        builder.build();
    }

    /**
     * A null or empty list means "delete the current selection", gathered with the same
     * itemId-plus-isChecked rule as collectSelected. Selection is matched by itemId, but the ids
     * sent for deletion come from each item's "cartId" field.
     */
    public void deleteItems(List<JSONObject> items, final boolean showError) {
        if (items == null || items.isEmpty()) {
            items = new ArrayList<JSONObject>();
            if (null != selectedItems && !selectedItems.isEmpty()) {
                if (manageData != null) {
                    JSONArray groups = manageData.getJSONArray("itemGroups");
                    if (null != groups) {
                        for (Object groupObj : groups) {
                            if (groupObj instanceof JSONObject) {
                                JSONObject group = (JSONObject) groupObj;
                                String groupKey = group.getString("groupType");
                                if (TextUtils.isEmpty(groupKey)) {
                                    continue;
                                }

                                Set<String> cartIds = selectedItems.get(groupKey);
                                if (cartIds == null || cartIds.isEmpty()) {
                                    continue;
                                }
                                JSONArray itemInfos = group.getJSONArray("itemInfos");
                                for (Object o : itemInfos) {
                                    if (o instanceof JSONObject) {
                                        JSONObject item = (JSONObject) o;
                                        String cartId = item.getString("itemId");
                                        if (cartIds.contains(cartId) && item.getBooleanValue("isChecked")) {
                                            items.add(item);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        List<String> cartIds = new ArrayList<String>();
        for (JSONObject item : items) {
            if (item != null) {
                String cartId = item.getString("cartId");
                if (!TextUtils.isEmpty(cartId)) {
                    // A cartId can hold several ids joined by commas. Example: "c1,c2" adds c1 and
                    // c2 as separate entries.
                    if (cartId.contains(",")) {
                        Collections.addAll(cartIds, cartId.split(","));
                    } else {
                        cartIds.add(cartId);
                    }
                }
            }
        }
        // The "nothing selected" toast and early return apply only to showError calls.
        if (CollectionUtils.isEmpty((Collection<?>) cartIds) && showError) {
            DialogToast.show("您还没有选择商品哦！");
            return;
        }
        if (showError) {
            // The loading state is requested only for user-started deletes.
            setLoading(true);
        }

        final List<JSONObject> itemsToRemove = items;
        // Both callbacks end with requestManageData(false), so the list is reloaded whether or not
        // the delete succeeded.
        CartRequestManager.getInstance().deleteCarts(cartIds, "", new CartRequestCallback() {

            @Override
            public void onSuccess(CartRequestStatus cartRequestStatus, MtopResponse mtopResponse) {
                // Success requires the response data to hold "result" set to true; a missing field
                // counts as failure.
                boolean success = false;
                if (mtopResponse != null && mtopResponse.getDataJsonObject() != null) {
                    success = mtopResponse.getDataJsonObject().optBoolean("result", false);
                }
                if (success) {
                    // Local removal happens before the reload. removeItems clears the selection,
                    // so only a failed delete keeps the old selection for the reload to reapply.
                    removeItems(itemsToRemove);
                } else if (showError) {
                    DialogToast.show("删除失败，请刷新后重试");
                }
                requestManageData(false);
            }

            @Override
            public void onFailure(CartRequestStatus cartRequestStatus, MtopResponse mtopResponse) {
                // The server message is preferred, with a fixed delete-failed text used when it is
                // empty; either is shown only for showError calls.
                String errorMessage = mtopResponse.getRetMsg();
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "删除失败，请刷新后重试";
                }
                if (showError) {
                    DialogToast.show(errorMessage);
                }
                requestManageData(false);
            }

            @Override
            public void onStart() {
            }
        });

    }

    /**
     * 从本地数据中移除已删除的商品
     *
     * @param items 项目
     */
    public void removeItems(final List<JSONObject> items) {
        // Rebuilds each group without the removed items and drops groups that end up empty.
        // totalCount is recomputed as the number of items left. Example: groups with 3 and 2
        // items, losing 2 from the first, keep 1 and 2 items and totalCount becomes 3.
        if (items == null || items.isEmpty()) {
            return;
        }
        selectedItems.clear();
        totalCount = 0;
        JSONObject data = manageData;
        if (data != null) {
            JSONArray groups = data.getJSONArray("itemGroups");
            JSONArray newGroups = new JSONArray();
            if (null != groups) {
                for (Object groupObj : groups) {
                    if (groupObj instanceof JSONObject) {
                        JSONObject group = (JSONObject) groupObj;
                        JSONArray itemInfos = group.getJSONArray("itemInfos");
                        JSONArray newItemIds = new JSONArray();
                        for (Object o : itemInfos) {
                            if (o instanceof JSONObject) {
                                JSONObject item = (JSONObject) o;
                                String cartId = item.getString("cartId");

                                boolean check = false;
                                for (final JSONObject itemToRemove : items) {
                                    // Removal compares whole cartId strings, so an item whose
                                    // cartId is "c1,c2" is removed only by an entry with that same
                                    // string.
                                    if (null != itemToRemove && TextUtils.equals(cartId, itemToRemove.getString("cartId"))) {
                                        check = true;
                                    }
                                }
                                if (!check) {
                                    newItemIds.add(item);
                                }
                            }
                        }
                        if (!newItemIds.isEmpty()) {
                            totalCount += newItemIds.size();
                            group.put("itemInfos", newItemIds);
                            newGroups.add(group);
                        }
                    }
                }
            }
            // The filtered groups and the new count are written back into manageData itself, and
            // the callback receives it with code -1.
            data.put("itemGroups", newGroups);
            data.put("totalCount", totalCount);
            if (manageCallback != null) {
                manageCallback.onDataChanged(-1, data);
            }
        }
    }

    /**
     * 检查商品选中状态
     */
    public void checkItem(final List<Object> fields) {
        // fields is expected as ["checkItem", groupKey, item JSON]. Every entry in that group
        // whose cartId equals the given item's cartId is toggled, and its itemId is added to or
        // removed from the group's set.
        if (fields == null || fields.size() < 3 || manageData == null) {
            return;
        }

        String groupKey = (fields.get(1) instanceof String) ? fields.get(1).toString() : "";
        JSONObject item = (fields.get(2) instanceof JSONObject) ? (JSONObject) fields.get(2) : null;

        if (item == null || TextUtils.isEmpty(groupKey)) {
            return;
        }
        // A group with no stored set gets a new one, which is stored back under groupKey below.
        Set<String> cartIds = new HashSet<String>();
        if (selectedItems.containsKey(groupKey)) {
            cartIds = selectedItems.get(groupKey);
            if (cartIds == null) {
                cartIds = new HashSet<String>();
            }
        }
        JSONArray childGroups = manageData.getJSONArray("itemGroups");
        for (Object groupObj : childGroups) {
            if (groupObj instanceof JSONObject) {
                JSONObject group = (JSONObject) groupObj;
                if (TextUtils.equals(group.getString("groupType"), groupKey)) {
                    JSONArray items = group.getJSONArray("itemInfos");
                    for (Object o : items) {
                        if (o instanceof JSONObject) {
                            JSONObject data = (JSONObject) o;
                            if (TextUtils.equals(data.getString("cartId"), item.getString("cartId"))) {
                                boolean checked = data.getBooleanValue("isChecked");
                                if (checked) {
                                    cartIds.remove(data.getString("itemId"));
                                } else {
                                    cartIds.add(data.getString("itemId"));
                                }
                                // Flags are stored as the strings "true" and "false";
                                // getBooleanValue in fastjson reads those strings back as
                                // booleans.
                                data.put("isChecked", String.valueOf(!checked));
                            }
                        }
                    }
                }
            }
        }

        selectedItems.put(groupKey, cartIds);
        // Group flags and allChecked are recomputed from the item flags, and notifications 1 and 2
        // are sent.
        updateCheckState();
    }

    /**
     * 检查组的选中状态
     */
    public void checkGroup(final List<Object> fields, boolean notifyOnListener) {
        // fields is expected as ["checkGroup", groupKey]. The named group flips its flag: turning
        // it off clears the group's set, and turning it on adds every itemId in the group.
        // notifyOnListener is false when checkAll drives this method, so checkAll can send one
        // notification at the end.
        if (fields == null || fields.isEmpty() || manageData == null) {
            return;
        }
        String groupKey = (fields.get(1) instanceof String) ? fields.get(1).toString() : "";

        if (TextUtils.isEmpty(groupKey)) {
            return;
        }
        Set<String> cartIds = new HashSet<String>();
        if (selectedItems.containsKey(groupKey)) {
            cartIds = selectedItems.get(groupKey);
            if (cartIds == null) {
                cartIds = new HashSet<String>();
            }
        }
        // allChecked ends true only if the toggled group became checked and every other group
        // already reads checked. Example: A checked and B unchecked, then checkGroup on B, gives
        // true.
        boolean allGroupChecked = true;
        JSONArray childGroups = manageData.getJSONArray("itemGroups");
        for (Object groupObj : childGroups) {
            if (groupObj instanceof JSONObject) {
                JSONObject group = (JSONObject) groupObj;
                if (TextUtils.equals(group.getString("groupType"), groupKey)) {
                    boolean checked = group.getBooleanValue("isChecked");
                    group.put("isChecked", String.valueOf(!checked));
                    if (checked) {
                        cartIds.clear();
                    }

                    JSONArray items = group.getJSONArray("itemInfos");
                    for (Object o : items) {
                        if (o instanceof JSONObject) {
                            JSONObject data = (JSONObject) o;
                            if (!checked) {
                                cartIds.add(data.getString("itemId"));
                            }
                            data.put("isChecked", String.valueOf(!checked));
                        }
                    }
                    if (checked) {
                        allGroupChecked = false;
                    }
                } else if (!group.getBooleanValue("isChecked")) {
                    allGroupChecked = false;
                }
                selectedItems.put(groupKey, cartIds);
            }
        }
        allChecked = allGroupChecked;
        if (notifyOnListener && manageCallback != null) {
            manageCallback.onDataChanged(1, manageData);
            manageCallback.onDataChanged(2, null);
        }
    }

    /**
     * data is the flag holder from the action, flipped in place. Each group's flag is first set to
     * the old value, so the toggle inside checkGroup lands every group on the new value. Example:
     * old false sets each group to "false", then checkGroup flips each to true and adds all its
     * itemIds. Old true clears the selection first, and checkGroup then flips each group to false
     * and empties its set.
     */
    public void checkAll(JSONObject data) {
        if (data == null) {
            return;
        }
        boolean checked = data.getBooleanValue("isChecked");
        data.put("isChecked", String.valueOf(!checked));
        JSONArray itemGroups = manageData.getJSONArray("itemGroups");
        if (checked) {
            selectedItems.clear();
        }
        for (Object o : itemGroups) {
            if (o instanceof JSONObject) {
                JSONObject group = (JSONObject) o;
                String groupKey = group.getString("groupType");
                // Groups with an empty groupType are left as they were.
                if (!TextUtils.isEmpty(groupKey)) {
                    group.put("isChecked", String.valueOf(checked));
                    List<Object> fields = new ArrayList<Object>();
                    fields.add("checkGroup");
                    fields.add(groupKey);
                    checkGroup(fields, false);
                }
            }
        }
        if (manageCallback != null) {
            manageCallback.onDataChanged(-1, manageData);
        }
    }

    /**
     * A group counts as selected when none of its items reads false, so a group without item
     * objects counts as selected. allChecked is true only if every group is selected, and the
     * notifications are sent in the order 1, then 2.
     */
    public void updateCheckState() {
        if (manageData == null) {
            return;
        }
        final JSONArray groups = manageData.getJSONArray("itemGroups");
        boolean allSelected = true;
        for (final Object groupObj : groups) {
            if (groupObj instanceof JSONObject) {
                JSONObject group = (JSONObject) groupObj;
                boolean selected = true;
                JSONArray items = group.getJSONArray("itemInfos");
                for (Object o : items) {
                    if (o instanceof JSONObject && !((JSONObject) o).getBooleanValue("isChecked")) {
                        selected = false;
                        break;
                    }
                }
                group.put("isChecked", String.valueOf(selected));
                if (!selected) {
                    allSelected = false;
                }
            }
        }
        allChecked = allSelected;
        notifyListener(1);
        notifyListener(2);
    }

    /**
     * In the restore branch, items whose itemId is in the stored set become checked and all others
     * in that group become unchecked. The group flag reflects whether every item was matched.
     */
    public void restoreSelection(boolean cleanImport) {
        if (manageData == null) {
            return;
        }
        JSONArray groups = manageData.getJSONArray("itemGroups");
        if (groups == null) {
            return;
        }
        if (cleanImport) {
            selectedItems.clear();
        }
        boolean allSelected = true;
        for (Object groupObj : groups) {
            if (groupObj instanceof JSONObject) {
                JSONObject group = (JSONObject) groupObj;
                String groupKey = group.getString("groupType");
                if (TextUtils.isEmpty(groupKey)) {
                    continue;
                }
                JSONArray items = group.getJSONArray("itemInfos");
                if (cleanImport) {
                    // Full refresh preselects every item of the invalid group; the selection was cleared above.
                    if (items == null) {
                        continue;
                    }
                    // Only the group whose key is exactly "invalid" is preselected on a clean
                    // import; its itemIds become that group's whole set.
                    if (TextUtils.equals(groupKey, "invalid")) {
                        Set<String> cartIds = new HashSet<String>();
                        for (Object o : items) {
                            if (o instanceof JSONObject) {
                                JSONObject item = (JSONObject) o;
                                item.put("isChecked", String.valueOf(true));
                                cartIds.add(item.getString("itemId"));
                            }
                        }
                        group.put("isChecked", String.valueOf(true));
                        selectedItems.put(groupKey, cartIds);
                        continue;
                    }
                } else {
                    // Otherwise the previous selection is applied to the reloaded items.
                    if (selectedItems == null || selectedItems.isEmpty()) {
                        continue;
                    }
                    Set<String> cartIds = selectedItems.get(groupKey);
                    if (cartIds == null || cartIds.isEmpty()) {
                        continue;
                    }
                    boolean groupChecked = true;
                    for (Object o : items) {
                        if (o instanceof JSONObject) {
                            JSONObject item = (JSONObject) o;
                            if (cartIds.contains(item.getString("itemId"))) {
                                cartIds.add(item.getString("itemId"));
                                item.put("isChecked", String.valueOf(true));
                            } else {
                                item.put("isChecked", String.valueOf(false));
                                groupChecked = false;
                            }
                        }
                    }
                    group.put("isChecked", String.valueOf(groupChecked));
                    if (!groupChecked) {
                        allSelected = false;
                    }
                    continue;
                }
                // Reached only for a clean import of a group other than "invalid" that has items,
                // so such a group always leaves allChecked false.
                allSelected = false;
            }
        }
        allChecked = allSelected;
    }

    /**
     * Sends the given code together with the current manageData, and does nothing without a
     * callback.
     */
    public void notifyListener(int currentSwitch) {
        if (manageCallback != null) {
            manageCallback.onDataChanged(currentSwitch, manageData);
        }
    }

    public void setLoading(boolean loading) {
        if (manageCallback != null) {
            manageCallback.showLoading(loading);
        }
    }

    /**
     * 获取用以显示的有效数据
     *
     * @return 有效的数据
     */
    public JSONObject getValidData() {
        // Rebuilds selectedItems entirely from the isChecked flags in manageData, so the payload's
        // flags take precedence over any earlier selection. Example: a group whose items read true
        // and false gets the set {first itemId}, its flag becomes "false", and allChecked becomes
        // false. A group with no checked items is removed from the map. The same manageData object
        // is returned, not a copy.
        if (manageData == null) {
            return null;
        }
        JSONArray groups = manageData.getJSONArray("itemGroups");
        if (groups == null) {
            return manageData;
        }
        selectedItems.clear();
        boolean allSelected = true;
        for (Object groupObj : groups) {
            if (groupObj instanceof JSONObject) {
                JSONObject group = (JSONObject) groupObj;
                String groupKey = group.getString("groupType");
                // Unlike the other selection methods, an empty groupType is not skipped here.
                // Groups without "itemInfos" keep their flag and leave allChecked unaffected.
                JSONArray items = group.getJSONArray("itemInfos");
                if (items != null) {
                    boolean groupChecked = true;
                    Set<String> cartIds = new HashSet<String>();
                    for (Object itemObj : items) {
                        if (itemObj instanceof JSONObject) {
                            JSONObject item = (JSONObject) itemObj;
                            if (item.getBooleanValue("isChecked")) {
                                cartIds.add(item.getString("itemId"));
                            } else {
                                groupChecked = false;
                            }
                        }
                    }
                    group.put("isChecked", String.valueOf(groupChecked));
                    if (!groupChecked) {
                        allSelected = false;
                    }
                    if (!cartIds.isEmpty()) {
                        selectedItems.put(groupKey, cartIds);
                    } else {
                        selectedItems.remove(groupKey);
                    }
                }
            }
        }
        allChecked = allSelected;
        return manageData;
    }

}
