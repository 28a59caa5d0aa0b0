/*
 * Holds the ordered list for a category page: product entries (CategoryItemBizData) mixed with Tab
 * headers built from child categories, plus flags that tell whether more data can be loaded above
 * or below. initTabs must run first to build the tab list and its catId lookup. merge then adds a
 * page of products at the head or the tail, puts a Tab header before each product whose index is
 * 0, and sets the no-more-up and no-more-down flags. The other methods read, insert into, trim or
 * reset the same shared item list. When $ipChange is set, each method except the constructors
 * hands its arguments to it and returns its result instead of running its own body.
 */
package com.garroto.hippo.category.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.hema_category_kmp.category.model.KChildCatDO;

import hema.location.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryItemListModel {
    public static transient volatile IpChange $ipChange;
    /**
     * Mixed list of Tab headers and product entries in display order. getItems returns this list
     * itself, so changes a caller makes show up here.
     */
    private final List<BizData> mItems = new ArrayList<>();
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * Maps a child-category id to its Tab. If an id appears twice, only the later Tab stays here,
     * while both stay in tabs.
     */
    private final Map<String, Tab> dictTabs = new HashMap<>();
    /**
     * Set by merge when the tail (down) or the head (up) has been reached. merge only ever sets
     * these to true; clear, reset and resetItems put them back to false, and clearAfter resets
     * only the down flag.
     */
    private boolean isNoMoreDown;
    private boolean isNoMoreUp;
    private List<Map<String, Object>> catIds;
    /**
     *  当前一级分类id
     */
    private String catId;

    /**
     *  当前大二级分类id
     */
    private String secCatId;

    /** 表示售罄 */
    private String noInventoryText;

    /**
     * When true, merge puts no Tab headers before index-0 products.
     */
    private boolean isAllCatTab;

    public CategoryItemListModel() {
        isNoMoreDown = false;
        isNoMoreUp = false;
    }

    /**
     * Rebuilds tabs and dictTabs from the given child categories, and each Tab's tabIndex is its
     * position in tabs: for example, the third category gets 2. A null list leaves both empty.
     * Tabs already in mItems are the old instances, which merge's contains check no longer
     * matches, so a new header for the same category can be added.
     */
    public void initTabs(List<KChildCatDO> list) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4dd0526", new Object[]{this, list});
            return;
        }

        int i;

        tabs.clear();
        dictTabs.clear();

        if (list != null) {
            for (i = 0; i < list.size(); i++) {
                KChildCatDO childCatDO = list.get(i);
                Tab tab = new Tab(childCatDO, tabs.size());
                tabs.add(tab);
                dictTabs.put(childCatDO.getCatId(), tab);
            }
        }
    }

    public int getTabsCount() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("3f8a6c75", new Object[]{this})).intValue();
        }

        return tabs.size();
    }

    /**
     * 在当前位置插入业务数据, 成功则返回位置, 失败则返回-1
     * @param afterItem 插在afterItem这个对象的后面
     * @param newItem 要插入的对象
     */
    public int insertItem(BizData afterItem, BizData newItem) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("9166e018", new Object[]{this, afterItem, newItem})).intValue();
        }

        // indexOf compares with equals and takes the first match. With [A, B], inserting after A
        // puts the new item at 1 and returns 1. An absent afterItem returns -1 and changes
        // nothing.
        int index = mItems.indexOf(afterItem);
        if (index >= 0) {
            mItems.add(index + 1, newItem);
            return index + 1;
        }
        return -1;
    }

    public Tab getFirstTab() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Tab) ipChange.ipc$dispatch("8144e69a", new Object[]{this});
        }
        // Returns the first category tab from initTabs, not the first Tab found in mItems. It is
        // null when initTabs got no categories.
        if (!tabs.isEmpty()) {
            return tabs.get(0);
        }
        return null;
    }

    public void setSecCatId(String secCatId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9e3a553", new Object[]{this, secCatId});
            return;
        }

        this.secCatId = secCatId;
    }

    public void setCatId(String catId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ed31a0", new Object[]{this, catId});
            return;
        }

        this.catId = catId;
    }

    public List<Map<String, Object>> getCatIds() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List<Map<String, Object>>) ipChange.ipc$dispatch("fefd31e8", new Object[]{this});
        }

        return catIds;
    }

    public void setCatIds(List<Map<String, Object>> catIds) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ab21d77c", new Object[]{this, catIds});
            return;
        }

        this.catIds = catIds;
    }

    /**
     * 根据商品的catId, 取到tab的对象
     */
    public Tab getTabByCatId(String catId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Tab) ipChange.ipc$dispatch("743798c4", new Object[]{this, catId});
        }
        if (dictTabs.containsKey(catId)) {
            return this.dictTabs.get(catId);
        }
        return null;
    }

    /**
     * Scans dictTabs for the Tab whose tabIndex equals position, then returns where that Tab sits
     * in mItems. It returns -1 if no such Tab exists or if that Tab has not been merged into the
     * list. A Tab pushed out of dictTabs by a duplicate catId is never found.
     */
    public int getTabPositionByIndex(int position) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("a553e83c", new Object[]{this, position})).intValue();
        }

        Tab result = null;
        for (Map.Entry<String, Tab> entry : dictTabs.entrySet()) {
            Tab tab = entry.getValue();
            if (tab != null && tab.tabIndex == position) {
                result = tab;
                break;
            }
        }

        if (result == null) {
            return -1;
        }

        // Tab does not override equals, so this only matches the same instance that is stored in
        // dictTabs.
        return mItems.indexOf(result);
    }

    public int indexOf(BizData item) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("23b6011c", new Object[]{this, item})).intValue();
        }

        return mItems.indexOf(item);
    }

    public List<BizData> getItems() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List<BizData>) ipChange.ipc$dispatch("46e3e096", new Object[]{this});
        }

        return mItems;
    }

    public int getTotalCount() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("6ffb341b", new Object[]{this})).intValue();
        }

        return mItems.size();
    }

    public BizData getItem(int position) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (BizData) ipChange.ipc$dispatch("c711245c", new Object[]{this, position});
        }

        // Positions out of range, negatives included, give null instead of throwing.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    /**
     * Scans from the end and returns the last Tab header in mItems, or null if there is none.
     */
    private Tab getLastTabInItems() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Tab) ipChange.ipc$dispatch("40c222d1", new Object[]{this});
        }

        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i) instanceof Tab) {
                return (Tab)mItems.get(i);
            }
        }
        return null;
    }

    /**
     * Skips Tab headers and any other BizData, and returns the last product entry or null.
     */
    public CategoryItemBizData getLastItem() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CategoryItemBizData) ipChange.ipc$dispatch("ca1aeb1d", new Object[]{this});
        }

        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i) instanceof CategoryItemBizData) {
                return (CategoryItemBizData)mItems.get(i);
            }
        }
        return null;
    }

    /**
     * Scans from the start and returns the first Tab header in mItems, or null.
     */
    private Tab getFirstTabInItems() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Tab) ipChange.ipc$dispatch("e3f81f3f", new Object[]{this});
        }

        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof Tab) {
                return (Tab)mItems.get(i);
            }
        }
        return null;
    }

    /**
     * merge uses this to judge whether the head of the list has been reached.
     */
    public CategoryItemBizData getFirstItem() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CategoryItemBizData) ipChange.ipc$dispatch("a8859c8b", new Object[]{this});
        }

        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof CategoryItemBizData) {
                return (CategoryItemBizData)mItems.get(i);
            }
        }
        return null;
    }

    public boolean hasItem() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("f171fad8", new Object[]{this});
        }

        return !mItems.isEmpty();
    }

    /**
     * Empties the items, clears both flags and drops noInventoryText. Unlike reset, it keeps tabs,
     * dictTabs and catIds.
     */
    public void clear() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b42d4c54", new Object[]{this});
            return;
        }
        this.mItems.clear();
        isNoMoreDown = false;
        isNoMoreUp = false;
        noInventoryText = null;
    }

    /**
     * Keeps everything up to and including the Tab header for catId and removes all that follows,
     * then reopens loading downward; noMoreUp is left as it is. If that Tab is not in mItems,
     * nothing changes.
     */
    public void clearAfter(String catId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("22f5dce0", new Object[]{this, catId});
            return;
        }

        int from = getTabIndexInItemsByCatId(catId);
        if (from >= 0) {
            // Each removal at i shifts the rest down, so i stays fixed until the list shrinks to i
            // entries.
            for (int i = from + 1; i < mItems.size(); ) {
                mItems.remove(i);
            }
            isNoMoreDown = false;
            noInventoryText = null;
        }
    }


    public boolean isNoMoreDown() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("9eec52cd", new Object[]{this});
        }

        return isNoMoreDown;
    }

    public void setNoMoreDown(boolean noMoreDown) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2b11b2f3", new Object[]{this, noMoreDown});
            return;
        }

        isNoMoreDown = noMoreDown;
    }

    public boolean isNoMoreUp() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("2c47c046", new Object[]{this});
        }

        return isNoMoreUp;
    }

    public void setNoMoreUp(boolean noMoreUp) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2ba7c69a", new Object[]{this, noMoreUp});
            return;
        }

        isNoMoreUp = noMoreUp;
    }

    /**
     * Drops the items, tabs, catId lookup and catIds, and clears both flags. noInventoryText is
     * kept. initTabs is needed again before merge can put in headers.
     */
    public void reset() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("788e6256", new Object[]{this});
            return;
        }

        mItems.clear();
        tabs.clear();
        dictTabs.clear();
        this.catIds = null;
        isNoMoreUp = false;
        isNoMoreDown = false;
    }

    /**
     * Same as clear except that noInventoryText is kept.
     */
    public void resetItems() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8b9017b8", new Object[]{this});
            return;
        }

        mItems.clear();
        isNoMoreUp = false;
        isNoMoreDown = false;
    }

    /**
     * Returns the position in mItems of the Tab header whose child-category id equals catId, or
     * -1. Tabs without a child category are skipped.
     */
    public int getTabIndexInItemsByCatId(String catId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("ff00301c", new Object[]{this, catId})).intValue();
        }

        for (int i = 0; i < mItems.size(); i++) {
            BizData item = mItems.get(i);
            if (item instanceof Tab) {
                Tab itemTab = (Tab) item;
                if (itemTab.childCatDO != null && catId.equals(itemTab.childCatDO.getCatId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 合并element进当前的列表
     * @param elementList 合并的列表
     * @param reverse 为true时追加到列表尾部, 否则插入到列表头部
     */
    public MergeInfo merge(List<CategoryItemBizData> elementList, boolean reverse) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (MergeInfo) ipChange.ipc$dispatch("645adab", new Object[]{this, elementList, reverse});
        }

        // Counts what this call adds, and these counters decide the flags set at the end.
        MergeInfo mergeInfo = new MergeInfo();
        if (CollectionUtils.isNotEmpty(elementList)) {
            // Appending: each element is added in order. If it is the first product (index 0) of a
            // category whose Tab is not yet in the list, that Tab is added before it.
            if (reverse) {
                for (int i = 0; i<elementList.size(); i++) {
                    CategoryItemBizData element = elementList.get(i);
                    //查看前面有无tab, 没有则尝试补下
                    if (!isAllCatTab && element.kBean.getIndex() == 0 && !tabs.isEmpty()) {
                        Tab tab = getTabByCatId(element.kBean.getCatId());
                        if (tab != null && !mItems.contains(tab)) {
                            mItems.add(tab);
                            mergeInfo.mergeTabCount++;
                        }
                    }

                    // When a sold-out text is set, the loop stops at the first zero-stock product:
                    // products up to and including it are kept and the rest are dropped. With
                    // stocks 5, 0, 0, i=0 and i=1 are added. At i=2 the previous stock is 0, so
                    // mergeNoInventory and noMoreDown are set, the element is not added because
                    // the previous stock is not above 0, and the loop breaks. Stocks 5, 0 give the
                    // same list. A Tab header for the breaking element may already have been
                    // appended just above.
                    if (!TextUtils.isEmpty(noInventoryText) && ((i > 0 && elementList.get(i - 1).kBean.getItem().getStock() == 0) || (i == elementList.size() - 1 && elementList.get(i).kBean.getItem().getStock() == 0))) {
                        mergeInfo.mergeNoInventory = 1;
                        setNoMoreDown(true);
                        //加最后一个子分类兜底
                        if (i == elementList.size() - 1 && ((i > 0 && elementList.get(i - 1).kBean.getItem().getStock() > 0) || (i == 0))) {
                            mItems.add(element);
                            mergeInfo.mergeItemCount++;
                        }
                        break;
                    } else {
                        mItems.add(element);
                        mergeInfo.mergeItemCount++;
                    }
                }
            } else {
                //倒序插，插入队列头部
                for (int i = elementList.size(); i > 0; i--) {
                    CategoryItemBizData element = elementList.get(i - 1);
                    mItems.add(0, element);
                    mergeInfo.mergeItemCount++;
                    //查看前面有无tab, 没有则尝试补下
                    if (!isAllCatTab && element.kBean.getIndex() == 0 && !tabs.isEmpty()) {
                        Tab tab = getTabByCatId(element.kBean.getCatId());
                        if (tab != null && !mItems.contains(tab)) {
                            mItems.add(0, tab);
                            mergeInfo.mergeTabCount++;
                        }
                    }
                }
            }
        }


        //查看进出状态
        CategoryItemBizData firstItem = getFirstItem();
        // The head counts as reached when the list's first product is index 0 of the first
        // category, or carries the "no_inventory" category id.
        Tab firstTab = getFirstTab();
        if (tabs.isEmpty()) {
            // With no tabs there is nothing above to load.
            setNoMoreUp(true);
        }else if (firstItem != null && firstItem.kBean.getIndex() == 0 && firstTab != null && (TextUtils.equals(firstItem.kBean.getCatId(), firstTab.childCatDO.getCatId()) || TextUtils.equals(firstItem.kBean.getCatId(), "no_inventory"))) {
            //List第一个元素不等于0的话不是新队列，不能修改noMoreUp
            setNoMoreUp(true);
        } else if (!reverse && mergeInfo.isNoMoreUp()) {
            // A prepend that added no products and hit no sold-out stop means the head has been
            // reached.
            setNoMoreUp(true);
        }

        // An append that added no products, or stopped at a sold-out product, ends downward
        // loading.
        if (reverse && mergeInfo.isNoMoreDown()) {
            setNoMoreDown(true);
        }

        return mergeInfo;
    }

    /**
     * Returns the tabs list itself, in initTabs order.
     */
    public List<Tab> getAllTab() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List<Tab>) ipChange.ipc$dispatch("b955d976", new Object[]{this});
        }

        return this.tabs;
    }

    /**
     * Counters filled by one merge call; merge only ever sets mergeNoInventory to 0 or 1.
     */
    public static class MergeInfo {
        public static transient volatile IpChange $ipChange;
        public int mergeItemCount;
        public int mergeNoneData;
        public int mergeTabCount;
        public int mergeNoInventory;


        /**
         * Sum of all four counters: for example, 3 products plus 1 Tab plus a sold-out stop gives
         * 5.
         */
        public int getTotalMergeCount() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("39e5eddf", new Object[]{this})).intValue();
            }

            return mergeItemCount + mergeTabCount + mergeNoInventory + mergeNoneData;
        }

        public int getMergeItemCount() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("5888a8d4", new Object[]{this})).intValue();
            }

            return this.mergeItemCount;
        }

        public int getMergeTabCount() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("e4b8b996", new Object[]{this})).intValue();
            }

            return this.mergeTabCount;
        }

        /**
         * Nothing more below when the merge added no products or stopped at a sold-out product.
         */
        public boolean isNoMoreDown() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Boolean) ipChange.ipc$dispatch("9eec52cd", new Object[]{this});
            }

            return mergeItemCount == 0 || mergeNoInventory > 0;
        }

        /**
         * Nothing more above only when no product was added and no sold-out stop happened.
         */
        public boolean isNoMoreUp() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Boolean) ipChange.ipc$dispatch("2c47c046", new Object[]{this});
            }

            return mergeItemCount == 0 && mergeNoInventory == 0;
        }
    }

    public String getNoInventoryText() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("c98f0807", new Object[]{this});
        }

        return noInventoryText;
    }

    /**
     * A non-empty text turns on the sold-out stop in appending merges; clear and clearAfter set it
     * back to null.
     */
    public void setNoInventoryText(String noInventoryText) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2279cdb7", new Object[]{this, noInventoryText});
            return;
        }

        this.noInventoryText = noInventoryText;
    }

    public boolean isAllCatTab() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("260d0461", new Object[]{this});
        }

        return isAllCatTab;
    }

    public void setAllCatTab(boolean allCatTab) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ab76e74f", new Object[]{this, allCatTab});
            return;
        }

        this.isAllCatTab = allCatTab;
    }

    /**
     * Header row for a child category inside mItems; tabIndex is its position in tabs. It does not
     * override equals, so list lookups match only the same instance.
     */
    public static class Tab implements BizData {
        public static transient volatile IpChange $ipChange;
        public KChildCatDO childCatDO;
        public int tabIndex;
        public boolean isChecked;

        public Tab(KChildCatDO childCatDO, int tabIndex) {
            this.childCatDO = childCatDO;
            this.tabIndex = tabIndex;
        }

        public KChildCatDO getChildCatDO() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (KChildCatDO) ipChange.ipc$dispatch("b7cb7c61", new Object[]{this});
            }

            return childCatDO;
        }

        /**
         * Headers carry no item id or business data of their own.
         */
        @Override
        public long getItemId() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("5368d0ff", new Object[]{this})).longValue();
            }
            return 0;
        }

        @Override
        public String getBizKey() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (String) ipChange.ipc$dispatch("9f4a5cf7", new Object[]{this});
            }

            return "";
        }

        @Override
        public JSONObject getBizData() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (JSONObject) ipChange.ipc$dispatch("f2bc674e", new Object[]{this});
            }

            return null;
        }
    }

    /**
     * Row that holds only a category id and a title, with no item id or business data.
     */
    public static class NoneData implements BizData {
        public static transient volatile IpChange $ipChange;
        public String catId;
        public String title;

        public NoneData(String catId, String title) {
            this.catId = catId;
            this.title = title;
        }

        @Override
        public long getItemId() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("5368d0ff", new Object[]{this})).longValue();
            }
            return 0;
        }

        @Override
        public String getBizKey() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (String) ipChange.ipc$dispatch("9f4a5cf7", new Object[]{this});
            }

            return "";
        }

        @Override
        public JSONObject getBizData() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (JSONObject) ipChange.ipc$dispatch("f2bc674e", new Object[]{this});
            }

            return null;
        }
    }
}
