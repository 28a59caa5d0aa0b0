package hema.location;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.ultron.vfw.adapter.RecyclerViewAdapter;
import com.alibaba.android.ultron.vfw.viewholder.AbsViewHolder;
import com.alibaba.android.ultron.vfw.viewholder.RecyclerViewHolder;
import com.alibaba.android.ultron.vfw.viewholder.c;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view engine of a trade page: it keeps the page's view-holder creators by component type and
 * its services by class, creates and binds a holder for each component its adapter shows, and
 * hands components with no holder to the downgrade handler.
 */
public class ViewEngine {
    private final Context context;
    private final Map<String, c> creators = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<String> viewTypes = new ArrayList<>();
    private final List<IDMComponent> typeSamples = new ArrayList<>();
    private RecyclerViewAdapter adapter;
    private ExposureListener exposureListener;
    private DowngradeHandler downgradeHandler;
    private DownloadFailListener downloadListener;
    private final Map<Object, Object> dataParsers = new HashMap<>();
    private final Map<Object, Object> dinamicXViews = new HashMap<>();
    private int markType;

    public ViewEngine(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public <T> void a(Class<T> type, T service) {
        services.put(type, service);
    }

    /** The service registered for this class; the same as getService. */
    public <T> T a(Class<T> type) {
        return getService(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        return (T) services.get(type);
    }

    /** The theme of this engine's page. */
    public UltronDataSetter o() {
        ActionTarget page = getService(ActionTarget.class);
        return page == null ? null : page.getThemeManager();
    }

    /** The popup this engine's page showed last, if any. */
    public com.alibaba.android.ultron.vfw.popupwindow.PopupWindowManager z() {
        return getService(com.alibaba.android.ultron.vfw.popupwindow.PopupWindowManager.class);
    }

    public void registerViewHolderCreator(String type, c creator) {
        creators.put(type, creator);
    }

    public void setAdapter(RecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    /** The adapter showing this engine's components. */
    public RecyclerViewAdapter p() {
        return adapter;
    }

    /** Shows these components: they become the rows of the page's list. */
    public void setComponents(List<IDMComponent> components) {
        if (adapter != null) {
            adapter.a(components);
        }
    }

    /**
     * Redraws these components' rows: a component turned hidden leaves the list, one of the list's
     * components turned shown comes back in its place; the other rows stay as they are.
     */
    public void a(List<IDMComponent> components) {
        if (adapter == null || components == null) {
            return;
        }
        List<IDMComponent> rows = adapter.a();
        for (IDMComponent component : components) {
            int position = rows.indexOf(component);
            if (position >= 0 && component.getStatus() == 0) {
                rows.remove(position);
                adapter.notifyItemRemoved(position);
            } else if (position >= 0) {
                adapter.notifyItemChanged(position);
            } else if (component.getStatus() != 0 && adapter.b().contains(component)) {
                position = 0;
                for (IDMComponent before : adapter.b().subList(0, adapter.b().indexOf(component))) {
                    position += rows.contains(before) ? 1 : 0;
                }
                rows.add(position, component);
                adapter.notifyItemInserted(position);
            }
        }
    }

    /** Draws these components, each through its holder, into a header or footer strip; hidden ones are left out. */
    public void fill(LinearLayout strip, List<IDMComponent> components) {
        if (strip == null) {
            return;
        }
        strip.removeAllViews();
        if (components == null) {
            return;
        }
        for (IDMComponent component : components) {
            if (component == null || component.getStatus() == 0) {
                continue;
            }
            RecyclerViewHolder holder = createViewHolder(strip, getViewType(component));
            bindViewHolder(holder, component);
            strip.addView(holder.itemView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Refreshes the rows; the mode says what changed, and every mode redraws them all. */
    public void a(int mode) {
        refresh();
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    public int getMarkType() {
        return markType;
    }

    public void setExposureListener(ExposureListener listener) {
        this.exposureListener = listener;
    }

    public void setDowngradeHandler(DowngradeHandler handler) {
        this.downgradeHandler = handler;
    }

    private ViewEngineLoadListener loadListener;
    private final List<com.taobao.android.ultron.common.model.a_2> templates = new ArrayList<>();
    private DinamicXService dinamicXService;

    /** Told, like the download listener, which templates could not be loaded. */
    public void setLoadListener(ViewEngineLoadListener listener) {
        this.loadListener = listener;
    }

    /** The named services of this engine: "dinamicx" is its template service. */
    public ViewEngine u() {
        return this;
    }

    public Object a(String name) {
        if ("dinamicx".equals(name)) {
            if (dinamicXService == null) {
                dinamicXService = new DinamicXService(context);
            }
            return dinamicXService;
        }
        return null;
    }

    private com.taobao.android.dinamicx.bk engineHolder;

    /** The page's template engine holder (getEngineManager().getEngine()). */
    public ViewEngine getEngineManager() {
        return this;
    }

    public com.taobao.android.dinamicx.bk getEngine() {
        if (engineHolder == null) {
            engineHolder = new com.taobao.android.dinamicx.bk(new com.taobao.android.dinamicx.DXEngineConfig.a_2("ultron").a());
        }
        return engineHolder;
    }

    /** The page's templates as a popup data source. */
    public PopupDataSource getPopupDataSource() {
        PopupDataSource source = new PopupDataSource();
        source.setTemplates(templates);
        return source;
    }

    /** The templates the page's answer named (b()). */
    public ViewEngine getDataSource() {
        return this;
    }

    public List<com.taobao.android.ultron.common.model.a_2> b() {
        return templates;
    }

    public void setTemplates(List<com.taobao.android.ultron.common.model.a_2> list) {
        templates.clear();
        if (list != null) {
            templates.addAll(list);
        }
    }

    public void setDownloadListener(DownloadFailListener listener) {
        this.downloadListener = listener;
    }

    /** Tells the download listener which templates could not be fetched. */
    public void onTemplatesDownloaded(List<com.taobao.android.ultron.common.model.a_2> failed) {
        if (downloadListener != null) {
            downloadListener.onFinished(new DownloadResult(failed));
        }
        if (loadListener != null) {
            ViewEngineLoadResult result = new ViewEngineLoadResult();
            if (failed != null) {
                for (com.taobao.android.ultron.common.model.a_2 item : failed) {
                    com.taobao.android.ultron.common.model.TemplateInfo info = new com.taobao.android.ultron.common.model.TemplateInfo();
                    info.name = item.c;
                    info.url = item.e;
                    info.version = item.d;
                    result.templates.add(info);
                }
            }
            loadListener.onFinished(result);
        }
    }

    /** Keeps a template expression parser by its name (v2) or its long id (v3). */
    public void registerDataParser(Object key, Object parser) {
        dataParsers.put(key, parser);
    }

    public Object getDataParser(Object key) {
        return dataParsers.get(key);
    }

    /** Keeps a template widget's constructor by its name (v2) or its long id (v3). */
    public void registerDinamicXView(Object key, Object constructor) {
        dinamicXViews.put(key, constructor);
    }

    public Object getDinamicXView(Object key) {
        return dinamicXViews.get(key);
    }

    /** A component's holder type: "containerType$name" of its template, else its own type. */
    static String typeOf(IDMComponent component) {
        JSONObject container = component == null ? null : component.getContainerInfo();
        if (container != null && container.getString("name") != null) {
            return container.getString("containerType") + "$" + container.getString("name");
        }
        return component == null ? "" : component.getType();
    }

    public int getViewType(IDMComponent component) {
        String type = typeOf(component);
        int index = viewTypes.indexOf(type);
        if (index < 0) {
            viewTypes.add(type);
            typeSamples.add(component);
            index = viewTypes.size() - 1;
        }
        return index;
    }

    private c creatorFor(IDMComponent component) {
        c creator = creators.get(typeOf(component));
        return creator != null || component == null ? creator : creators.get(component.getType());
    }

    public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        IDMComponent sample = typeSamples.get(viewType);
        c creator = creatorFor(sample);
        if (creator == null && sample != null && sample.getContainerInfo() != null
                && "dinamicx".equals(sample.getContainerInfo().getString("containerType"))) {
            DXTemplateItem template = new DXTemplateItem();
            template.name = sample.getContainerInfo().getString("name");
            template.templateUrl = sample.getContainerInfo().getString("url");
            DinamicXHolder holder = new DinamicXHolder(this, template);
            return new RecyclerViewHolder(holder.createView(parent), holder);
        }
        if (creator == null) {
            com.taobao.android.ultron.common.model.a_2 template = new com.taobao.android.ultron.common.model.a_2();
            JSONObject container = sample == null ? null : sample.getContainerInfo();
            if (container != null) {
                template.c = container.getString("name");
                template.d = container.getString("version");
                template.e = container.getString("url");
            }
            if (downgradeHandler != null) {
                return downgradeHandler.downgradeViewHolder(parent, template);
            }
            return new RecyclerViewHolder(new View(parent.getContext()), null);
        }
        AbsViewHolder holder = creator.create(this);
        return new RecyclerViewHolder(holder.createView(parent), holder);
    }

    public void bindViewHolder(RecyclerViewHolder holder, IDMComponent component) {
        if (holder.getViewHolder() != null) {
            holder.getViewHolder().bindData(component);
        }
        if (exposureListener != null) {
            exposureListener.onExposed(holder, component, new HashMap<>());
        }
    }

    /** The template event handler of the page's template components (see DinamicXHolder). */
    static final String EVENT_HANDLER = "ultronEvent";

    private com.taobao.android.dinamicx.DinamicXEngine dinamicXEngine;

    /**
     * The template engine that draws this page's template (dinamicx) components. A template's
     * control fires ["ultronEvent", tag, args...]: the page sends the component's events under the
     * tag, with [tag, args...] as their extraParams.
     */
    public com.taobao.android.dinamicx.DinamicXEngine getDinamicXEngine() {
        if (dinamicXEngine == null) {
            dinamicXEngine = new com.taobao.android.dinamicx.DinamicXEngine(
                    new com.taobao.android.dinamicx.DXEngineConfig.Builder("ultron").build());
            dinamicXEngine.registerEventHandler(EVENT_HANDLER, new com.taobao.android.dinamicx.i() {
                @Override
                public void a(com.taobao.android.dinamicx.expression.event.DXEvent event, Object[] args,
                        com.taobao.android.dinamicx.ax runtimeContext) {
                    ActionTarget page = getService(ActionTarget.class);
                    if (page != null && args.length > 0 && runtimeContext.a() instanceof IDMComponent) {
                        String tag = String.valueOf(args[0]);
                        page.sendEvent((IDMComponent) runtimeContext.a(), tag, tag, Arrays.asList(args));
                    }
                }
            });
        }
        return dinamicXEngine;
    }

    /**
     * Draws a template component through the template engine with its template (the answer's
     * container: name, and url, the local file of the template's controls), its fields as the data
     * and the component as the handlers' user context. A template without a file has no controls:
     * a tap on the row fires its tap events ("submit" on a submit bar, else "itemClick").
     */
    static class DinamicXHolder extends com.alibaba.android.ultron.vfw.viewholder.AbsViewHolder {
        private final DXTemplateItem template;
        private com.taobao.android.dinamicx.DXRootView rootView;

        DinamicXHolder(ViewEngine engine, DXTemplateItem template) {
            super(engine);
            this.template = template;
        }

        @Override
        protected View onCreateView(ViewGroup parent) {
            rootView = mEngine.getDinamicXEngine().createView(parent.getContext(), parent, template).a;
            return rootView;
        }

        @Override
        protected void onBindData(final IDMComponent component) {
            mEngine.getDinamicXEngine().render(rootView.getContext(), component.getFields(), rootView, 0,
                    new com.taobao.android.dinamicx.ar.a_2().a(component).a());
            final ActionTarget page = mEngine.getService(ActionTarget.class);
            final String tapTag = component.getEventMap() == null ? null
                    : component.getEventMap().containsKey("submit") ? "submit"
                    : component.getEventMap().containsKey("itemClick") ? "itemClick" : null;
            if (page != null && tapTag != null && template.templateUrl == null) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        page.sendEvent(component, tapTag, tapTag, Collections.singletonList(tapTag));
                    }
                });
            } else {
                rootView.setOnClickListener(null);
            }
        }
    }
}
