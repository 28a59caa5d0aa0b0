/*
 * Keeps one CartModelList per cart key and applies server responses to it in place. getListKey
 * gives MAIN_CART for every type other than 1; type 1 gets the common dinner key for an empty or
 * "0" shop id, and the shop id itself otherwise. Each method reads and writes lists only through
 * getList and putList with that key. The update methods read cartType, shopId, operation, cid and
 * activityId from CartRequestParams to choose which groups or items to replace, select, remove or
 * create. Each update method that looks up a list does nothing when no list is cached, except
 * setPromotion, which creates one.
 */
package hema.location;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.cart.model.CartModelList;
import com.garroto.hippo.cart.model.CartModelUpdate;
import com.garroto.hippo.cart.model.ItemGroup;
import com.garroto.hippo.cart.model.WdkCartItemVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
set 操作 - 合并数据 临界点
 */
public class CartListStore {

    /**
     * When non-null, each method hands its arguments (and this, for instance methods) to
     * ipc$dispatch and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Keyed by getListKey, which uses no location parts, unlike the count keys.
     */
    private Map<String, CartModelList> listMap;

    public CartListStore() {
        listMap = new HashMap<>();
    }

    /**
     * Static, so code outside this store can build the same key.
     */
    public static String getListKey(int cartType, String shopId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("cd4d069b", new Object[]{new Integer(cartType), shopId});
        }
        String listKey = "MAIN_CART";
        if (cartType == 1) {
            if (TextUtils.isEmpty(shopId) || "0".equals(
                    shopId)) {
                listKey = "KEY_COMMON_DINNER_CART";
            } else {
                listKey = shopId;
            }
        }
        return listKey;
    }

    public CartModelList getList(int type, String shopId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (CartModelList) ipChange.ipc$dispatch("ca867d9e", new Object[]{this, new Integer(type), shopId});
        }
        // With no map, this reports no list, which every update method below treats as nothing to
        // change.
        if (listMap == null) {
            return null;
        }
        String listKey = getListKey(type, shopId);
        return listMap.get(listKey);
    }

    public void putList(int type, String shopId, CartModelList cartModelList) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d1e22065", new Object[]{this, new Integer(type), shopId, cartModelList});
            return;
        }
        String listKey = getListKey(type, shopId);
        // Replaces whatever list was stored under the key.
        listMap.put(listKey, cartModelList);
    }

    public void applyUpdate(CartModelUpdate updateModel, CartRequester.CartRequestParams params) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a68fd0dd", new Object[]{this, updateModel, params});
            return;
        }
        // Operations 5, 6 and 7 are handled by applyStatusUpdate and setItemGroups, which
        // CartManager calls for them before calling this method.
        if (params.operation == 6
                || params.operation == 5
                || params.operation == 7) {
            return;
        }
        CartModelList cartModelList = getList(params.cartType, params.shopId);
        if (cartModelList == null || cartModelList.getItemGroups() == null) {
            return;
        }
        // All changes below are made to the list that getItemGroups returns.
        List<ItemGroup> list = cartModelList.getItemGroups();
        // 用返回的自身分组替换同一活动的分组
        if (updateModel.getSelfItemGroup() != null && updateModel.getSelfItemGroup()
                .getActivityId() > 0) {
            // The guard checks the returned group's own activity id, but the search matches on the
            // update's activity id. Only the first matching group is replaced, and nothing is
            // added if none matches.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getActivityId() == updateModel.getActivityId()) {
                    list.set(i, updateModel.getSelfItemGroup());
                    break;
                }
            }
        }

        List<ItemGroup> linkItemGroups = updateModel.getLinkItemGroups();

        if (linkItemGroups == null || linkItemGroups.size() == 0) {
            // The setting defaults to "true"; any other value leaves the groups as they are.
            if (!"true".equals(ConfigCenter.getConfig("hema_cart",
                    "enableReplaceNullLinkItemGroups",
                    "true"))) {
                return;
            }

            // 没有关联分组时，从 list 删除 groupType 为 4 的分组
            Iterator<ItemGroup> iterator = list.iterator();
            // Removing through the iterator keeps the walk valid while groups are dropped.
            while (iterator.hasNext()) {
                ItemGroup itemGroupQ = iterator.next();
                if (itemGroupQ.getGroupType() == 4) {
                    iterator.remove();
                }
            }

            return;
        }

        // Example: groups with activity ids [11, 22] and link groups [22, 33]. 22 replaces index
        // 1, then 33 is not found and goes in front, giving [33, 11, 22].
        for (ItemGroup linkItemGroup : linkItemGroups) {
            // Link groups with an activity id of 0 or less are skipped.
            if (linkItemGroup.getActivityId() > 0) {
                boolean find = false;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getActivityId() == linkItemGroup
                            .getActivityId()) {
                        list.set(i, linkItemGroup);
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    // 未找到同一活动的分组时插入到首位
                    list.add(0, linkItemGroup);
                }
            }
        }

    }

    /**
     * Synchronized on this store, so two item updates on the same store run one at a time.
     */
    public synchronized void updateItem(WdkCartItemVO item, CartRequester.CartRequestParams params) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e89cfc05", new Object[]{this, item, params});
            return;
        }
        CartModelList cartModelList = getList(params.cartType, params.shopId);
        if (cartModelList == null) {
            return;
        }

        // 找到对应的 cartItem
        List<WdkCartItemVO> allGroupItems = cartModelList.getAllGroupItems(true);
        // Only the first item whose cid equals params.cid is changed; if none matches, nothing
        // changes.
        for (int i = 0; i < allGroupItems.size(); i++) {
            WdkCartItemVO cartItem = allGroupItems.get(i);
            if (TextUtils.equals(cartItem.getCid(), params.cid)) {
                // 更新之前，都优先判断状态
                if (params.operation == 4) {
                    // For operation 4, the cached item is unselected first, before any
                    // replacement.
                    cartItem.setStatus("0");
                }

                if (item != null) {
                    if (TextUtils.isEmpty(item.getStatus()) && params.operation == 4) {
                        // 返回的商品没有状态时置为 0
                        item.setStatus("0");
                    }
                    // The replacement itself is done by CartModelList. A null returned item leaves
                    // only the status change above.
                    cartModelList.updateSingleItem(item);
                }
                break;
            }
        }

    }

    /**
     * 更新 CartList，操作是 全选/全不选
     */
    public void applyStatusUpdate(CartModelUpdate updateModel, CartRequester.CartRequestParams params) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3ace407c", new Object[]{this, updateModel, params});
            return;
        }
        // Operation 5 selects every item; any other operation here (CartManager sends 6) unselects
        // every item.
        boolean updateAll = params.operation == 5;
        if (updateAll && updateModel.getItemGroups() != null) {
            // groups 不为空，直接赋值
            setItemGroups(updateModel.getItemGroups(), params);
        } else {
            // Used for operation 6, or for operation 5 when the response carries no groups: the
            // statuses of the cached items are set in place.
            CartModelList cartModelList = getList(params.cartType, params.shopId);
            if (cartModelList == null || cartModelList.getItemGroups() == null) {
                return;
            }
            List<ItemGroup> itemGroups = cartModelList.getItemGroups();
            for (ItemGroup itemGroup : itemGroups) {
                setItemsSelected(itemGroup.getItems(), updateAll);
            }
            // Items reached both through their group and through getAllGroupItems are set twice to
            // the same value.
            setItemsSelected(cartModelList.getAllGroupItems(true), updateAll);
        }
    }

    public void setItemsSelected(List<WdkCartItemVO> itemList, boolean selectChecked) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("19a0b49b", new Object[]{this, itemList, new Boolean(selectChecked)});
            return;
        }
        if (itemList == null) {
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            WdkCartItemVO item = itemList.get(i);
            // Status "1" marks an item selected and "0" unselected; a null list is a no-op.
            item.setStatus(selectChecked ? "1" : "0");
        }
    }

    /**
     * 更新 CartList 的 itemGroups
     */
    public void setItemGroups(List<ItemGroup> itemGroups, CartRequester.CartRequestParams params) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6f67083f", new Object[]{this, itemGroups, params});
            return;
        }
        CartModelList cartModelList = getList(params.cartType, params.shopId);
        if (cartModelList == null) {
            return;
        }

        // The whole group list is replaced. For operation 7 this is whatever the response holds,
        // null included.
        cartModelList.setItemGroups(itemGroups);
    }

    public void removeDisabledItems(String cidStr, CartRequester.CartRequestParams params) {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9c612fd8", new Object[]{this, cidStr, params});
            return;
        }

        CartModelList cartModelList = getList(params.cartType, params.shopId);
        if (cartModelList == null) {
            return;
        }

        // Only the disabled items list is searched, so a cid found only among normal items stays.
        List<WdkCartItemVO> cartItems = cartModelList.getDisabledItems();
        if (cartItems == null) {
            return;
        }

        removeItemsByCids(cartItems, cidStr);

    }

    /**
     * 删除 cartItems 中，Cid 为 cids 的元素
     */
    private void removeItemsByCids(List<WdkCartItemVO> cartItems, String cids) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3c6e0ee3", new Object[]{this, cartItems, cids});
            return;
        }
        if (cartItems == null) {
            return;
        }

        // cids must be non-null since split is called on it. Example: "a,b" removes the first item
        // with cid "a" and the first with cid "b"; "a,a" removes two items with cid "a".
        String[] cidsArray = cids.split(",");
        if (cidsArray == null) {
            return;
        }

        for (String cid : cidsArray) {
            Iterator<WdkCartItemVO> iterator = cartItems.iterator();
            while (iterator.hasNext()) {
                WdkCartItemVO cartItem = iterator.next();
                if (TextUtils.equals(cid, cartItem.getCid())) {
                    // Removing through the list and then breaking at once means the iterator is
                    // never advanced after the list has changed.
                    cartItems.remove(cartItem);
                    break;
                }
            }
        }
    }

    public void setPromotion(String title, int type, CartRequester.CartRequestParams params) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a7de45f7", new Object[]{this, title, new Integer(type), params});
            return;
        }
        // Promotions need a positive activity id; otherwise nothing happens.
        if (params.activityId <= 0) {
            return;
        }
        CartModelList cartList = getList(params.cartType, params.shopId);
        if (cartList == null || cartList.getItemGroups() == null
                || cartList.getItemGroups().isEmpty()) {
            if (cartList == null) {
                // The only path that creates a list: a promotion for an uncached key stores a new
                // list first.
                cartList = new CartModelList();
                putList(params.cartType, params.shopId, cartList);
            }
            List<ItemGroup> itemGroups = new ArrayList<>();
            ItemGroup itemGroupQ = new ItemGroup();
            itemGroupQ.setPromotionTitle(title);
            itemGroupQ.setPromotionStatus(type);
            itemGroupQ.setActivityId(params.activityId);
            itemGroups.add(itemGroupQ);
            cartList.setItemGroups(itemGroups);
        } else {
            boolean needAdd = true;
            List<ItemGroup> itemGroupQs = cartList.getItemGroups();
            // Null group entries are skipped; the first group with a matching activity id gets the
            // new title and status.
            for (ItemGroup itemGroupQ : itemGroupQs) {
                if (itemGroupQ == null) {
                    continue;
                }
                if (params.activityId == itemGroupQ.getActivityId()) {
                    itemGroupQ.setPromotionStatus(type);
                    itemGroupQ.setPromotionTitle(title);
                    needAdd = false;
                    break;
                }
            }
            // A new promotion group goes at the end, while applyUpdate puts unmatched link groups
            // at the front.
            if (needAdd) {
                ItemGroup itemGroupQ = new ItemGroup();
                itemGroupQ.setPromotionTitle(title);
                itemGroupQ.setPromotionStatus(type);
                itemGroupQ.setActivityId(params.activityId);
                itemGroupQs.add(itemGroupQ);
            }
        }
    }

}
