package com.garroto.hippo.dx;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.ar;
import com.taobao.android.dinamicx.ax;
import com.taobao.android.dinamicx.widget.ay;

/**
 * Redraws views already rendered from a template, in place, through the engine that rendered them
 * (so their events still reach that engine's handlers); and marks whether a view was rendered for
 * display or ahead of time for the cache.
 */
public final class RenderCacheUtil {

    private RenderCacheUtil() {
    }

    /**
     * Renders the data into the root view with the options (without options, with the user context
     * it had); does nothing for a view never rendered.
     */
    public static void render(DXRootView rootView, ar options, JSONObject data) {
        if (rootView == null) {
            return;
        }
        ay node = rootView.getFlattenWidgetNode();
        ax context = node == null ? null : node.getDXRuntimeContext();
        DinamicXEngine engine = context == null ? null : context.getEngine();
        if (engine == null) {
            return;
        }
        if (options == null) {
            Object userContext = context.a();
            options = new ar.a_2().a(userContext).a();
        }
        engine.render(rootView.getContext(), data, rootView, 0, options);
    }

    /** Renders the data into the root view the event's context belongs to. */
    public static void render(ax context, ar options, JSONObject data) {
        if (context != null) {
            render(context.t(), options, data);
        }
    }

    /** Redraws the root view with its own (possibly changed) data. */
    public static void rerender(DXRootView rootView) {
        if (rootView != null) {
            render(rootView, null, rootView.getData());
        }
    }

    /** Redraws the root view the node belongs to. */
    public static void refreshWidgetNode(ay node, boolean force) {
        ax context = node == null ? null : node.getDXRuntimeContext();
        if (context != null) {
            rerender(context.t());
        }
    }

    public static void markNormalRender(DXRootView rootView) {
        rootView.setTag(R.id.dx_normal_render, true);
        rootView.setTag(R.id.dx_pre_render, null);
    }

    public static void markPreRender(DXRootView rootView) {
        rootView.setTag(R.id.dx_pre_render, true);
        rootView.setTag(R.id.dx_normal_render, null);
    }
}
