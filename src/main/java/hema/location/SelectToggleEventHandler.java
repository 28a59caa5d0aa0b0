/*
 * Toggles a boolean flag inside a component's fields when a select event arrives, then runs
 * linkage. parseTargetPath first resolves the target object and key from a dotted path given as
 * the first extra parameter. The handler then reads the "allowUnselect" flag, the current value
 * and the "available" flag from that object. It either leaves everything unchanged, or writes the
 * flipped value back, asks the data manager to respond to linkage, and notifies LinkageUtils of
 * the change.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.android.ultron.trade.event.c;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public class SelectToggleEventHandler extends c {
    public static transient volatile IpChange $ipChange;
    /**
     * Set by parseTargetPath on each event. The values persist between events, so an empty path
     * leaves the previous event's target in place.
     */
    private JSONObject targetFields;
    private String targetKey;

    @Override
    public void onHandleEvent(TradeEvent evt) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f56cb331", new Object[]{this, evt});
            return;
        }
        // Attached before any early return, so the event carries the action even when nothing is
        // toggled.
        evt.setComponentAction(new ComponentAction(this.mComponent, this.mPresenter));
        parseTargetPath();
        Boolean allowUnselectFlag = this.targetFields.getBoolean("allowUnselect");
        // Absent flags default to false: unselecting is not allowed, the entry is not selected,
        // and it counts as available.
        boolean allowUnselect = allowUnselectFlag != null ? allowUnselectFlag.booleanValue() : false;
        Boolean status = this.targetFields.getBoolean(this.targetKey);
        boolean isSelected = status != null ? status.booleanValue() : false;
        Boolean value = this.targetFields.getBoolean("available");
        boolean unavailable = value != null ? !value.booleanValue() : false;
        // Unavailable entries and selected entries that may not be unselected stay unchanged
        if (unavailable || (!allowUnselect && isSelected)) {
            // Example: a selected entry with no allowUnselect flag returns here, while an
            // available entry that is not selected goes on to become selected.
            return;
        }
        // The value is written as the text "true" or "false", e.g. false becomes "true".
        this.targetFields.put(this.targetKey, (!isSelected) + "");
        // Linkage and the selection notice run only after the flag has actually changed.
        this.mPresenter.getDataManager().respondToLinkage(this.mComponent, evt);
        LinkageUtils.onSelectionChanged(this.mPresenter, this.mComponent);
    }

    /**
     * Resolves the dotted path from the first extra parameter (with optional "[index]" array steps)
     * to the fields object and the key to toggle.
     */
    private void parseTargetPath() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        String targetPath = (String) getExtraParams(1);
        if (TextUtils.isEmpty(targetPath)) {
            return;
        }
        this.targetFields = this.mComponent.getFields();
        String[] segments = targetPath.split("\\.");
        // Every segment except the last descends one level; the last one names the key. Example:
        // "items[2].state.selected" goes to fields.items[2], then to state, with the key
        // "selected".
        for (int i = 0; i < segments.length - 1; i++) {
            if (segments[i].contains("[")) {
                String[] arrayParts = segments[i].split("\\[");
                // "items[2]" splits into "items" and "2]"; the bracket is stripped and 2 is used
                // as the array index.
                this.targetFields = this.targetFields.getJSONArray(arrayParts[0]).getJSONObject(Integer.parseInt(arrayParts[1].replace("]", "")));
            } else {
                this.targetFields = this.targetFields.getJSONObject(segments[i]);
            }
        }
        this.targetKey = segments[segments.length - 1];
    }

    public static Object ipc$super(SelectToggleEventHandler selectToggleEventHandler, String str, Object... objArr) throws InstantReloadException {
        String className = "hm/cqo";
        int hashCode = str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(hashCode), className));
    }
}
