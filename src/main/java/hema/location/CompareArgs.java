/*
 * Holds comparison settings read from a map: an optional args sub-map, a bizId string and an
 * equals flag. parse fills this instance in place and returns it. BuzzEvent.parse calls it when a
 * compareArgs sub-map is present.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompareArgs {
    public static transient volatile IpChange $ipChange;
    @Nullable
    private Map<?, ?> args;
    @NotNull
    private String bizId = "";
    /**
     * Read from the "equals" key, not from a key that matches the field name.
     */
    private boolean equalsCheck;

    @Nullable
    public final Map<?, ?> getArgs() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("a014a89d", new Object[]{this});
        }
        return this.args;
    }

    @NotNull
    public final String getBizId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
        }
        return this.bizId;
    }

    public final boolean isEqualsCheck() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5889b6e", new Object[]{this})).booleanValue();
        }
        return this.equalsCheck;
    }

    /**
     * A null map leaves all three fields at their current values. For a non-null map, args is
     * overwritten with whatever JsonUtils.getMap yields, possibly null, while bizId falls back to
     * the empty string when missing.
     */
    @NotNull
    public final CompareArgs parse(@Nullable Map<?, ?> map) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (CompareArgs) ipChange.ipc$dispatch("bca99f82", new Object[]{this, map});
        }
        if (map != null) {
            this.args = JsonUtils.getMap(map, "args");
            String bizId = JsonUtils.getString(map, "bizId");
            if (bizId == null) {
                bizId = "";
            }
            this.bizId = bizId;
            this.equalsCheck = MapValueReader.readBoolean(map.get("equals"));
        }
        return this;
    }
}
