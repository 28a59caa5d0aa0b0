package hema.location;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart page's tabs (all items, often bought, ...) from remote config hema_cartnew.cartTabs,
 * a JSON array of {key, name, type, oftenBuy, selected, trackParam}; by default one "all" tab.
 * It also keeps the tab the cart last reported (updateCount); whether a tab has items is read from the cart drawn last.
 */
public class TabUtils {
    public static final String CART_TAG = "cart";
    public static final String OFTEN_BUY_TAG = "oftenBuy";

    private static final TabUtils INSTANCE = new TabUtils();

    private List<TabInfo> tabs = new ArrayList<>();
    private List<String> lastTabNames;

    public static TabUtils getInstance() {
        return INSTANCE;
    }

    private TabUtils() {
        reloadConfig();
    }

    public void reloadConfig() {
        List<TabInfo> loaded = new ArrayList<>();
        try {
            JSONArray array = JSON.parseArray(ConfigCenter.getConfig("hema_cartnew", "cartTabs", ""));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    TabInfo info = array.getJSONObject(i).toJavaObject(TabInfo.class);
                    loaded.add(info);
                }
            }
        } catch (Exception ignored) {
        }
        if (loaded.isEmpty()) {
            TabInfo all = new TabInfo();
            all.key = "all";
            all.name = "全部";
            loaded.add(all);
        }
        tabs = loaded;
    }

    public List<TabInfo> getTabInfoList() {
        return tabs;
    }

    /** The names of the tabs; also remembered as the last names handed out. */
    public List<String> getTabNames() {
        List<String> names = new ArrayList<>();
        for (TabInfo tab : tabs) {
            names.add(tab.name);
        }
        lastTabNames = names;
        return names;
    }

    public List<String> getLastTabNames() {
        return lastTabNames;
    }

    private TabInfo tab(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public String getTabKey(int index) {
        TabInfo tab = tab(index);
        return tab == null ? null : tab.key;
    }

    public String getTabName(int index) {
        TabInfo tab = tab(index);
        return tab == null ? null : tab.name;
    }

    public String getTabType(int index) {
        TabInfo tab = tab(index);
        return tab == null ? null : tab.type;
    }

    public JSONObject getTabTrackInfo(int index) {
        TabInfo tab = tab(index);
        return tab == null ? null : tab.trackParam;
    }

    public boolean isOftenBuyTab(int index) {
        TabInfo tab = tab(index);
        return tab != null && tab.oftenBuy;
    }

    public int getOftenBuyTabIndex() {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).oftenBuy) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The tab (CartPresenter.count: its index) whose national-delivery cart came back without valid
     * data; nothing is kept, since hasValidItems/hasInvalidItems read the cart data itself.
     */
    public void updateCount(int count) {
    }

    /** Whether the cart drawn last has valid (or, below, invalid) rows: the manage button shows for either. */
    public boolean hasValidItems(int index) {
        return !isOftenBuyTab(index) && !com.garroto.hippo.cart2.data.CartDataManager.getInstance().getValidComponents().isEmpty();
    }

    public boolean hasInvalidItems(int index) {
        return !isOftenBuyTab(index) && !com.garroto.hippo.cart2.data.CartDataManager.getInstance().getInvalidComponents().isEmpty();
    }

    /** Whether recommendations are held back for this many items (a full cart page). */
    public boolean isBlocked(int count) {
        try {
            return count > Integer.parseInt(ConfigCenter.getConfig("hema_cartnew", "recommendBlockCount", "2147483647"));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void updateTabSelected(View tab, boolean selected, int index) {
        updateTabStyle(tab, selected, index);
    }

    public void updateTabStyle(View tab, boolean selected, int index) {
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(selected ? Color.parseColor("#333333") : Color.parseColor("#666666"));
        }
        if (tab != null) {
            tab.setSelected(selected);
        }
    }

    public void updateTabBadge(View tab, String text) {
        if (tab != null) {
            tab.setContentDescription(text);
        }
    }

    public void onPageDisappear() {
        lastTabNames = null;
    }
}
