/*
 * Carries the context for adding to an existing order: the order and shop ids, the address,
 * fulfilment text, the total weight, several time values and an ext string. initFromStrMap fills
 * the fields from a JSON object text and returns the same instance. Plain getters and setters read
 * or write single fields. Every method first checks the static $ipChange dispatcher; when one is
 * set, the call is forwarded with a fixed key and the arguments, and the fields are neither read
 * nor written.
 */
package com.garroto.hippo.hema_order_kmp.additionorder;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.AppConfig;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.Map;
import java.util.Set;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class KAdditionalOrderContext {
    /**
     * Shared by all instances. Because it is volatile, a dispatcher installed on one thread is
     * seen by the next accessor call on any thread.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * The three long time values default to 0 and are set to 0 by initFromStrMap when their key
     * holds a value that cannot be converted.
     */
    private long additionDeadlineTime;
    private long additionExpireTime;
    private long additionStartTime;
    @Nullable
    private String additionVersion;
    @Nullable
    private String addressDetail;
    /**
     * addressId keeps the full long range, unlike the two int fields, which are narrowed from long
     * during parsing.
     */
    private long addressId;
    /**
     * autoPopupTime and extendAddOrderTime are stored as int even though the JSON value is read as
     * a long.
     */
    private int autoPopupTime;
    @Nullable
    private String bizOrderId;
    @Nullable
    private String ext;
    private int extendAddOrderTime;
    @Nullable
    private String fulfillInfo;
    @Nullable
    private String originalOrderTotalWeight;
    @Nullable
    private String shopId;

    @Nullable
    public final String getBizOrderId() {
        IpChange ipChange = $ipChange;
        // When dispatched, the returned Object is cast to String, so a non-String result throws
        // ClassCastException.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.bizOrderId : (String) ipChange.ipc$dispatch("a996ee0d", new Object[]{this});
    }

    public final void setBizOrderId(@Nullable String bizOrderId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            // A dispatched setter leaves bizOrderId untouched; only the else branch assigns it.
            ipChange.ipc$dispatch("305b09", new Object[]{this, bizOrderId});
        } else {
            this.bizOrderId = bizOrderId;
        }
    }

    public final long getAdditionStartTime() {
        IpChange ipChange = $ipChange;
        // The dispatched result is taken as a Number and unboxed with longValue, so an Integer or
        // a Long result both work.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.additionStartTime : ((Number) ipChange.ipc$dispatch("13c74ff8", new Object[]{this})).longValue();
    }

    public final void setAdditionStartTime(long additionStartTime) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            // The primitive is boxed into a Long because the dispatch arguments travel in an
            // Object array.
            ipChange.ipc$dispatch("9766c34c", new Object[]{this, new Long(additionStartTime)});
        } else {
            this.additionStartTime = additionStartTime;
        }
    }

    public final long getAdditionExpireTime() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.additionExpireTime : ((Number) ipChange.ipc$dispatch("a4039019", new Object[]{this})).longValue();
    }

    public final void setAdditionExpireTime(long additionExpireTime) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("f29ed0b3", new Object[]{this, new Long(additionExpireTime)});
        } else {
            this.additionExpireTime = additionExpireTime;
        }
    }

    @Nullable
    public final String getShopId() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.shopId : (String) ipChange.ipc$dispatch("3946bb2", new Object[]{this});
    }

    public final void setShopId(@Nullable String shopId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("ea2f804", new Object[]{this, shopId});
        } else {
            this.shopId = shopId;
        }
    }

    @Nullable
    public final String getAddressDetail() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.addressDetail : (String) ipChange.ipc$dispatch("cd3e4caa", new Object[]{this});
    }

    public final void setAddressDetail(@Nullable String addressDetail) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("f2b2a74", new Object[]{this, addressDetail});
        } else {
            this.addressDetail = addressDetail;
        }
    }

    public final long getAddressId() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.addressId : ((Number) ipChange.ipc$dispatch("7f300974", new Object[]{this})).longValue();
    }

    public final void setAddressId(long addressId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("2ec80550", new Object[]{this, new Long(addressId)});
        } else {
            this.addressId = addressId;
        }
    }

    @Nullable
    public final String getFulfillInfo() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.fulfillInfo : (String) ipChange.ipc$dispatch("5fdad1e1", new Object[]{this});
    }

    public final void setFulfillInfo(@Nullable String fulfillInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b336991d", new Object[]{this, fulfillInfo});
        } else {
            this.fulfillInfo = fulfillInfo;
        }
    }

    public final long getAdditionDeadlineTime() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.additionDeadlineTime : ((Number) ipChange.ipc$dispatch("13e27d2", new Object[]{this})).longValue();
    }

    public final void setAdditionDeadlineTime(long additionDeadlineTime) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("7053a31a", new Object[]{this, new Long(additionDeadlineTime)});
        } else {
            this.additionDeadlineTime = additionDeadlineTime;
        }
    }

    @Nullable
    public final String getAdditionVersion() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.additionVersion : (String) ipChange.ipc$dispatch("74c1d6b3", new Object[]{this});
    }

    public final void setAdditionVersion(@Nullable String additionVersion) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("dda0d48b", new Object[]{this, additionVersion});
        } else {
            this.additionVersion = additionVersion;
        }
    }

    public final int getExtendAddOrderTime() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.extendAddOrderTime : ((Number) ipChange.ipc$dispatch("3186f144", new Object[]{this})).intValue();
    }

    public final void setExtendAddOrderTime(int extendAddOrderTime) {
        IpChange ipChange = $ipChange;
        // An int argument is boxed as Integer here, while the long setters box their argument as
        // Long.
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("15879146", new Object[]{this, new Integer(extendAddOrderTime)});
        } else {
            this.extendAddOrderTime = extendAddOrderTime;
        }
    }

    public final int getAutoPopupTime() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.autoPopupTime : ((Number) ipChange.ipc$dispatch("b050df6e", new Object[]{this})).intValue();
    }

    public final void setAutoPopupTime(int autoPopupTime) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("f0f704f4", new Object[]{this, new Integer(autoPopupTime)});
        } else {
            this.autoPopupTime = autoPopupTime;
        }
    }

    @NotNull
    public final KAdditionalOrderContext initFromStrMap(@NotNull String json) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (KAdditionalOrderContext) ipChange.ipc$dispatch("925e766c", new Object[]{this, json});
        }
        AppConfig appConfig = AppConfig.instance;
        Map map = JSON.parseObject(json, Map.class);
        // A null parse result skips the loop, so every field stays as it was and this is still
        // returned.
        if (map != null) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                switch (key) {
                    case "autoPopupTime":
                        // The long is narrowed with a plain cast and keeps only its low 32 bits:
                        // for example, 4294967297 becomes 1.
                        this.autoPopupTime = (int) JsonUtils.toLongOrDefault(value, 0L);
                        break;
                    case "additionVersion":
                        // The string fields go through toStringOrNull; bizOrderId alone uses
                        // toStringOrDefault with an empty fallback.
                        this.additionVersion = JsonUtils.toStringOrNull(value);
                        break;
                    case "additionExpireTime":
                        this.additionExpireTime = JsonUtils.toLongOrDefault(value, 0L);
                        break;
                    case "ext":
                        this.ext = JsonUtils.toStringOrNull(value);
                        break;
                    case "additionStartTime":
                        this.additionStartTime = JsonUtils.toLongOrDefault(value, 0L);
                        break;
                    case "additionDeadlineTime":
                        this.additionDeadlineTime = JsonUtils.toLongOrDefault(value, 0L);
                        break;
                    case "addressDetail":
                        this.addressDetail = JsonUtils.toStringOrNull(value);
                        break;
                    case "fulfillInfo":
                        this.fulfillInfo = JsonUtils.toStringOrNull(value);
                        break;
                    case "extendAddOrderTime":
                        // This is narrowed the same way as autoPopupTime, so values beyond the int
                        // range wrap.
                        this.extendAddOrderTime = (int) JsonUtils.toLongOrDefault(value, 0L);
                        break;
                    case "originalOrderTotalWeight":
                        this.originalOrderTotalWeight = JsonUtils.toStringOrNull(value);
                        break;
                    case "bizOrderId":
                        // Unlike the other string keys, a present bizOrderId key always goes
                        // through the empty-string default instead of toStringOrNull.
                        this.bizOrderId = JsonUtils.toStringOrDefault(value, "");
                        break;
                    case "addressId":
                        // Read with the same 0 default as the time fields, with no narrowing.
                        this.addressId = JsonUtils.toLongOrDefault(value, 0L);
                        break;
                    case "shopId":
                        this.shopId = JsonUtils.toStringOrNull(value);
                        break;
                    // Unrecognised keys are ignored, so extra fields in the JSON do no harm.
                    default:
                        break;
                }
            }
        }
        return this;
    }

    @Nullable
    public final String getOriginalOrderTotalWeight() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.originalOrderTotalWeight : (String) ipChange.ipc$dispatch("988e3604", new Object[]{this});
    }

    public final void setOriginalOrderTotalWeight(@Nullable String originalOrderTotalWeight) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("186c4cf2", new Object[]{this, originalOrderTotalWeight});
        } else {
            this.originalOrderTotalWeight = originalOrderTotalWeight;
        }
    }

    @Nullable
    public final String getExt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.ext : (String) ipChange.ipc$dispatch("fcd84ee", new Object[]{this});
    }

    /**
     * Values set here bypass the JsonUtils conversion that initFromStrMap applies to the same
     * field.
     */
    public final void setExt(@Nullable String ext) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d86ffbb0", new Object[]{this, ext});
        } else {
            this.ext = ext;
        }
    }
}
