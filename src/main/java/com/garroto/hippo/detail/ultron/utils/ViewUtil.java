package com.garroto.hippo.detail.ultron.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;

import hema.location.DataView;
import hema.location.UltronData;

import java.util.Map;

/**
 * The detail page's module containers (views made ahead of the list, keyed by module): registered
 * once, found by key by the holder that shows them, and handed each new answer.
 */
public class ViewUtil {

    /** Makes a module's container. */
    public interface ContainerFactory {
        DataView create();
    }

    public static void registerContainer(Map<String, DataView> containers, String key, ContainerFactory factory) {
        if (!containers.containsKey(key)) {
            containers.put(key, factory.create());
        }
    }

    /** Hands the data to the module's container, made first if needed; nothing when the answer lacks the module. */
    public static void bindContainer(UltronContext context, UltronData data, Map<String, DataView> containers,
                                     String key, ContainerFactory factory) {
        if (!context.hasModule(key)) {
            return;
        }
        DataView container = containers.get(key);
        if (container == null) {
            container = factory.create();
            containers.put(key, container);
        }
        container.refreshData(context, data);
    }

    public static View findContainerView(Map<String, DataView> containers, String key) {
        DataView container = containers.get(key);
        return container instanceof View ? (View) container : null;
    }

    /** Scrolls the page's list so that the content y pixels down is at the top. */
    public static void scrollToPosition(DetailModel model, RecyclerView recyclerView, int y) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollBy(0, y - recyclerView.computeVerticalScrollOffset());
    }
}
