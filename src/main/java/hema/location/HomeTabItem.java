/*
 * Holds the data for one home-page tab, together with the views and helpers that callers build for
 * it. Instances come from Builder: its setters fill its fields, and its static getters let the
 * private constructor copy them. The short constructor takes the same path but sets only key, type
 * and url. The data fields are final once built, while the view, tab view, H5 host and
 * ChannelTabManager slots are stored later through setters and can be replaced. Type values 0, 1
 * and 2 select native, H5 or channel through the is methods, and isSameAs compares two items field
 * by field.
 */
package hema.location;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.homepage2.widget.hometab.HomeTabItemView;

/**
 * 首页 Tab 数据模型
 *
 * <p>该类作为首页 Tab 列表的数据载体：
 * <ul>
 *     <li>builder 模式：通过链式 Builder 构建器创建对象</li>
 *     <li>提供便捷方法判断 tab 类型（type 0/1/2）</li>
 *     <li>缓存 Tab 的视图、HomeTabH5Host 和 ChannelTabManager</li>
 * </ul>
 */
public class HomeTabItem {

    /**
     * When this static field is set, each method of the outer class sends its arguments to
     * ipc$dispatch with a fixed string id and returns that result instead of running its own body;
     * Builder checks its own separate field.
     */
    public static transient volatile IpChange $ipChange;

    /** Tab 唯一标识 */
    private final String key;
    /** Tab 显示标题 */
    private final String title;
    /** Tab 类型 */
    private final int type;
    /** Tab 内容 URL */
    private final String url;
    /** Tab 未选中状态图标 URL */
    private final String iconUrl;
    /** Tab 选中状态图标 URL */
    private final String selectedIconUrl;
    /** Tab 角标 */
    private final String badge;
    /** 是否可见 */
    private final String visible;
    /** 扩展数据 */
    private final JSONObject extras;
    /** Tab 内容视图（缓存） */
    private View view;
    /** Tab 布局容器（缓存） */
    private HomeTabItemView tabItemView;
    /** H5 Tab 容器管理器（缓存） */
    private HomeTabH5Host homeTabH5Host;
    /** ChannelTabManager（缓存） */
    private ChannelTabManager extra;

    /**
     * 私有构造函数（仅供 Builder 调用）
     *
     * @param builder Builder 实例，包含所有构建所需数据
     */
    private HomeTabItem(Builder builder) {
        // Copies every data field through Builder's static getters; the cached slots view,
        // tabItemView, homeTabH5Host and extra start out null.
        this.key = Builder.getKey(builder);
        this.title = Builder.getTitle(builder);
        this.type = Builder.getType(builder);
        this.url = Builder.getUrl(builder);
        this.iconUrl = Builder.getIconUrl(builder);
        this.selectedIconUrl = Builder.getSelectedIconUrl(builder);
        this.badge = Builder.getBadge(builder);
        this.visible = Builder.getVisible(builder);
        this.extras = Builder.getExtras(builder);
    }

    /**
     * 精简版构造函数（简化调用）
     *
     * <p>内部通过 Builder 仅设置 key、type 和 url。
     *
     * @param key   Tab 唯一标识
     * @param type  Tab 类型（0/1/2）
     * @param url   Tab 内容 URL
     */
    public HomeTabItem(String key, int type, String url) {
        // Every other field keeps its Builder default of null, so such an item reports isVisible
        // true and hasBadge and hasIcon false.
        this(new Builder().setKey(key).setType(type).setUrl(url));
    }

    /**
     * 获取 Tab 唯一标识
     *
     * @return Tab key
     */
    public String getKey() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
        return key;
    }

    /**
     * 获取 Tab 类型
     *
     * @return Tab 类型值
     */
    public int getType() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Number)$ipChange.ipc$dispatch("57a83dc", new Object[]{this})).intValue();
        }
        return type;
    }

    /**
     * 获取 Tab 内容 URL
     *
     * @return Tab 内容 URL
     */
    public String getUrl() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("bd025a76", new Object[]{this});
        }
        return url;
    }

    /**
     * 获取未选中图标 URL
     *
     * @return 图标地址
     */
    public String getIconUrl() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("43881515", new Object[]{this});
        }
        return iconUrl;
    }

    /**
     * 获取选中图标 URL
     *
     * @return 选中状态图标地址
     */
    public String getSelectedIconUrl() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("ca0dcfb4", new Object[]{this});
        }
        return selectedIconUrl;
    }

    public String getBadge() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("50938a53", new Object[]{this});
        }
        return badge;
    }

    public boolean hasBadge() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean)$ipChange.ipc$dispatch("5c0f972", new Object[]{this});
        }
        // TextUtils.isEmpty counts null and zero-length text alike, so a badge of either counts as
        // absent.
        return !TextUtils.isEmpty(this.badge);
    }

    public boolean isVisible() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean)$ipChange.ipc$dispatch("5cf10f3", new Object[]{this});
        }
        // A tab is visible unless it has a non-empty value other than exactly "true": null gives
        // true and "true" gives true, while "TRUE", "false" or "1" give false.
        return TextUtils.isEmpty(this.visible) || "true".equals(this.visible);
    }

    public JSONObject getExtras() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (JSONObject)$ipChange.ipc$dispatch("dde1390", new Object[]{this});
        }
        return extras;
    }

    public boolean hasIcon() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean)$ipChange.ipc$dispatch("5eb3ff5", new Object[]{this});
        }
        // Either icon is enough, so an item with only a selected icon URL still reports true.
        return !TextUtils.isEmpty(this.iconUrl) || !TextUtils.isEmpty(this.selectedIconUrl);
    }

    public boolean isNative() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean)$ipChange.ipc$dispatch("5f95776", new Object[]{this});
        }
        // A type of -1, which a Builder leaves when setType was never called, matches none of
        // isNative, isH5 or isChannel.
        return type == 0;
    }

    public boolean isH5() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean)$ipChange.ipc$dispatch("6076ef7", new Object[]{this});
        }
        // Each is method tests one exact value, so at most one of the three is true for a given
        // item.
        return type == 1;
    }

    public boolean isChannel() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean)$ipChange.ipc$dispatch("6158678", new Object[]{this});
        }
        return type == 2;
    }

    public View getView() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (View)$ipChange.ipc$dispatch("dde482f7", new Object[]{this});
        }
        return view;
    }

    public void setView(View view) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        // Nothing in this class creates the view; the field holds whatever setView last stored,
        // and isSameAs ignores it.
        this.view = view;
    }

    public HomeTabItemView getTabItemView() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (HomeTabItemView)$ipChange.ipc$dispatch("2cea5bad", new Object[]{this});
        }
        return tabItemView;
    }

    public void setTabItemView(HomeTabItemView tabItemView) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("ce716b5f", new Object[]{this, tabItemView});
            return;
        }
        // Replaces any earlier tab view without further action, and isSameAs does not compare this
        // slot.
        this.tabItemView = tabItemView;
    }

    public HomeTabH5Host getHomeTabH5Host() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (HomeTabH5Host)$ipChange.ipc$dispatch("1a66fa0b", new Object[]{this});
        }
        return homeTabH5Host;
    }

    public void setHomeTabH5Host(HomeTabH5Host homeTabH5Host) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("68e7ec34", new Object[]{this, homeTabH5Host});
            return;
        }
        // Stores the host as given; the item takes no part in that host's lifecycle, so calls such
        // as destroy stay with the caller.
        this.homeTabH5Host = homeTabH5Host;
    }

    /**
     * Despite the name, this slot holds a ChannelTabManager and has no tie to getExtras, which
     * returns the JSON data given to the Builder.
     */
    public ChannelTabManager getExtra() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (ChannelTabManager)$ipChange.ipc$dispatch("22189f4b", new Object[]{this});
        }
        return extra;
    }

    public void setExtra(ChannelTabManager extra) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("68e777d5", new Object[]{this, extra});
            return;
        }
        // Overwrites any earlier manager, and isSameAs does not compare this slot.
        this.extra = extra;
    }

    /**
     * 判断两个 Tab 是否内容相同
     *
     * <p>比较关键字段：key、title、type、url、iconUrl、selectedIconUrl、badge。
     * 如果所有字段都相同，视为相同 Tab。
     *
     * @param other 另一个 Tab 对象
     * @return true 表示内容相同
     */
    public boolean isSameAs(HomeTabItem other) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Boolean)$ipChange.ipc$dispatch("68e86097", new Object[]{this, other})).booleanValue();
        }
        // A null argument gives false rather than an exception.
        if (other == null) {
            return false;
        }
        // TextUtils.equals counts two nulls as equal, so two items made with the short constructor
        // match when key, type and url match. visible, extras and the four cached slots are not
        // compared, so items that differ only in visibility count as the same.
        return TextUtils.equals(this.key, other.key)
                && TextUtils.equals(this.title, other.title)
                && this.type == other.type
                && TextUtils.equals(this.url, other.url)
                && TextUtils.equals(this.iconUrl, other.iconUrl)
                && TextUtils.equals(this.selectedIconUrl, other.selectedIconUrl)
                && TextUtils.equals(this.badge, other.badge);
    }

    /**
     * HomeTabItem 的构造构建器（链式调用）
     */
    public static class Builder {

        /**
         * Kept apart from the outer class's field, so each class has its own dispatch check.
         */
        public static transient volatile IpChange $ipChange;

        /** Tab 唯一标识 */
        private String key;
        /** Tab 显示标题 */
        private String title;
        /** Tab 类型（默认 -1，表示未设置） */
        private int type = -1;
        /** Tab 内容 URL */
        private String url;
        /** 未选中状态图标 URL */
        private String iconUrl;
        /** 选中状态图标 URL */
        private String selectedIconUrl;
        /** 角标 */
        private String badge;
        /**
         * Kept as raw text that isVisible reads, where null means visible.
         */
        private String visible;
        /**
         * The built item keeps this same reference and returns it from getExtras.
         */
        private JSONObject extras;

        /**
         * These static getters let the private HomeTabItem constructor read the builder's private
         * fields; when $ipChange is unset, each one returns the stored field unchanged.
         */
        public static String getKey(Builder builder) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (String)$ipChange.ipc$dispatch("104f9f6a", new Object[]{builder});
            }
            return builder.key;
        }

        public static String getTitle(Builder builder) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (String)$ipChange.ipc$dispatch("987fdf49", new Object[]{builder});
            }
            return builder.title;
        }

        public static int getType(Builder builder) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return ((Number)$ipChange.ipc$dispatch("82de546b", new Object[]{builder})).intValue();
            }
            return builder.type;
        }

        public static String getUrl(Builder builder) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (String)$ipChange.ipc$dispatch("a8e05f07", new Object[]{builder});
            }
            return builder.url;
        }

        public static String getIconUrl(Builder builder) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (String)$ipChange.ipc$dispatch("31109ee6", new Object[]{builder});
            }
            return builder.iconUrl;
        }

        public static String getSelectedIconUrl(Builder builder) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (String)$ipChange.ipc$dispatch("b940dec5", new Object[]{builder});
            }
            return builder.selectedIconUrl;
        }

        public static String getBadge(Builder builder) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (String)$ipChange.ipc$dispatch("41711ea4", new Object[]{builder});
            }
            return builder.badge;
        }

        public static String getVisible(Builder builder) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (String)$ipChange.ipc$dispatch("c9a15e83", new Object[]{builder});
            }
            return builder.visible;
        }

        public static JSONObject getExtras(Builder builder) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (JSONObject)$ipChange.ipc$dispatch("aca051e", new Object[]{builder});
            }
            return builder.extras;
        }

        /**
         * 设置 Tab 唯一标识
         *
         * @param key Tab key
         * @return Builder 实例（链式调用）
         */
        public Builder setKey(String key) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder)$ipChange.ipc$dispatch("9df64072", new Object[]{this, key});
            }
            // Each setter overwrites the earlier value, so calling one twice keeps the last
            // argument, and it returns this builder so calls can be chained.
            this.key = key;
            return this;
        }

        /**
         * 设置 Tab 显示标题
         *
         * @param title 标题文本
         * @return Builder 实例（链式调用）
         */
        public Builder setTitle(String title) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder)$ipChange.ipc$dispatch("26268051", new Object[]{this, title});
            }
            this.title = title;
            return this;
        }

        /**
         * 设置 Tab 类型
         *
         * @param type Tab 类型（0/1/2）
         * @return Builder 实例（链式调用）
         */
        public Builder setType(int type) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder)$ipChange.ipc$dispatch("545a3f29", new Object[]{this, Integer.valueOf(type)});
            }
            // Any int is accepted; a value outside 0, 1 and 2 makes isNative, isH5 and isChannel
            // all return false on the built item.
            this.type = type;
            return this;
        }

        /**
         * 设置 Tab 内容 URL
         *
         * @param url Tab 内容 URL
         * @return Builder 实例（链式调用）
         */
        public Builder setUrl(String url) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder)$ipChange.ipc$dispatch("ae56c030", new Object[]{this, url});
            }
            this.url = url;
            return this;
        }

        /**
         * Set either icon or both, and hasIcon on the built item turns true once either one is
         * non-empty.
         */
        public Builder setIconUrl(String iconUrl) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder)$ipChange.ipc$dispatch("3687000f", new Object[]{this, iconUrl});
            }
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setSelectedIconUrl(String selectedIconUrl) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder)$ipChange.ipc$dispatch("beb73fee", new Object[]{this, selectedIconUrl});
            }
            this.selectedIconUrl = selectedIconUrl;
            return this;
        }

        public Builder setBadge(String badge) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder)$ipChange.ipc$dispatch("46e77fcd", new Object[]{this, badge});
            }
            this.badge = badge;
            return this;
        }

        /**
         * Only exactly "true", null or a zero-length value leave the built item visible.
         */
        public Builder setVisible(String visible) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder)$ipChange.ipc$dispatch("cf17bfac", new Object[]{this, visible});
            }
            this.visible = visible;
            return this;
        }

        public Builder setExtras(JSONObject extras) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder)$ipChange.ipc$dispatch("6c3671dc", new Object[]{this, extras});
            }
            this.extras = extras;
            return this;
        }

        /**
         * 构建 HomeTabItem 实例
         *
         * @return HomeTabItem 对象
         */
        public HomeTabItem build() {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (HomeTabItem)$ipChange.ipc$dispatch("a6fe4999", new Object[]{this});
            }
            // Each call makes a new item from the fields as they are now, so one builder can make
            // several items, and setters called between builds affect only the later ones.
            return new HomeTabItem(this);
        }
    }
}
