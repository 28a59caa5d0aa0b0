/*
 * Holds an spm string and a trigger upload count, both read from a map by parse(), which updates
 * this object and returns it. A null map leaves both fields at their defaults or at their earlier
 * values.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.Map;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TriggerInfo {
    public static transient volatile IpChange $ipChange;

    @NotNull
    private String spm = "";
    private int triggerUploadCount;

    @NotNull
    public final String getSpm() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.spm : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    public final int getTriggerUploadCount() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.triggerUploadCount : ((Number) ipChange.ipc$dispatch("57a83dc", new Object[]{this})).intValue();
    }

    @NotNull
    public final TriggerInfo parse(@Nullable Map<?, ?> map) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (TriggerInfo) ipChange.ipc$dispatch("bca99fdf", new Object[]{this, map});
        }
        if (map != null) {
            String spm = JsonUtils.getString(map, "spm");
            // A missing "spm" is stored as "" instead of null.
            if (spm == null) {
                spm = "";
            }
            this.spm = spm;
            // readLong's result is narrowed to int with a plain cast, so a value above
            // Integer.MAX_VALUE wraps: for example, 2147483648 becomes -2147483648.
            this.triggerUploadCount = (int) MapValueReader.readLong(map.get("triggerUploadCount"));
        }
        return this;
    }
}
