package hema.location;

import android.content.Context;

import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.ArrayList;
import java.util.List;

/** The components of a list that show: those whose data status is not "hidden" (a folded pay method). */
public final class ComponentFilter {
    private ComponentFilter() {
    }

    public static List<IDMComponent> filter(List<IDMComponent> components, Context context) {
        List<IDMComponent> shown = new ArrayList<>();
        if (components == null) {
            return shown;
        }
        for (IDMComponent component : components) {
            if (component != null && (component.getData() == null || !"hidden".equals(component.getData().getString("status")))) {
                shown.add(component);
            }
        }
        return shown;
    }
}
