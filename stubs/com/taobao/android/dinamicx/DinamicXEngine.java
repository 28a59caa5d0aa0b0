// Stand-in for the DinamicX engine. The renderer is not rebuilt: a template item and a JSONObject
// make a DXRootView that lists the data's text (one TextView per value, its key as the widget's user
// id). What the app registers is kept and called: event handlers (i) by id or name, fired with postEvent;
// expression functions (DXAbsDinamicDataParser) by id, run with evaluateFunction; root-view
// lifecycle callbacks. Every template is available locally (nothing is downloaded); a template's file
// may add controls that fire its tap events (see addTaps).
package com.taobao.android.dinamicx;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;
import com.taobao.android.dinamicx.widget.ay;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DinamicXEngine {

    private static volatile boolean windowChanged;

    private final DXEngineConfig config;
    private final Map<Object, i> eventHandlers = new ConcurrentHashMap<>();
    private final Map<Long, DXAbsDinamicDataParser> dataParsers = new ConcurrentHashMap<>();
    private final List<Object> notificationListeners = new CopyOnWriteArrayList<>();
    private final bh viewCache = new bh();
    private ap remoteTime;
    private Object dataProxy;
    private WeakReference<Activity> currentActivity;

    public DinamicXEngine(DXEngineConfig config) {
        this.config = config;
    }

    public DXEngineConfig getConfig() {
        return config;
    }

    /** The window's size changed (split screen, rotation): views measure again on their next render. */
    public static void processWindowChanged(boolean changed) {
        windowChanged = changed;
    }

    public void registerEventHandler(long id, i handler) {
        eventHandlers.put(id, handler);
    }

    public void registerEventHandler(String name, i handler) {
        eventHandlers.put(name, handler);
    }

    public void registerDataParser(long id, DXAbsDinamicDataParser parser) {
        dataParsers.put(id, parser);
    }

    public void registerDXRemoteTimeImpl(ap remoteTime) {
        this.remoteTime = remoteTime;
    }

    public void registerDXDataProxy(Object dataProxy) {
        this.dataProxy = dataProxy;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = new WeakReference<>(activity);
    }

    public void addExtraNotificationListener(Object listener) {
        notificationListeners.add(listener);
    }

    public void registerDXRootViewLifeCycle(DXRootView rootView, DXRootView.a_2 lifeCycle) {
        rootView.lifeCycle = lifeCycle;
    }

    public void onRootViewAppear(DXRootView rootView) {
    }

    public void onRootViewDisappear(DXRootView rootView) {
    }

    public bh getViewDiffCacheManager() {
        return viewCache;
    }

    /**
     * Fires an event on a rendered view: the handler registered under the id gets the event, its
     * arguments and the root view's runtime context. Returns false when no handler has the id.
     */
    public boolean postEvent(DXRootView rootView, long handlerId, DXEvent event, Object[] args) {
        return post(rootView, handlerId, event, args);
    }

    /** As postEvent by id, for a handler registered under its name. */
    public boolean postEvent(DXRootView rootView, String handlerName, DXEvent event, Object[] args) {
        return post(rootView, handlerName, event, args);
    }

    private boolean post(DXRootView rootView, Object key, DXEvent event, Object[] args) {
        i handler = eventHandlers.get(key);
        if (handler == null) {
            return false;
        }
        handler.a(event, args, contextOf(rootView));
        return true;
    }

    /** Evaluates the expression function registered under the id on a rendered view's context. */
    public Object evaluateFunction(long id, Object[] args, DXRootView rootView) {
        DXAbsDinamicDataParser parser = dataParsers.get(id);
        if (parser == null) {
            throw new IllegalArgumentException("no expression function registered under " + id);
        }
        return parser.evalWithArgs(args, contextOf(rootView));
    }

    /** The template as available locally: every template is, the renderer needs no template file. */
    @SuppressWarnings("unchecked")
    public <T> T fetchTemplate(Object templateItem) {
        return (T) templateItem;
    }

    public void downloadTemplates(List<?> templateItems) {
    }

    public void prefetchTemplate(Context context, JSONObject data, Object templateItem, int position, ar options) {
    }

    /** An empty root view for the template; render binds data to it. */
    public aw<DXRootView> createView(Context context, ViewGroup parent, Object templateItem) {
        DXRootView rootView = new DXRootView(context);
        rootView.templateItem = templateItem;
        return new aw<>(rootView);
    }

    public aw<DXRootView> renderTemplate(Context context, JSONObject data, DXRootView rootView,
                                         int widthSpec, int heightSpec, Object userContext) {
        return render(context, data, rootView, 0, new ar.a_2().a(widthSpec).b(heightSpec).a(userContext).a());
    }

    /** Binds the data: the root view then shows each value of the data as a line of text. */
    public aw<DXRootView> render(Context context, JSONObject data, DXRootView rootView, int position, ar options) {
        if (rootView == null) {
            rootView = createView(context, null, null).a;
        }
        Object userContext = options == null ? null : options.c();
        rootView.data = data;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ay root = new ay();
        root.setWRView(list);
        root.setDXRuntimeContext(new ax(this, data, userContext, position, rootView, root, rootView));
        if (data != null) {
            addTexts(context, data, list, root, userContext, position, rootView);
        }
        addTaps(context, rootView, list);
        rootView.removeAllViews();
        rootView.addView(list);
        rootView.widgetNode = root;
        return new aw<>(rootView);
    }

    private void addTexts(Context context, Object value, LinearLayout list, ay parent, Object userContext,
                          int position, DXRootView rootView) {
        if (value instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
                Object child = entry.getValue();
                if (child instanceof JSONObject || child instanceof JSONArray) {
                    ay node = new ay();
                    node.setUserId(entry.getKey());
                    node.setDXRuntimeContext(new ax(this, rootView.data, userContext, child, rootView, node, null));
                    parent.addChild(node);
                    addTexts(context, child, list, node, userContext, position, rootView);
                } else if (child != null) {
                    addText(context, entry.getKey(), String.valueOf(child), list, parent, userContext, position, rootView);
                }
            }
        } else if (value instanceof JSONArray) {
            for (Object child : (JSONArray) value) {
                if (child instanceof JSONObject || child instanceof JSONArray) {
                    addTexts(context, child, list, parent, userContext, position, rootView);
                } else if (child != null) {
                    addText(context, null, String.valueOf(child), list, parent, userContext, position, rootView);
                }
            }
        }
    }

    private void addText(Context context, String key, String text, LinearLayout list, ay parent, Object userContext,
                         int position, DXRootView rootView) {
        TextView view = new TextView(context);
        view.setText(text);
        list.addView(view);
        ay node = new ay();
        node.setUserId(key);
        node.setWRView(view);
        node.setDXRuntimeContext(new ax(this, rootView.data, userContext, position, rootView, node, view));
        parent.addChild(node);
    }

    /**
     * The template's taps: its file (the template item's templateUrl, a local path) may hold
     * {"buttons":[{"text":"Add","onTap":["hmEvent","addCart","@data.item"]}]}, each a control that
     * fires the named handler (registered under the name, or under the name's hash as an id) with the
     * arguments, "@data.a.b" read from the rendered data.
     */
    private void addTaps(Context context, final DXRootView rootView, LinearLayout list) {
        JSONObject template = null;
        if (rootView.templateItem instanceof hema.location.DXTemplateItem) {
            String url = ((hema.location.DXTemplateItem) rootView.templateItem).templateUrl;
            java.io.File file = url == null ? null : new java.io.File(url.replaceFirst("^file://", ""));
            try {
                template = file != null && file.isFile() ? com.alibaba.fastjson.JSON.parseObject(
                        new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8)) : null;
            } catch (Exception e) {
                template = null;
            }
        }
        JSONArray buttons = template == null ? null : template.getJSONArray("buttons");
        for (int i = 0; buttons != null && i < buttons.size(); i++) {
            final JSONArray tap = buttons.getJSONObject(i).getJSONArray("onTap");
            if (tap == null || tap.isEmpty()) {
                continue;
            }
            TextView button = new TextView(context);
            button.setText(buttons.getJSONObject(i).getString("text"));
            button.setOnClickListener(v -> {
                Object[] args = new Object[tap.size() - 1];
                for (int k = 1; k < tap.size(); k++) {
                    Object arg = tap.get(k);
                    args[k - 1] = arg instanceof String && ((String) arg).startsWith("@data")
                            ? com.alibaba.fastjson.JSONPath.eval(rootView.data, "$" + ((String) arg).substring(5)) : arg;
                }
                String name = tap.getString(0);
                DXEvent event = new DXEvent(name.hashCode());
                if (!post(rootView, name, event, args)) {
                    post(rootView, (long) name.hashCode(), event, args);
                }
            });
            list.addView(button);
        }
    }

    private ax contextOf(DXRootView rootView) {
        if (rootView != null && rootView.widgetNode != null && rootView.widgetNode.getDXRuntimeContext() != null) {
            return rootView.widgetNode.getDXRuntimeContext();
        }
        return new ax(this, rootView == null ? null : rootView.data, null, null, rootView, null, rootView);
    }

    public void reset() {
        viewCache.clear();
    }

    public void onDestroy() {
        eventHandlers.clear();
        dataParsers.clear();
        notificationListeners.clear();
    }
}
