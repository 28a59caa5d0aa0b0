/*
 * Rebuilds a container's children from a design's slot list. Each slot's kind string is matched
 * against SlotKind without regard to case, and the registry supplies that kind's renderer. The
 * renderer creates and binds a view, which is added with layout params taken from the slot's dp
 * frame. The container is cleared first, so calling render again with a new design replaces
 * everything shown before.
 */
package com.garroto.hippo.mergeimages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import hema.location.DensityUtils;
import hema.location.SlotContext;
import hema.location.SlotRenderer;
import hema.location.SlotRendererRegistry;

/**
 * Draws a merged-image card's design into its container: each slot of design.slots
 * ({kind: IMAGE|TEXT, frame: {x, y, width, height} in dp, content, style}) becomes the view its kind's
 * renderer makes, placed at its frame. A slot of an unknown kind is skipped.
 */
public class CardRenderer {

    /**
     * One shared context with no overrides, passed to every bindView call.
     */
    private static final SlotContext CONTEXT = new SlotContext() {
    };

    public static void render(ViewGroup container, JSONObject design) {
        // Cleared before the slots are read, so a design without a slots array leaves the
        // container empty rather than showing the old views.
        container.removeAllViews();
        JSONArray slots = design.getJSONArray("slots");
        if (slots == null) {
            return;
        }
        for (int i = 0; i < slots.size(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            // A null slot gives a null name, which matches no kind, so it is skipped like an
            // unknown kind and never reaches the slot reads below.
            SlotKind kind = kindOf(slot != null ? slot.getString("kind") : null);
            SlotRenderer renderer = kind != null ? SlotRendererRegistry.find(kind) : null;
            if (renderer == null) {
                continue;
            }
            View view = renderer.createView(container.getContext());
            renderer.bindView(view, slot, CONTEXT);
            JSONObject frame = slot.getJSONObject("frame");
            // Width and height fall back to WRAP_CONTENT separately; e.g. frame {width: 100} gives
            // width dp2px(100) and a wrapping height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(frame, "width"), size(frame, "height"));
            if (frame != null) {
                // A missing x or y reads as 0, so the view sits at the left or top edge.
                params.leftMargin = DensityUtils.dp2px(frame.getFloatValue("x"));
                params.topMargin = DensityUtils.dp2px(frame.getFloatValue("y"));
            }
            container.addView(view, params);
        }
    }

    private static SlotKind kindOf(String name) {
        for (SlotKind kind : SlotKind.values()) {
            // equalsIgnoreCase on a null name is false, so a null name falls through to null.
            if (kind.name().equalsIgnoreCase(name)) {
                return kind;
            }
        }
        return null;
    }

    private static int size(JSONObject frame, String key) {
        return frame != null && frame.containsKey(key)
                ? DensityUtils.dp2px(frame.getFloatValue(key)) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
