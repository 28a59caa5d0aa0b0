package com.garroto.hippo.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quadaren.txd.retail.R;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.aw;
import com.taobao.android.dinamicx.bk;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import hema.location.DXTemplateItem;

/**
 * The trade pages' shared template setup: one DinamicX engine per business (created on first use),
 * the custom widget builders registered by widget id, and the activity the engines currently render
 * for.
 */
public final class HMUltronUtil {

    private static final Map<String, bk> engines = new HashMap<>();
    private static final Map<Long, Object> widgets = Collections.synchronizedMap(new HashMap<Long, Object>());
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static volatile boolean initialized;

    private HMUltronUtil() {
    }

    /** Runs once; later calls do nothing. */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
    }

    /** The setup a trade page needs before it renders: init, then render for this activity. */
    public static void initUltronCommon(Activity activity) {
        init();
        attachActivity(activity);
    }

    public static synchronized void attachActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        currentActivity = new WeakReference<>(activity);
        for (bk engine : engines.values()) {
            engine.a().setCurrentActivity(activity);
        }
    }

    /** Registers a custom widget builder under its widget id. */
    public static void registerDXWidget(long widgetId, Object builder) {
        if (builder != null) {
            widgets.put(widgetId, builder);
        }
    }

    private static synchronized bk engine(String bizName) {
        bk engine = engines.get(bizName);
        if (engine == null) {
            engine = new bk(new DXEngineConfig.a_2(bizName).a());
            Activity activity = currentActivity.get();
            if (activity != null) {
                engine.a().setCurrentActivity(activity);
            }
            engines.put(bizName, engine);
        }
        return engine;
    }

    /**
     * A view for the template, made by the business's engine and tagged with the template's
     * version; null when the engine cannot make one.
     */
    public static View createTemplateView(Context context, String bizName, Object renderer,
                                          DXTemplateItem item, ViewGroup parent) {
        if (context == null || item == null) {
            return null;
        }
        aw<DXRootView> result = engine(bizName).a(context, parent, item);
        if (result == null || result.b()) {
            return null;
        }
        result.a.setTag(R.id.dx_template_view_version, item.version);
        return result.a;
    }
}
