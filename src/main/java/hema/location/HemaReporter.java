/*
 * Reports location, address-search, shop-decision and delivery-address events to
 * DefaultEventTracker.instance through a shared stateless INSTANCE. Each method builds a JSON
 * parameter string by concatenating its arguments, then calls track for plain events or
 * trackWithExtras for error events, with the group "hemaLocation" or "hemaAddress" and an event
 * name. Success and error methods of the same action share that event name and differ in the
 * tracker call and its extra arguments. Every method first defers to $ipChange.ipc$dispatch when
 * that field is non-null and then returns without tracking.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import org.jetbrains.annotations.NotNull;

/**
 * HemaReporter - 定位与收货地址事件上报
 *
 * <p>封装 DefaultEventTracker</p>
 */
public final class HemaReporter {
    public static transient volatile IpChange $ipChange;

    public static final HemaReporter INSTANCE;

    private HemaReporter() {
    }

    static {
        INSTANCE = new HemaReporter();
    }

    // ─── 定位上报 ──────────────────────────────────────────

    public final void reportGeoCode(@NotNull String geoCode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, geoCode});
            return;
        }
        // The geoCode is placed between quotes as given, so "abc" yields {"geoCode":"abc"}.
        String paramsJson = "{\"geoCode\":\"" + geoCode + "\"}";
        // Event group hemaLocation, event amap; the last tracker argument is null in every call in
        // this class.
        DefaultEventTracker.instance.track("hemaLocation", "amap", paramsJson, null);
    }

    public final void reportAmapError(@NotNull String errorCode, @NotNull String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, errorCode, errorMsg});
            return;
        }
        String paramsJson = "{\"errorCode\":\"" + errorCode + "\",\"errorMsg\":\"" + errorMsg + "\"}";
        // trackWithExtras receives errorCode and errorMsg as separate arguments in addition to
        // repeating them inside the JSON.
        DefaultEventTracker.instance.trackWithExtras("hemaLocation", "amap", errorCode, errorMsg, paramsJson, null);
    }

    // ─── 地址搜索上报 ──────────────────────────────────────

    public final void reportLocationSearch(@NotNull String query, boolean isRemote, boolean isPremium) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a35a6232", new Object[]{this, query, Boolean.valueOf(isRemote), Boolean.valueOf(isPremium)});
            return;
        }
        // The keyword is quoted while both flags are written as bare JSON booleans, e.g.
        // {"keyword":"tea","isRemote":true,"isPremium":false}.
        String paramsJson = "{\"keyword\":\"" + query + "\",\"isRemote\":" + isRemote + ",\"isPremium\":" + isPremium + "}";
        DefaultEventTracker.instance.track("hemaLocation", "locationSearch", paramsJson, null);
    }

    public final void reportLocationSearchResult(@NotNull String query, boolean isRemote, boolean isPremium, @NotNull String errorCode, @NotNull String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e47be646", new Object[]{this, query, Boolean.valueOf(isRemote), Boolean.valueOf(isPremium), errorCode, errorMsg});
            return;
        }
        // The error variant reuses the JSON of reportLocationSearch; errorCode and errorMsg travel
        // only as trackWithExtras arguments, not inside the JSON.
        String paramsJson = "{\"keyword\":\"" + query + "\",\"isRemote\":" + isRemote + ",\"isPremium\":" + isPremium + "}";
        DefaultEventTracker.instance.trackWithExtras("hemaLocation", "locationSearch", errorCode, errorMsg, paramsJson, null);
    }

    // ─── 门店决策上报 ──────────────────────────────────────

    public final void reportMainDecide(@NotNull String geoCode, @NotNull String shopIds) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("65d7b87d", new Object[]{this, geoCode, shopIds});
            return;
        }
        // shopIds goes in as a single quoted string, not as a JSON array.
        String paramsJson = "{\"geoCode\":\"" + geoCode + "\",\"shopIds\":\"" + shopIds + "\"}";
        DefaultEventTracker.instance.track("hemaLocation", "mainDecide", paramsJson, null);
    }

    public final void reportMainDecideError(@NotNull String geoCode, @NotNull String errorCode, @NotNull String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("929ad046", new Object[]{this, geoCode, errorCode, errorMsg});
            return;
        }
        // Unlike reportMainDecide, the error JSON carries geoCode plus errorCode and errorMsg, and
        // leaves out shopIds.
        String paramsJson = "{\"geoCode\":\"" + geoCode + "\",\"errorCode\":\"" + errorCode + "\",\"errorMsg\":\"" + errorMsg + "\"}";
        DefaultEventTracker.instance.trackWithExtras("hemaLocation", "mainDecide", errorCode, errorMsg, paramsJson, null);
    }

    // ─── 收货地址上报 ──────────────────────────────────────

    public final void reportAddressAdd() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        // Address success events send no parameters: both the params and the last argument are
        // null.
        DefaultEventTracker.instance.track("hemaAddress", "addressAdd", null, null);
    }

    public final void reportAddressAddError(@NotNull String errorCode, @NotNull String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f277e37e", new Object[]{this, errorCode, errorMsg});
            return;
        }
        String paramsJson = "{\"errorCode\":\"" + errorCode + "\",\"errorMsg\":\"" + errorMsg + "\"}";
        // The fourth argument is a fixed Chinese failure text for this action, not errorMsg; the
        // caller's errorMsg reaches the tracker only inside the JSON. The modify, switch and list
        // error methods below follow the same pattern.
        DefaultEventTracker.instance.trackWithExtras("hemaAddress", "addressAdd", errorCode, "新增收货地址失败", paramsJson, null);
    }

    public final void reportAddressModify() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        DefaultEventTracker.instance.track("hemaAddress", "addressModify", null, null);
    }

    public final void reportAddressModifyError(@NotNull String errorCode, @NotNull String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7f180e7f", new Object[]{this, errorCode, errorMsg});
            return;
        }
        String paramsJson = "{\"errorCode\":\"" + errorCode + "\",\"errorMsg\":\"" + errorMsg + "\"}";
        // Modify failure uses the same argument layout, with a fixed text saying the address
        // change failed.
        DefaultEventTracker.instance.trackWithExtras("hemaAddress", "addressModify", errorCode, "修改收货地址失败", paramsJson, null);
    }

    public final void reportAddressSwitch() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        DefaultEventTracker.instance.track("hemaAddress", "addressSwitch", null, null);
    }

    public final void reportAddressSwitchError(@NotNull String errorCode, @NotNull String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bb83980", new Object[]{this, errorCode, errorMsg});
            return;
        }
        String paramsJson = "{\"errorCode\":\"" + errorCode + "\",\"errorMsg\":\"" + errorMsg + "\"}";
        // Switch failure likewise passes its own fixed text in place of errorMsg.
        DefaultEventTracker.instance.trackWithExtras("hemaAddress", "addressSwitch", errorCode, "切换收货地址失败", paramsJson, null);
    }

    public final void reportAddressList() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }
        DefaultEventTracker.instance.track("hemaAddress", "addressList", null, null);
    }

    public final void reportAddressListError(@NotNull String errorCode, @NotNull String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("98586481", new Object[]{this, errorCode, errorMsg});
            return;
        }
        String paramsJson = "{\"errorCode\":\"" + errorCode + "\",\"errorMsg\":\"" + errorMsg + "\"}";
        DefaultEventTracker.instance.trackWithExtras("hemaAddress", "addressList", errorCode, "获取收货地址列表失败", paramsJson, null);
    }
}
