package hema.location;

import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks a tap on a component of a trade page (the cashier's pay methods, agreements, instalments):
 * the page's module, the component's type as the control, its spm field when it has one.
 */
public final class LinkageUtils {
    private LinkageUtils() {
    }

    public static void trackClick(ActionTarget presenter, IDMComponent component) {
        trackClick(presenter, component, new HashMap<String, String>());
    }

    public static void trackClick(ActionTarget presenter, IDMComponent component, Map<String, String> params) {
        if (presenter == null || component == null) {
            return;
        }
        String spm = component.getFields() == null ? null : component.getFields().getString("spm");
        UtTracker.trackClick(presenter.getModuleName(), component.getType(), spm == null ? "" : spm, params);
    }

    /** A choice was turned on or off: tracked with the component's new fields. */
    public static void onSelectionChanged(ActionTarget presenter, IDMComponent component) {
        Map<String, String> params = new HashMap<>();
        if (component != null && component.getFields() != null) {
            params.put("fields", component.getFields().toJSONString());
        }
        trackClick(presenter, component, params);
    }
}
