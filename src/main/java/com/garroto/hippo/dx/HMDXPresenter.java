/*
 * Creates and renders DinamicX template views for one activity and business type. Every presenter
 * built for the same activity and bizType shares one engine and one view cache, held in two static
 * maps keyed by buildPresenterKey. createView resolves a DXTemplateItem and wraps the rendered
 * DXRootView in _DXRootViewWrapper; it takes the item from renderedItems, or else asks
 * engineHolder and queues a one-item list when the item is missing or its version differs. render
 * and renderInternal then bind JSON data to that wrapper. They either swap in a pre-rendered root
 * view from renderCache or render in place with a runtime map holding this presenter, its event
 * dispatcher, the item position, the holder and an extra object. preRenderAndWait fills
 * renderCache on a background task, the g_vars methods group bizData JSON by bizKey for
 * BizDataStore, and on activity destroy PresenterLifecycleCallbacks hard-resets the presenter and
 * drops both cache entries.
 */
package com.garroto.hippo.dx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.koubei.android.mist.api.Template;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.ap;
import com.taobao.android.dinamicx.ar;
import com.taobao.android.dinamicx.aw;
import com.taobao.android.dinamicx.ax;
import com.taobao.android.dinamicx.bh;
import com.taobao.android.dinamicx.bk;
import com.taobao.android.dinamicx.bm;
import com.taobao.android.dinamicx.bz;
import com.taobao.android.dinamicx.widget.ay;
import com.taobao.android.dinamicx.widget.bb;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.bizcomponent.guess.delegate.SimpleActivityLifecycleCallbacks;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.mtop.utils.MtopEnvUtils;
import com.garroto.hippo.uikit.button.HMStyleTextView;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.util.HMUltronUtil;
import com.garroto.hippo.util.SwitchConfig2;

import hema.location.UtEventHandler;
import hema.location.ActivityChecker;
import hema.location.AppContextHolder;
import hema.location.BizDataStore;
import hema.location.CollectionUtils;
import hema.location.DataParser;
import hema.location.DataProxy;
import hema.location.DensityUtils;
import hema.location.LayoutOption;
import hema.location.NamedTask;
import hema.location.NotificationEvent;
import hema.location.PresenterHost;
import hema.location.StringCodec;
import hema.location.TaskExecutor;
import hema.location.TemplateManager;
import hema.location.VersionUtil;
import hema.location.DXTemplateItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.global.SDKUtils;

/**
 * Besides rendering, the presenter itself is registered with its engine as the remote time source
 * in the constructor, so b() supplies the engine's clock from SDKUtils correction time.
 */
public class HMDXPresenter implements ap, PresenterHost {

    private static final String TAG = "HMDXPresenter";
    /**
     * Held weakly; each method that needs a Context reads it first and returns early, or returns
     * null, once the reference has been cleared.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Shared with every presenter of the same key through engineCache; reset sets it to null,
     * after which hasEngine is false, getEngine returns null and the methods that call
     * engineHolder.a() directly must no longer be used.
     */
    private bk engineHolder;
    private final DXEngineConfig engineConfig;
    /**
     * Only read by createView to decide whether to add the debug label. It stays 999 in release
     * builds; in debug builds it becomes 1001 unless the app's version code is 1001, so version
     * code 1001 gives 999 and any other code gives 1001.
     */
    private int templateVersion = 999;
    /**
     * onNotificationListener returns at once while this is null.
     */
    private PresenterListener listener;
    private final String bizType;
    /**
     * The same identity-hash-plus-bizType string that keys engineCache and presenterCache, kept so
     * lifecycle cleanup and renderCache calls can address this presenter's entries.
     */
    private final String presenterKey;

    /**
     * Shared per key like the engine. It holds pre-rendered root views and is set to null by
     * reset; the preRenderAndWait worker checks for that null to stop early.
     */
    private DxViewCache renderCache;

    /**
     * Public and replaced by null on reset, so handler registration only works before the
     * presenter is reset.
     */
    public DxEventDispatcher eventHandler;


    /**
     * Template items keyed by name once resolved, so later createView calls skip the engine
     * lookup. A cached entry is used even when a newer version is requested, until
     * clearRenderedItems or reset empties the map.
     */
    private final ConcurrentHashMap<String, DXTemplateItem> renderedItems = new ConcurrentHashMap<>();
    /**
     * Keyed by template identifier, so each missing or outdated template is submitted to the
     * engine once until reset clears the map.
     */
    private final ConcurrentHashMap<String, DXTemplateItem> pendingItems = new ConcurrentHashMap<>();

    /**
     * Static and keyed by presenterKey; writers lock on the map itself, and
     * PresenterLifecycleCallbacks removes entries under the same lock.
     */
    private static final Map<String, bk> engineCache = new HashMap<>();
    /**
     * Render caches keyed exactly like engineCache, so a presenter's engine and cache are always
     * created and dropped for the same key.
     */
    private static final Map<String, DxViewCache> presenterCache = new HashMap<>();

    public interface PresenterListener {

    }

    /** A set of events a page adds to its presenter (shared card events, a list's own). */
    public interface Extension {
        /**
         * Receives the presenter so the extension can call its register methods; installing the
         * same extension twice calls install twice.
         */
        void install(HMDXPresenter presenter);
    }

    public void registerExtension(Extension extension) {
        extension.install(this);
    }

    /**
     * Recovers the presenter that rendered a widget from the hm_event_presenter entry of the
     * runtime map that renderInternal hands to the render options. Returns null when the node, its
     * runtime context or the map is missing, or when the entry is not an HMDXPresenter.
     */
    public static HMDXPresenter fromWidgetNode(ay widgetNode) {
        if (widgetNode == null) {
            return null;
        }
        ax dxRuntimeContext = widgetNode.getDXRuntimeContext();
        if (dxRuntimeContext == null) {
            return null;
        }
        Object userContext = dxRuntimeContext.a();
        if (userContext instanceof Map) {
            Map map = (Map) userContext;
            Object presenter = map.get("hm_event_presenter");
            if (presenter instanceof HMDXPresenter) {
                return (HMDXPresenter) presenter;
            }
        }
        return null;
    }

    /**
     * Passes an empty engine name, so buildEngineConfig falls back to hm_dx if no engine is cached
     * yet for this key.
     */
    public HMDXPresenter(Context context, String bizType) {
        this(context, bizType, "");
    }

    /**
     * Uses the activity, when one is found, for both cache lookups and the constructor;
     * buildPresenterKey resolves the activity itself, so the key matches what the plain
     * constructors would compute.
     */
    public static HMDXPresenter create(Context context, String bizType) {
        Activity activity = ActivityChecker.getActivity(context);
        if (activity != null) {
            context = activity;
        }

        bk dxEngineHolder = getOrCreateEngineHolder(context, bizType, "");
        DxViewCache renderCache = getOrCreateRenderCache(context, bizType);
        HMDXPresenter presenter = new HMDXPresenter(context, bizType, dxEngineHolder, renderCache);
        return presenter;
    }

    /**
     * engineName only matters when no engine exists yet for the key; a later presenter with
     * another name for the same activity and bizType receives the engine already cached.
     */
    public HMDXPresenter(Context context, String bizType, String engineName) {
        this(context, bizType,
                getOrCreateEngineHolder(context, bizType, engineName),
                getOrCreateRenderCache(context, bizType));
    }

    public HMDXPresenter(Context context, String bizType,
                         bk engineHolder, DxViewCache renderCache) {
        // Lifecycle callbacks are registered only when an activity can be found, so a presenter
        // built on a non-activity context is never reset automatically.
        Activity activity = ActivityChecker.getActivity(context);
        if (activity != null) {
            context = activity;
            HMUltronUtil.attachActivity(activity);
            // A new callback is registered for every presenter built on an activity, and each one
            // unregisters itself when its activity is destroyed.
            AppContextHolder.getApplication().registerActivityLifecycleCallbacks(new PresenterLifecycleCallbacks(activity, this));
        }
        presenterKey = buildPresenterKey(context, bizType);

        engineConfig = engineHolder.getConfig();

        this.bizType = bizType;
        contextRef = new WeakReference<>(context);
        HMUltronUtil.init();
        // Calling the public createEventHandler here means a subclass override runs before the
        // subclass's own field initialisers.
        eventHandler = createEventHandler();
        this.engineHolder = engineHolder;
        this.engineHolder.a(this);
        this.engineHolder.a().registerDXRemoteTimeImpl(this);
        // activity is null when the context has no activity, and it is passed on unchanged.
        this.engineHolder.a().setCurrentActivity(activity);
        if (MtopEnvUtils.isDebug) {
            templateVersion = VersionUtil.getVersionCode(context) == 1001 ? 999 : 1001;
        }

        this.renderCache = renderCache;

        // These registrations run for every new presenter, including those that receive an engine
        // already configured by an earlier presenter of the same key.
        this.engineHolder.a().registerDXDataProxy(new DataProxy());
        this.engineHolder.a().registerEventHandler(HMEventRouter.HANDLER_ID, new HMEventRouter());
        UtEventHandler userTrack = new UtEventHandler();
        this.engineHolder.a().registerEventHandler(userTrack.a(), userTrack);
    }

    public DxEventDispatcher createEventHandler() {
        return new DxEventDispatcher();
    }

    public String getBizType() {
        return bizType;
    }

    /**
     * Turns false after softReset or a hard reset.
     */
    public boolean hasEngine() {
        return engineHolder != null;
    }

    /**
     * Returns null when the item, the context or the engine is missing, when no template item can
     * be resolved yet, or when rendering throws. It returns a blank View when the render result
     * carries no root view; otherwise it returns a _DXRootViewWrapper tagged with the template
     * version.
     */
    public View createView(DXTemplateItem dxTemplateItem) {
        Context context = contextRef.get();
        if (dxTemplateItem == null || context == null || engineHolder == null) {
            return null;
        }
        // Looked up by name only, so an item cached at version 3 is still used when version 4 is
        // requested.
        DXTemplateItem templateItem = renderedItems.get(dxTemplateItem.name);
        if (templateItem == null) {
            templateItem = engineHolder.a(dxTemplateItem);

            // A missing item or a version mismatch queues the requested item once. If an older
            // item was found, it is still rendered now and cached under its name.
            if (templateItem == null || templateItem.version != dxTemplateItem.version) {
                if (!pendingItems.containsKey(dxTemplateItem.getIdentifier())) {
                    List<DXTemplateItem> dxTemplateItemList = new ArrayList<>(1);
                    dxTemplateItemList.add(dxTemplateItem);
                    engineHolder.a(dxTemplateItemList);
                    pendingItems.put(dxTemplateItem.getIdentifier(), dxTemplateItem);
                }
            }

            // Until the engine has the template nothing can be rendered, and the caller gets null.
            if (templateItem == null) {
                return null;
            }
            renderedItems.put(templateItem.name, templateItem);
        }

        View view = null;
        try {
            aw<DXRootView> dxRenderResult = engineHolder.a(context, null, templateItem);
            if (dxRenderResult != null && dxRenderResult.a != null) {
                DXRootView dxRootView = dxRenderResult.a;

                // Registered before wrapping so appear and disappear events for this root view
                // reach the engine.
                registerRootViewLifecycle(dxRootView);

                _DXRootViewWrapper container = new _DXRootViewWrapper(context, dxRootView);
                if (MtopEnvUtils.isDebug
                        && this.templateVersion == 1001) {
                    addDebugLabel(container, templateItem);
                }
                view = container;

            } else {
                // A blank View is not a wrapper, so renderInternal rejects it and throws in debug
                // builds; preRenderAndWait skips it.
                view = new View(context);
            }
        } catch (Exception ignore) {
        }
        if (view != null && templateItem != null) {
            // Tags the view with the resolved item's version, which can be older than the
            // requested one.
            view.setTag(R.id.dx_template_view_version, templateItem.version);
        }
        return view;
    }


    /**
     * @param targetView   由createView 创建出来的，如果 不是 是  抛出异常
     * @param data         渲染数据
     * @param itemPosition 渲染数据在列表中的位置
     * @param holder       view holder
     * @param viewObject   view holder 绑定的 object
     * @return DXRootView  渲染数据之后的rootView
     */
    public aw<DXRootView> render(View targetView,
                                 JSONObject data,
                                 int itemPosition,
                                 RecyclerView.ViewHolder holder,
                                 Object viewObject) {

        // A normal render: no caller options and no pre-render, so the cached-view lookup is tried
        // first.
        return renderInternal(targetView, data, itemPosition, holder, viewObject, null, false);

    }


    /**
     * Binds data to a wrapper from createView. When pre-render is off and the cache switch is on,
     * it first tries a cached pre-rendered root for the same data and template. Otherwise it
     * renders into the wrapper's current root with a fresh runtime map and options. Pre-renders
     * are stored in renderCache under presenterKey for later lookups.
     */
    public aw<DXRootView> renderInternal(View targetView,
                                         JSONObject data,
                                         int itemPosition,
                                         RecyclerView.ViewHolder holder,
                                         Object viewObject,
                                         ar.a_2 renderOptionsBuilder,
                                         boolean isPreRender) {

        Context context = contextRef.get();
        // A non-wrapper view throws only in debug builds and returns null in release; a cleared
        // context returns null without throwing.
        if (context == null || !(targetView instanceof _DXRootViewWrapper)) {
            if (!(targetView instanceof _DXRootViewWrapper) && MtopEnvUtils.isDebug) {
                throw new RuntimeException("renderView 对应的view 非法");
            }
            return null;
        }

        _DXRootViewWrapper wrapper = (_DXRootViewWrapper) targetView;
        DXRootView preDxRootView = wrapper.dxRootView;

        // Together with data, the wrapper's current template item forms the key for the cache
        // lookup and for markKeyConsumed.
        DXTemplateItem dxTemplateItem = preDxRootView.getDxTemplateItem();
        boolean disableResultCache = false;
        if (data != null) {
            // Setting __DX_VIEW_FORCE_RENDER__ to true in the data skips the cached view and
            // renders this object in place.
            Boolean forceRender = data.getBoolean("__DX_VIEW_FORCE_RENDER__");
            if (forceRender != null && forceRender) {
                disableResultCache = true;
                // Outside SEARCH_PAGE the flag is removed, so it forces one render only. For
                // SEARCH_PAGE it stays in the data, and every later render of the same object also
                // skips the cache.
                if (!"SEARCH_PAGE".equals(bizType)) {
                    data.remove("__DX_VIEW_FORCE_RENDER__");
                }
            }
        }

        ar.a_2 renderOptions = renderOptionsBuilder;
        // Driven by the enableHMDXRenderCacheView switch, which defaults to true.
        boolean openShare = isRenderCacheViewEnabled();

        aw<DXRootView> renderResult = null;
        if (isPreRender) {
            //预渲染 肯定跳过缓存
            disableResultCache = true;
        } else if (openShare && renderCache != null) {
            //需要复用，且去到复用view
            renderResult = renderCache.getCachedView(data, dxTemplateItem);
            if (renderResult != null && renderResult.a != null) {
                DXRootView dxRootView = renderResult.a;
                // Moves the cached root into this wrapper; see switchDXRootView for how a root
                // already held by another wrapper is traded.
                wrapper.switchDXRootView(dxRootView);
                // Uses the flattened widget tree when present, else the expanded one, to reach the
                // runtime map that event handlers read.
                ay flattenWidgetNode = dxRootView.getFlattenWidgetNode();
                if (flattenWidgetNode == null) {
                    flattenWidgetNode = dxRootView.getExpandWidgetNode();
                }
                if (flattenWidgetNode != null) {
                    Object o = flattenWidgetNode.getDXRuntimeContext().a();
                    // Only a HashMap is refreshed, which is what renderInternal creates. This
                    // replaces the pre-render values (position 0, a DXViewHolder, the BizData
                    // object) with the real position, holder and object. Unlike the uncached path,
                    // null holders and objects are stored here too.
                    if (o instanceof HashMap) {
                        HashMap runTimeMap = (HashMap) o;
                        runTimeMap.put("hm_event_presenter", this);
                        runTimeMap.put("hm_event_handler", this.eventHandler);
                        runTimeMap.put("hm_event_item_position", itemPosition);
                        runTimeMap.put("hm_event_view_holder", holder);
                        runTimeMap.put("hm_event_extra_object", viewObject);
                    }
                }
                // A cache hit returns at once: the root is not re-rendered with data, and
                // markConsumed is not called.
                return renderResult;
            }
        }

        //如果需要至此复用，需要在复用之前将之前的view缓存
        if (renderCache != null) {
            // Told about the root that is about to be re-rendered in place.
            renderCache.markConsumed(preDxRootView);
        }

        // These keys are the ones fromWidgetNode and the cache-hit path read back later.
        Map<String, Object> runtimeMap = new HashMap<>();
        runtimeMap.put("hm_event_presenter", this);
        runtimeMap.put("hm_event_handler", this.eventHandler);
        runtimeMap.put("hm_event_item_position", itemPosition);
        if (holder != null) {
            runtimeMap.put("hm_event_view_holder", holder);
        }
        if (viewObject != null) {
            runtimeMap.put("hm_event_extra_object", viewObject);
        }

        // A builder supplied by the caller, such as a LayoutOption's, is reused and receives the
        // runtime map too.
        if (renderOptions == null) {
            renderOptions = new ar.a_2();
        }

        renderOptions.a((Object) runtimeMap);

        if (disableResultCache) {
            renderOptions.c(false);
        }

        ar renderOptionsInner = renderOptions.a();
        int widthSpec = renderOptionsInner.a();
        // The width spec is recorded for handlers only when positive and different from
        // DXScreenTool's default; the same holds for the height spec below.
        if (widthSpec > 0 && widthSpec != DXScreenTool.DEFAULT_WIDTH_SPEC) {
            runtimeMap.put("hm_event_view_width_spec", widthSpec);
        }
        int heightSpec = renderOptionsInner.b();
        if (heightSpec > 0 && heightSpec != DXScreenTool.DEFAULT_HEIGHT_SPEC) {
            runtimeMap.put("hm_event_view_height_spec", heightSpec);
        }
        renderResult = engineHolder.a(context, data, preDxRootView, itemPosition, renderOptionsInner);
        // Normal renders carry the dx_normal_render tag; pre-rendered roots never get it.
        if (!isPreRender && renderResult.a != null) {
            renderResult.a.setTag(R.id.dx_normal_render, true);
        }

        // Runs for forced renders and pre-renders. A pre-render therefore gets markNormalRender
        // first and markPreRender right after, and its data/template key is reported to the cache
        // before the view is stored.
        if (disableResultCache) {
            if (renderResult.a != null) {
                RenderCacheUtil.markNormalRender(renderResult.a);
            }

            if (renderCache != null) {
                renderCache.markKeyConsumed(data, dxTemplateItem);
            }
        }

        // Pre-rendered roots are only stored when a cache exists; without one, the pre-render
        // result is simply returned.
        if (isPreRender && renderResult.a != null && renderCache != null) {
            renderResult.a.setTag(R.id.dx_pre_render, true);
            RenderCacheUtil.markPreRender(renderResult.a);
            renderCache.cacheView(presenterKey, renderResult);
        }

        return renderResult;
    }

    /**
     * Forwards each root view's appear and disappear events to the engine. The engine is held
     * weakly, so once it has been collected both callbacks do nothing.
     */
    public void registerRootViewLifecycle(DXRootView dxRootView) {
        if (engineHolder == null) {
            return;
        }
        final WeakReference<DinamicXEngine> engineRef = new WeakReference<>(engineHolder.a());

        engineHolder.a().registerDXRootViewLifeCycle(dxRootView, new DXRootView.a_2() {
            @Override
            public void a(DXRootView dxRootView) {
                DinamicXEngine dinamicXEngine = engineRef.get();
                if (dinamicXEngine != null) {
                    dinamicXEngine.onRootViewDisappear(dxRootView);
                }
            }

            @Override
            public void b(DXRootView dxRootView) {

                DinamicXEngine dinamicXEngine = engineRef.get();
                if (dinamicXEngine != null) {
                    dinamicXEngine.onRootViewAppear(dxRootView);
                }
            }

        });
    }

    /**
     * Debug-only: adds a small semi-transparent black " DX " label near the top-left corner of the
     * wrapper, and tapping it shows a dialog with the template name and version.
     */
    private void addDebugLabel(FrameLayout container, DXTemplateItem dxTemplateItem) {
        HMStyleTextView textView = new HMStyleTextView(container.getContext());
        textView.setRadius(DensityUtils.dp2px((float) 2));
        textView.setSolidColor(0x80000000);
        textView.updateBg();

        textView.setText(" DX ");
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        FrameLayout.LayoutParams lpt = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpt.leftMargin = DensityUtils.dp2px(10);
        lpt.topMargin = DensityUtils.dp2px(5);
        textView.setLayoutParams(lpt);

        container.addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dxTemplateItem != null) {
                    new HMDialog(v.getContext())
                            .setTitle("DX模板信息")
                            .setMessage(dxTemplateItem.name + "\n" + dxTemplateItem.version)
                            .setPositiveButton("好的", (di, i) -> di.dismiss())
                            .show();
                }
            }
        });
    }


    @Override
    public void onNotificationListener(NotificationEvent message) {
        if (message == null || listener == null) {
            return;
        }
        message.templateItems.size();
    }

    public void registerEventHandler(DXEvent2 event) {
        // Keyed by the event's name. This needs eventHandler, which reset sets to null.
        eventHandler.registerListener(event.getEventName(), event);
    }

    /** Same as registerEventHandler. */
    public void addEventHandler(DXEvent2 handler) {
        registerEventHandler(handler);
    }

    public void replaceEventHandler(DXEvent2 event) {
        // Uses setListener rather than registerListener under the same event-name key.
        eventHandler.setListener(event.getEventName(), event);
    }

    public void registerEventHandlers(List<? extends DXEvent2> eventList) {
        // An empty list registers nothing; otherwise each event is registered in list order.
        if (CollectionUtils.isEmpty(eventList)) {
            return;
        }
        for (DXEvent2 event : eventList) {
            registerEventHandler(event);
        }
    }

    public void registerDataParser(long id, DataParser parser) {
        // Goes straight to the engine, so it must run before the presenter is reset.
        engineHolder.a().registerDataParser(id, parser);
    }

    public void clearRenderedItems() {
        // The next createView for each name asks the engine again and can then pick up a newer
        // template version.
        renderedItems.clear();
    }

    /**
     * 生成g_vars 数据
     */
    public void generateBizDataVars(List<? extends BizData> bizDataList) {
        generateVars(bizDataList, false);
    }

    /**
     * 生成g_vars
     */
    public void generateVars(List<? extends BizData> bizDataList, boolean isFromTpl) {
        // Exceptions thrown while grouping or generating are swallowed, so a failure leaves the
        // vars ungenerated without any signal to the caller.
        Context context = contextRef.get();
        if (CollectionUtils.isEmpty(bizDataList) || context == null) {
            return;
        }
        try {

            Map<String, List<JSONObject>> bizDataMap = new HashMap<>();

            // Objects that already contain g_vars are skipped, and the rest are grouped by key.
            // For example, A (key x), B (key y) and C (key x, already has g_vars) give {x: [A], y:
            // [B]}.
            for (BizData bizData : bizDataList) {

                JSONObject originData = bizData.getBizData();
                if (originData.containsKey("g_vars")) {
                    continue;
                }
                // isFromTpl selects which key variant BizData returns; preRenderAndWait passes its
                // layout flag the same way.
                String bizKey = bizData.getBizKey(isFromTpl);
                List<JSONObject> list = bizDataMap.get(bizKey);
                if (list == null) {
                    list = new ArrayList<>();
                    bizDataMap.put(bizKey, list);
                }
                list.add(originData);

            }
            long start = System.currentTimeMillis();
            // One call covers all groups of this presenter's bizType.
            BizDataStore.getInstance().generateVars(context, bizType, bizDataMap);
        } catch (Exception ignore) {
        }
    }


    /**
     * 异步生成g_vars
     *
     * @param contextRef 上下文
     * @param bizType    模板所属biz
     * @param data       模板数据
     */
    public static void generateBizDataVarsAsync(final WeakReference<Context> contextRef, final String bizType,
                                                JSONArray data, final String bizKey, final RenderCallback callback) {
        // With empty data, the callback runs at once on the calling thread; otherwise it is posted
        // through TaskExecutor.postTask once generation ends.
        if (CollectionUtils.isEmpty(data)) {
            if (callback != null) {
                callback.onDone();
            }
            return;
        }
        // the worker thread gets its own copy of the array
        final JSONArray copy = new JSONArray(new ArrayList<>(data));

        NamedTask task = new NamedTask("generateBizDataVarsAsync") {
            @Override
            public void run() {
                try {
                    // A cleared context makes storeVars return without work; the finally block
                    // still posts the callback, even if generation throws.
                    generateVarsSync(contextRef.get(), bizType, copy, bizKey);
                } finally {
                    TaskExecutor.postTask(new NamedTask("generateBizDataVarsAsyncCallback") {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onDone();
                            }
                        }

                    });

                }
            }

        };
        // VarsExecutor has one thread, so async vars jobs run one at a time in submission order.
        TaskExecutor.executeOn(task, VarsExecutor.getExecutor());
    }

    /**
     * Like generateVars, but every usable object goes under the single given bizKey. Null entries
     * and objects already holding g_vars are skipped, and BizDataStore is still called with an
     * empty map when none remain.
     */
    private static void storeVars(Context context, String bizType, JSONArray data, String bizKey) {
        if (CollectionUtils.isEmpty(data) || context == null) {
            return;
        }

        try {
            List<JSONObject> jsonList = new ArrayList<>();

            for (int i = 0; i < data.size(); i++) {
                JSONObject originData = data.getJSONObject(i);
                if (originData == null || originData.containsKey("g_vars")) {
                    continue;
                }
                jsonList.add(originData);
            }

            Map<String, List<JSONObject>> bizDataMap = new HashMap<>();

            if (!jsonList.isEmpty()) {
                bizDataMap.put(bizKey, jsonList);
            }
            long start = System.currentTimeMillis();
            BizDataStore.getInstance().generateVars(context, bizType, bizDataMap);
        } catch (Exception ignore) {
        }
    }

    /**
     * Needs the cache-view switch above 0, a positive count, a live context and engine, and a view
     * diff cache manager. It then builds the widget once for this context and passes it with the
     * count to bm.a; any exception is swallowed.
     */
    public void warmUpViewCache(bb widgetBuilder, int count) {
        try {
            if (!isCacheViewEnabled() || count <= 0) {
                return;
            }

            Context context = contextRef.get();
            if (context == null || engineHolder == null) {
                return;
            }

            DinamicXEngine dinamicXEngine = engineHolder.a();
            if (dinamicXEngine == null) {
                return;
            }

            bh viewDiffCacheManager = dinamicXEngine.getViewDiffCacheManager();
            if (viewDiffCacheManager != null) {
                long startTime = System.currentTimeMillis();

                bm.a(context, viewDiffCacheManager, widgetBuilder.build(context), count);

                Env.isDebug();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 异步预渲染
     *
     * @param bizDataList 需要预渲染的数据
     */
    public void preRender(List<? extends BizData> bizDataList) {
        // Passes no layout option, so the default bizKey variant and fresh render options are
        // used.
        preRenderAndWait(bizDataList, null);
    }

    /**
     * 异步预渲染，该方法可能会阻塞当前调用线程，当前线程最多阻塞100毫秒
     *
     * @param bizDataList   需要预渲染的数据
     * @param layoutOption 预渲染配置
     */
    public void preRenderAndWait(List<? extends BizData> bizDataList, LayoutOption layoutOption) {
        // Returns at once when the render-cache switch is off, the context is gone, the list is
        // empty or no cache exists. Otherwise each entry's template is resolved by bizType and
        // bizKey, a view is created, and it is pre-rendered into renderCache on a TaskExecutor
        // thread.
        Context context = contextRef.get();
        if (!isRenderCacheViewEnabled() || context == null || CollectionUtils.isEmpty(bizDataList) || renderCache == null) {
            return;
        }

        // keyFlag is true only when a layout option is given and enabled; the builder from that
        // option is shared by every pre-render in this batch.
        final boolean keyFlag = layoutOption != null && layoutOption.enabled;
        final ar.a_2 renderOptions = (layoutOption != null ? layoutOption.option : null);

        // Opened after the item at index 5 has been handled, or when the loop ends. With 3 items
        // the caller waits at most until all 3 are done; with 20 items it waits until index 5 is
        // done or 100 ms pass, whichever comes first.
        final CountDownLatch latch = new CountDownLatch(1);

        final List<? extends BizData> list = bizDataList;

        TaskExecutor.execute(new NamedTask("") {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    for (int i = 0; i < list.size(); i++) {
                        BizData bizData = list.get(i);
                        String bizKey = bizData.getBizKey(keyFlag);
                        JSONObject bizDataJSON = bizData.getBizData();
                        if (bizDataJSON == null) {
                            continue;
                        }
                        // getBizTypeOf reads this presenter's bizType, so templates come from
                        // TemplateManager for the same business type the presenter renders.
                        DXTemplateItem dxTemplateItem = findTemplate(getBizTypeOf(HMDXPresenter.this), bizKey);
                        if (dxTemplateItem != null) {
                            View v = createView(dxTemplateItem);
                            // Only wrappers whose first child is a DXRootView are pre-rendered;
                            // null results and blank Views are skipped.
                            if (v instanceof ViewGroup && ((ViewGroup) v).getChildAt(0) instanceof DXRootView) {
                                // Pre-renders use position 0, a throwaway DXViewHolder and the
                                // BizData as extra object; a later cache hit replaces these in the
                                // runtime map.
                                renderInternal(v, bizDataJSON, 0, new DXViewHolder(v), bizData, renderOptions, true);
                                // the presenter has been reset meanwhile
                                if (getRenderCache(HMDXPresenter.this) == null) {
                                    break;
                                }
                            }
                        }

                        if (i == 5) {
                            //预渲染前5个的时候，直接跳出等待，不在去卡ui线程渲染了，后续的渲染会直接用预渲染得结果
                            latch.countDown();
                        }
                    }
                } catch (Exception ignore) {
                } finally {
                    Env.isDebug();
                    latch.countDown();
                }
            }
        });

        try {
            // Waiting is capped at 100 ms and an interrupt is swallowed; the background loop keeps
            // running after this method returns.
            latch.await(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }

    }

    @Override
    public long b() {
        return SDKUtils.getCorrectionTimeMillis();
    }

    public bk getEngineHolder() {
        return engineHolder;
    }

    public DinamicXEngine getEngine() {
        if (engineHolder == null) {
            return null;
        }

        return engineHolder.a();
    }

    public Context getContext() {
        return contextRef.get();
    }

    /**
     * Drops this presenter's handlers, item maps, engine and cache references, but leaves the
     * shared engine running and resets the cache non-destructively.
     */
    public void softReset() {
        reset(false);
    }

    /**
     * Dispatcher and item maps are cleared before the engine and cache references are dropped.
     * Both references are nulled in either mode, so a presenter cannot render after any reset.
     */
    private void reset(boolean isHardReset) {
        if (eventHandler != null) {
            eventHandler.clear();
            eventHandler = null;
        }
        renderedItems.clear();
        pendingItems.clear();
        if (isHardReset) {
            // A hard reset resets and destroys the engine object itself, which any other presenter
            // still holding the same cached engine also uses.
            if (engineHolder != null) {
                engineHolder.a().reset();
                engineHolder.a().onDestroy();
            }
        }
        engineHolder = null;
        if (renderCache != null) {
            // The cache is reset by presenterKey, with the hard flag passed through.
            renderCache.reset(presenterKey, isHardReset);
        }
        renderCache = null;
    }

    /**
     * Builds a fresh item from TemplateManager data. It returns null for a missing template or one
     * that is not a DX template, and takes its version from dxVersion through
     * StringCodec.parseLongOr with 1 as the fallback argument.
     */
    public static DXTemplateItem findTemplate(String bizType, String bizKey) {
        Template template = TemplateManager.getInstance().getTemplate(bizType, bizKey);
        if (template == null || !template.isDxTemplate()) {
            return null;
        }
        DXTemplateItem dxTemplateItem = new DXTemplateItem();
        dxTemplateItem.version = StringCodec.parseLongOr(template.dxVersion, 1L);
        dxTemplateItem.name = template.dxTemplateName;
        dxTemplateItem.templateUrl = template.dxFileUrl;
        return dxTemplateItem;
    }

    /**
     * Feeds the f option of every newly built engine config; defaults to true.
     */
    private static boolean isSmoothButterEnabled() {
        return SwitchConfig2.getBoolean("enableSmoothButter", true);
    }

    private static boolean isRenderCacheViewEnabled() {
        return SwitchConfig2.getBoolean("enableHMDXRenderCacheView", true);
    }

    /**
     * Defaults to the debug flag, so pre-generation is on in debug builds unless the switch says
     * otherwise.
     */
    public static boolean isPreGenerateVarsEnabled() {
        return SwitchConfig2.getBoolean("enable_pre_generate_vars", Env.isDebug());
    }

    /**
     * Defaults to 1. The value goes into each new engine config, and any value above 0 turns on
     * warmUpViewCache.
     */
    public static int getCacheViewType() {
        return SwitchConfig2.getInt("dxCacheViewTypeV2", 1, 0, 2);
    }

    public static boolean isCacheViewEnabled() {
        return getCacheViewType() > 0;
    }


    /**
     * For example, an activity whose identity hash is 12345 and bizType "home" give "12345home";
     * any context belonging to that activity yields the same key.
     */
    private static String buildPresenterKey(Context context, String bizType) {
        Activity activity = ActivityChecker.getActivity(context);
        return System.identityHashCode(activity != null ? activity : context) + bizType;
    }

    /**
     * Only used when a new engine is created. An empty or null name becomes hm_dx, and the
     * cache-view type and smooth-butter switches are read at that moment.
     */
    private static DXEngineConfig buildEngineConfig(String bizType, String engineName) {
        if (TextUtils.isEmpty(engineName)) {
            engineName = "hm_dx";
        }
        return new DXEngineConfig.a_2(engineName)
                .a(true)
                .b(150)
                .a(2)
                .c(true)
                .e(true)
                .f(isSmoothButterEnabled())
                .c(2)
                .a(new bz() {
                    // For example, a screen scale of 3.0 is reported to the engine as 3.6.
                    @Override
                    public float a(float screenScale) {
                        // hm_dx scales its elements by a fixed factor
                        return screenScale * 1.2f;
                    }
                })
                .d(getCacheViewType())
                .b(true)
                .a();
    }

    /**
     * Reads without locking first, then checks again inside the lock, so two racing callers for
     * the same key end up sharing one holder.
     */
    private static bk getOrCreateEngineHolder(Context context, String bizType, String engineName) {
        String key = buildPresenterKey(context, bizType);
        bk engineHolder = engineCache.get(key);
        if (engineHolder == null) {
            synchronized (engineCache) {
                engineHolder = engineCache.get(key);
                if (engineHolder == null) {
                    DXEngineConfig engineConfig = buildEngineConfig(bizType, engineName);
                    engineHolder = new bk(engineConfig);
                    engineCache.put(key, engineHolder);
                }
            }
        }
        return engineHolder;
    }

    /**
     * Same two-step lookup as getOrCreateEngineHolder, creating one empty DxViewCache per key.
     */
    private static DxViewCache getOrCreateRenderCache(Context context, String bizType) {
        String key = buildPresenterKey(context, bizType);
        DxViewCache renderCache = presenterCache.get(key);
        if (renderCache == null) {
            synchronized (presenterCache) {
                renderCache = presenterCache.get(key);
                if (renderCache == null) {
                    renderCache = new DxViewCache();
                    presenterCache.put(key, renderCache);
                }
            }
        }
        return renderCache;
    }

    public static String getBizTypeOf(HMDXPresenter hmdxPresenter) {
        return hmdxPresenter.bizType;
    }

    /**
     * Public entry to storeVars for callers outside the async path; it runs on the calling thread.
     */
    public static void generateVarsSync(Context context, String bizType, JSONArray data, String bizKey) {
        storeVars(context, bizType, data, bizKey);
    }

    public static void resetPresenter(HMDXPresenter hmdxPresenter, boolean isHardReset) {
        hmdxPresenter.reset(isHardReset);
    }

    public static DxViewCache getRenderCache(HMDXPresenter hmdxPresenter) {
        return hmdxPresenter.renderCache;
    }

    public static String getPresenterKey(HMDXPresenter templatePresenter) {
        return templatePresenter.presenterKey;
    }

    /**
     * Returns the live static map; callers lock on it before changing it, as
     * PresenterLifecycleCallbacks does.
     */
    public static Map getEngineCache() {
        return engineCache;
    }

    public static Map getPresenterCache() {
        return presenterCache;
    }

    /**
     * Holds the wrapper's current root view and its template item; createView returns it, and
     * renderInternal requires it.
     */
    public static final class _DXRootViewWrapper extends FrameLayout {
        private DXRootView dxRootView;
        private DXTemplateItem dxTemplateItem;

        public _DXRootViewWrapper(@NonNull Context context, DXRootView dxRootView) {
            super(context);
            this.dxRootView = dxRootView;
            this.dxTemplateItem = dxRootView.getDxTemplateItem();
            addView(dxRootView);
        }

        /**
         * Puts another root into this wrapper. If that root sits in a different wrapper, the two
         * wrappers trade roots. For example, with A holding r1 and B holding r2, A.switch(r2)
         * removes r1 from A, B.switch(r1) moves r1 into B, and then r2 is added to A. A root under
         * any other parent is just detached.
         */
        public void switchDXRootView(DXRootView dxRootView) {
            if (dxRootView == this.dxRootView) {
                return;
            }

            removeView(this.dxRootView);
            if (dxRootView.getParent() != null) {
                ViewGroup p = (ViewGroup) dxRootView.getParent();
                if (p != this && p instanceof _DXRootViewWrapper) {
                    ((_DXRootViewWrapper) p).switchDXRootView(this.dxRootView);
                } else {
                    p.removeView(dxRootView);
                }
            }
            // Index 0 keeps the debug label, added after the root, drawn on top.
            addView(dxRootView, 0);

            this.dxRootView = dxRootView;
            this.dxTemplateItem = dxRootView.getDxTemplateItem();
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(info);
            // Exposes the current template name in the accessibility id, so the id follows the
            // root after a switch.
            info.setViewIdResourceName("com.garroto.hippo:id/scene_root_view-" + dxTemplateItem.name);
        }
    }

    /**
     * Holds both the activity and the presenter weakly, and acts when the matching activity is
     * destroyed.
     */
    public static class PresenterLifecycleCallbacks extends SimpleActivityLifecycleCallbacks {
        public final WeakReference<Activity> activityRef;
        public final WeakReference<HMDXPresenter> presenterRef;

        public PresenterLifecycleCallbacks(Activity activity, HMDXPresenter presenter) {
            this.activityRef = new WeakReference<>(activity);
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            Activity presenterActivity = activityRef.get();
            HMDXPresenter presenter = presenterRef.get();

            // If the activity reference has already been cleared, the next destroy of any activity
            // triggers the cleanup.
            if (activity == presenterActivity || presenterActivity == null) {
                if (presenter != null) {
                    // The hard reset runs before the cache entries are removed; each removal
                    // happens under its map's lock.
                    HMDXPresenter.resetPresenter(presenter, true);
                    synchronized (HMDXPresenter.getEngineCache()) {
                        HMDXPresenter.getEngineCache().remove(HMDXPresenter.getPresenterKey(presenter));
                    }
                    synchronized (HMDXPresenter.getPresenterCache()) {
                        HMDXPresenter.getPresenterCache().remove(HMDXPresenter.getPresenterKey(presenter));
                    }
                }
                // Unregisters even when the presenter was already collected, so each callback
                // fires its cleanup at most once.
                AppContextHolder.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    }

    /**
     * A single named thread, hm-dx-vars, at normal priority, created when the class loads and used
     * by generateBizDataVarsAsync.
     */
    public static final class VarsExecutor {
        private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = Executors.defaultThreadFactory().newThread(r);
                t.setName("hm-dx-vars");
                t.setPriority(Thread.NORM_PRIORITY);
                return t;
            }
        });

        public static ExecutorService getExecutor() {
            return executor;
        }
    }

    /**
     * Called once per generateBizDataVarsAsync call: on the caller's thread for empty data,
     * otherwise as a posted task after generation.
     */
    public interface RenderCallback {
        void onDone();
    }

    /**
     * Minimal holder that lets preRenderAndWait pass a ViewHolder for views that have no adapter.
     */
    public static final class DXViewHolder extends RecyclerView.ViewHolder {
        public DXViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
