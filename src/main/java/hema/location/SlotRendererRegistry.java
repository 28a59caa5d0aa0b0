/*
 * Static map from slot kind to renderer, filled with the image and text renderers when the class
 * loads.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.mergeimages.SlotKind;

import java.util.HashMap;
import java.util.Map;

public class SlotRendererRegistry {
    public static transient volatile IpChange $ipChange = null;
    /**
     * One renderer per kind: registering a kind again replaces the earlier renderer, and find
     * returns null for a kind that has none.
     */
    private static final Map<SlotKind, SlotRenderer> renderers = new HashMap();

    static {
        register(SlotKind.IMAGE, new ImageSlotRenderer());
        register(SlotKind.TEXT, new TextSlotRenderer());
    }

    public static void register(SlotKind slotKind, SlotRenderer renderer) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("ee6d60f7", new Object[]{slotKind, renderer});
        } else {
            renderers.put(slotKind, renderer);
        }
    }

    public static SlotRenderer find(SlotKind slotKind) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? renderers.get(slotKind) : (SlotRenderer) ipChange.ipc$dispatch("e629fa7", new Object[]{slotKind});
    }
}
