/*
 * Holds the collaborators a hybrid page host works with, such as loaders, views, bridges, handlers
 * and reporters, and hands them out through getters. A host is filled by the nested Builder, whose
 * with-methods write into one host instance, or later by static setters that take the host as an
 * argument. Most getters return the stored field. The URI handler, refresh factory, JS bridge and
 * config store getters supply a default when the field is null, and the bridge and refresh factory
 * defaults sit in static fields shared across hosts. Each method except the Builder constructor
 * first checks the static $ipChange field and returns its ipc$dispatch result when it is set.
 */
package com.garroto.hippo.hybrid.pha;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hybrid.pha.jsbridge.JsBridge;
import com.garroto.hippo.hybrid.pha.model.PageModel;
import com.garroto.hippo.hybrid.pha.phacontainer.PhaContainerView;
import com.garroto.hippo.hybrid.pha.phacontainer.pullrefresh.IPullRefreshLayout;
import com.garroto.hippo.hybrid.pha.phacontainer.pullrefresh.IPullRefreshLayout.RefreshLayoutFactory;
import com.garroto.hippo.hybrid.pha.ui.view.EmptyView;
import com.garroto.hippo.hybrid.pha.ui.view.LoadingView;
import com.garroto.hippo.hybrid.pha.ui.view.ProgressView;
import com.garroto.hippo.hybrid.pha.ui.view.ToastView;

import hema.location.ConfigStore;
import hema.location.DataProvider;
import hema.location.DefaultJsBridge;
import hema.location.DefaultRefreshLayout;
import hema.location.ErrorHandler;
import hema.location.Interceptor;
import hema.location.Navigator;
import hema.location.RemoteLogBridge;
import hema.location.ResourceCache;
import hema.location.StatsReporter;
import hema.location.UriHandleResult;
import hema.location.UriHandler;

import java.util.Map;

/**
 * Instance fields belong to one host, while the static fields sharedHostListener,
 * sharedRefreshFactory and sharedBridge are shared by every host in the process, so changing a
 * static field affects all hosts that lack their own value.
 */
public class PhaHost {

    /**
     * When this field is non-null, each PhaHost method passes a fixed string key and its arguments
     * (the host first for instance methods) to ipc$dispatch, returns that result and skips its own
     * body. Static setters pass only their parameters.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Volatile, so a value written by withInterceptor or setInterceptor on one thread is seen by
     * getInterceptor on another. No default is created: getInterceptor can return null.
     */
    @Nullable
    private volatile Interceptor interceptor;
    /**
     * 数据获取器
     */
    private DataProvider dataProvider;
    /**
     * Per-host listener. No getter for it appears here, so it is only written, by withHostListener
     * and setHostListener.
     */
    private HostListener hostListener;
    /**
     * Static listener shared by all hosts. setSharedHostListener sets it, and any Builder's
     * withHostListener clears it to null.
     */
    private static HostListener sharedHostListener;
    private PageLoader pageLoader;
    /**
     * 图片加载器
     */
    private IImageLoader imageLoader;
    /**
     * 顶部TitleBar
     */
    private TitleBar titleBar;
    /**
     * 加载view
     */
    private LoadingView loadingView;
    /**
     * 空view
     */
    private EmptyView emptyView;
    /**
     * 自定义刷新列表view
     */
    private RefreshLayoutFactory refreshFactory;
    /**
     * Shared fallback used by getRefreshFactory for any host without its own factory. It is
     * created on first use unless setSharedRefreshFactory set one.
     */
    private static RefreshLayoutFactory sharedRefreshFactory;
    /**
     * 自定义全局错误处理
     */
    private ErrorHandler errorHandler;
    /**
     * 页面跳转器
     */
    private Navigator navigator;
    /**
     * 全局统计通道
     */
    private StatsReporter statsReporter;
    /**
     * Container view stored as given. getContainer returns null until withContainer or
     * setContainer assigns it.
     */
    private PhaContainerView container;
    /**
     * JS桥接
     */
    private JsBridge bridge;
    /**
     * Lazily filled by getBridge under a lock on DefaultJsBridge.class, or replaced by
     * setSharedBridge. Volatile so a bridge set on one thread is seen by getBridge on another.
     */
    private static volatile JsBridge sharedBridge;
    /**
     * Typed RemoteLogBridge even though the field and its accessors use the name sessionStore. It
     * is returned unchanged by getSessionStore, with no default.
     */
    private RemoteLogBridge sessionStore;
    /**
     * 路径拦截处理，用于创建结果实体
     */
    private volatile UriHandler uriHandler;
    /**
     * 页面回调
     */
    private PageCallback pageCallback;
    /**
     * 统一toast
     */
    private ToastView toastView;
    /**
     * 统一进度view
     */
    private ProgressView progressView;
    /**
     * Created on first call to getConfigStore and then reused for this host only. Each host gets
     * its own ConfigStore.
     */
    private ConfigStore configStore;

    /**
     * eventBus
     */
    private EventBus eventBus;

    /**
     * Returned as is by getResourceCache. No default is built for it, so callers must handle null.
     */
    private ResourceCache resourceCache;
    /**
     * The map reference is returned as is by getExtraParams, so callers share it with the host
     * rather than getting a copy made here.
     */
    private Map<String, String> extraParams;


    /**
     * Fluent builder whose with-methods assign fields on one PhaHost made in the constructor and
     * return the builder, so calls can be chained in any order. Calling a with-method twice keeps
     * the last value.
     */
    public static class Builder {

        public static transient volatile IpChange $ipChange;

        /**
         * The single host this builder fills. Because build returns this same object, with-calls
         * made after build still change the host already handed out.
         */
        private final PhaHost host;

        /**
         * Creates the host up front. Fields not set by a with-method stay null until a getter with
         * a default fills them.
         */
        public Builder() {
            host = new PhaHost();
        }

        public Builder withInterceptor(Interceptor interceptor) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("c2c00bbd", new Object[]{this, interceptor});
            }
            // interceptor setter
            this.host.interceptor = interceptor;
            // Returns the builder itself so calls can be chained.
            return this;
        }

        public Builder withDataProvider(DataProvider dataProvider) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("7ad06003", new Object[]{this, dataProvider});
            }
            // dataProvider setter
            this.host.dataProvider = dataProvider;
            return this;
        }

        public Builder withHostListener(HostListener hostListener) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("99371dec", new Object[]{this, hostListener});
            }
            // hostListener setter
            this.host.hostListener = hostListener;
            // Building with a host listener also clears the static shared listener. That affects
            // every host, not only this one, so the order of withHostListener and
            // setSharedHostListener calls decides which value remains.
            sharedHostListener = null;
            return this;
        }

        public Builder withPageLoader(PageLoader pageLoader) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("7fd42d07", new Object[]{this, pageLoader});
            }
            // pageLoader setter
            this.host.pageLoader = pageLoader;
            return this;
        }

        public Builder withImageLoader(IImageLoader imageLoader) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("7c86455e", new Object[]{this, imageLoader});
            }
            // imageLoader setter
            this.host.imageLoader = imageLoader;
            return this;
        }

        public Builder withLoadingView(LoadingView loadingView) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("2563dbb6", new Object[]{this, loadingView});
            }
            // loadingView setter
            this.host.loadingView = loadingView;
            // Stored without a check. Passing null leaves getLoadingView returning null.
            return this;
        }

        public Builder withEmptyView(EmptyView emptyView) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("a019693a", new Object[]{this, emptyView});
            }
            // emptyView setter
            this.host.emptyView = emptyView;
            return this;
        }

        public Builder withContainer(PhaContainerView container) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("48bcf258", new Object[]{this, container});
            }
            // container setter
            this.host.container = container;
            // The container is kept by reference, so the host and the caller share the same view
            // object.
            return this;
        }

        public Builder withRefreshFactory(RefreshLayoutFactory factory) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("79799de9", new Object[]{this, factory});
            }
            // refreshFactory setter; the shared factory other hosts use stays as it is
            this.host.refreshFactory = factory;
            // A null factory here makes getRefreshFactory fall back to the shared default.
            return this;
        }

        public Builder withErrorHandler(ErrorHandler errorHandler) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("1ad27f", new Object[]{this, errorHandler});
            }
            // errorHandler setter
            this.host.errorHandler = errorHandler;
            return this;
        }

        public Builder withStatsReporter(StatsReporter statsReporter) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("c91bc9c0", new Object[]{this, statsReporter});
            }
            // statsReporter setter
            this.host.statsReporter = statsReporter;
            return this;
        }

        public Builder withNavigator(Navigator navigator) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("2a6e665f", new Object[]{this, navigator});
            }
            // navigator setter
            this.host.navigator = navigator;
            // Stored as given. getNavigator returns null when none was set.
            return this;
        }

        public Builder withTitleBar(TitleBar titleBar) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("e126c9a6", new Object[]{this, titleBar});
            }
            // titlebar setter
            this.host.titleBar = titleBar;
            return this;
        }

        public Builder withBridge(JsBridge bridge) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("3a7d7e5d", new Object[]{this, bridge});
            }
            // bridge setter; the shared bridge other hosts use stays as it is
            this.host.bridge = bridge;
            // A null bridge makes getBridge fall back to the shared bridge.
            return this;
        }

        public Builder withPageCallback(PageCallback callback) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("5bdc572a", new Object[]{this, callback});
            }
            // page callback setter
            this.host.pageCallback = callback;
            return this;
        }

        public Builder withToastView(ToastView toastView) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("c4113f17", new Object[]{this, toastView});
            }
            // toast setter
            this.host.toastView = toastView;
            return this;
        }

        public Builder withEventBus(EventBus eventBus) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("1e819068", new Object[]{this, eventBus});
            }
            // eventBus setter
            this.host.eventBus = eventBus;
            // The event bus has no default, so getEventBus returns null if this is never called.
            return this;
        }

        public Builder withSessionStore(RemoteLogBridge sessionStore) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("453f974", new Object[]{this, sessionStore});
            }
            // sessionStore setter
            this.host.sessionStore = sessionStore;
            return this;
        }

        public Builder withUriHandler(UriHandler handler) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("110b757a", new Object[]{this, handler});
            }
            // The field is volatile. Leaving it null makes getUriHandler create the default
            // handler on first use.
            this.host.uriHandler = handler;
            return this;
        }

        /**
         * Returns the same host instance on every call, not a copy. Two build calls on one builder
         * give the same object.
         */
        public PhaHost build() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (PhaHost) ipChange.ipc$dispatch("c3f4a865", new Object[]{this});
            }
            return host;
        }
    }

    /**
     * Lazily creates a default handler when none was supplied. For example, with no handler set,
     * handle(uri, {"a":1}, body) returns new UriHandleResult(uri, {"a":1}), and the body array is
     * not passed on.
     */
    @NonNull
    public UriHandler getUriHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (UriHandler) ipChange.ipc$dispatch("a6fe5460", new Object[]{this});
        }
        // Fast path: once a handler is stored, later calls return it without taking the lock.
        if (uriHandler == null) {
            // Locks on the host itself while the default handler is assigned.
            synchronized (this) {
                uriHandler = new UriHandler() {
                    public static transient volatile IpChange $ipChange;

                    @NonNull
                    @Override
                    public UriHandleResult handle(@NonNull Uri uri, @NonNull JSONObject params, @Nullable JSONArray bodyArray) {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 != null && ipChange2 instanceof IpChange) {
                            return (UriHandleResult) ipChange2.ipc$dispatch("92172551", new Object[]{this, uri, params, bodyArray});
                        }
                        // Builds the result from the URI and params only. The default handler
                        // drops bodyArray.
                        return new UriHandleResult(uri, params);
                    }
                };
            }
        }
        return uriHandler;
    }

    /**
     * Each static setter takes the target host explicitly, assigns the field and returns the
     * assigned value. A null host throws NullPointerException, and a null value clears the field.
     */
    public static IImageLoader setImageLoader(PhaHost host, IImageLoader imageLoader) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (IImageLoader) ipChange.ipc$dispatch("95035b91", new Object[]{host, imageLoader});
        }
        // The assignment expression yields the new loader, which becomes the return value.
        return host.imageLoader = imageLoader;
    }

    public static HostListener setSharedHostListener(HostListener hostListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (HostListener) ipChange.ipc$dispatch("1356e5b0", new Object[]{hostListener});
        }
        // Replaces the static listener for all hosts. A later withHostListener on any Builder
        // resets it to null.
        return sharedHostListener = hostListener;
    }

    public static HostListener setHostListener(PhaHost host, HostListener hostListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (HostListener) ipChange.ipc$dispatch("9b66e893", new Object[]{host, hostListener});
        }
        return host.hostListener = hostListener;
    }

    public static PageCallback setPageCallback(PhaHost host, PageCallback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (PageCallback) ipChange.ipc$dispatch("83e5598f", new Object[]{host, callback});
        }
        return host.pageCallback = callback;
    }

    public static EventBus setEventBus(PhaHost host, EventBus eventBus) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (EventBus) ipChange.ipc$dispatch("6c63ca8b", new Object[]{host, eventBus});
        }
        return host.eventBus = eventBus;
    }

    public static PageLoader setPageLoader(PhaHost host, PageLoader pageLoader) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (PageLoader) ipChange.ipc$dispatch("e0a30309", new Object[]{host, pageLoader});
        }
        return host.pageLoader = pageLoader;
    }

    public static TitleBar setTitleBar(PhaHost host, TitleBar titleBar) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TitleBar) ipChange.ipc$dispatch("54e23b87", new Object[]{host, titleBar});
        }
        return host.titleBar = titleBar;
    }

    public static JsBridge setBridge(PhaHost host, JsBridge bridge) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (JsBridge) ipChange.ipc$dispatch("2bb3a6f1", new Object[]{host, bridge});
        }
        // Setting null here makes later getBridge calls on this host return the shared bridge
        // instead.
        return host.bridge = bridge;
    }

    /**
     * Replaces the bridge used by every host whose own bridge is null. Passing null makes the next
     * such getBridge call create a fresh DefaultJsBridge.
     */
    public static JsBridge setSharedBridge(JsBridge bridge) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (JsBridge) ipChange.ipc$dispatch("d4cb76ce", new Object[]{bridge});
        }
        return sharedBridge = bridge;
    }

    public static PhaContainerView setContainer(PhaHost host, PhaContainerView container) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (PhaContainerView) ipChange.ipc$dispatch("4db65b91", new Object[]{host, container});
        }
        return host.container = container;
    }

    public static RefreshLayoutFactory setRefreshFactory(PhaHost host, RefreshLayoutFactory factory) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (RefreshLayoutFactory) ipChange.ipc$dispatch("eb4c804d", new Object[]{host, factory});
        }
        // Setting null makes getRefreshFactory on this host use the shared factory.
        return host.refreshFactory = factory;
    }

    /**
     * Replaces the shared fallback factory. Hosts with their own factory are unaffected, and
     * passing null lets the next fallback lookup create a new default.
     */
    public static RefreshLayoutFactory setSharedRefreshFactory(RefreshLayoutFactory factory) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (RefreshLayoutFactory) ipChange.ipc$dispatch("61cece6a", new Object[]{factory});
        }
        return sharedRefreshFactory = factory;
    }

    public static EmptyView setEmptyView(PhaHost host, EmptyView emptyView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (EmptyView) ipChange.ipc$dispatch("147074af", new Object[]{host, emptyView});
        }
        return host.emptyView = emptyView;
    }

    public static ToastView setToastView(PhaHost host, ToastView toastView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ToastView) ipChange.ipc$dispatch("5d35b129", new Object[]{host, toastView});
        }
        return host.toastView = toastView;
    }

    public static LoadingView setLoadingView(PhaHost host, LoadingView loadingView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (LoadingView) ipChange.ipc$dispatch("20221aa7", new Object[]{host, loadingView});
        }
        return host.loadingView = loadingView;
    }

    public static RemoteLogBridge setSessionStore(PhaHost host, RemoteLogBridge sessionStore) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (RemoteLogBridge) ipChange.ipc$dispatch("96fe59d1", new Object[]{host, sessionStore});
        }
        return host.sessionStore = sessionStore;
    }

    public static DataProvider setDataProvider(PhaHost host, DataProvider dataProvider) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (DataProvider) ipChange.ipc$dispatch("7a2e3ab1", new Object[]{host, dataProvider});
        }
        return host.dataProvider = dataProvider;
    }

    public static ErrorHandler setErrorHandler(PhaHost host, ErrorHandler errorHandler) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ErrorHandler) ipChange.ipc$dispatch("cdc10631", new Object[]{host, errorHandler});
        }
        return host.errorHandler = errorHandler;
    }

    public static Interceptor setInterceptor(PhaHost host, Interceptor interceptor) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Interceptor) ipChange.ipc$dispatch("f78a6bf1", new Object[]{host, interceptor});
        }
        // The interceptor field is volatile, so this write is visible to getInterceptor on other
        // threads.
        return host.interceptor = interceptor;
    }

    public static StatsReporter setStatsReporter(PhaHost host, StatsReporter statsReporter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (StatsReporter) ipChange.ipc$dispatch("d572af51", new Object[]{host, statsReporter});
        }
        return host.statsReporter = statsReporter;
    }

    public static Navigator setNavigator(PhaHost host, Navigator navigator) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Navigator) ipChange.ipc$dispatch("6a576231", new Object[]{host, navigator});
        }
        return host.navigator = navigator;
    }

    public static UriHandler setUriHandler(PhaHost host, UriHandler uriHandler) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (UriHandler) ipChange.ipc$dispatch("52cee091", new Object[]{host, uriHandler});
        }
        // Passing null makes the next getUriHandler call create a fresh default handler for this
        // host.
        return host.uriHandler = uriHandler;
    }

    public Interceptor getInterceptor() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Interceptor) ipChange.ipc$dispatch("aeaff582", new Object[]{this});
        }
        // May return null, since no default interceptor is created.
        return interceptor;
    }

    public ToastView getToastView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ToastView) ipChange.ipc$dispatch("667e2a39", new Object[]{this});
        }
        return toastView;
    }

    public RemoteLogBridge getSessionStore() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (RemoteLogBridge) ipChange.ipc$dispatch("be133d77", new Object[]{this});
        }
        return sessionStore;
    }

    public ProgressView getProgressView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ProgressView) ipChange.ipc$dispatch("9bbfaf1c", new Object[]{this});
        }
        // Returned without a default. A value is only present if another part of the class assigns
        // this field.
        return progressView;
    }

    public PhaContainerView getContainer() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (PhaContainerView) ipChange.ipc$dispatch("bd0f099", new Object[]{this});
        }
        return container;
    }

    public StatsReporter getStatsReporter() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (StatsReporter) ipChange.ipc$dispatch("d52833e0", new Object[]{this});
        }
        return statsReporter;
    }

    public TitleBar getTitleBar() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TitleBar) ipChange.ipc$dispatch("4d8b70cd", new Object[]{this});
        }
        return titleBar;
    }

    public ErrorHandler getErrorHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ErrorHandler) ipChange.ipc$dispatch("e48b7add", new Object[]{this});
        }
        return errorHandler;
    }

    public LoadingView getLoadingView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (LoadingView) ipChange.ipc$dispatch("a0e37bdf", new Object[]{this});
        }
        return loadingView;
    }

    public EmptyView getEmptyView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (EmptyView) ipChange.ipc$dispatch("3b843de4", new Object[]{this});
        }
        return emptyView;
    }

    /**
     * Resolves in order: this host's factory, then the static shared factory, then a newly made
     * default stored as the shared one. Example: host A has factory F and host B has none, so A
     * gets F and B gets the shared default, and every later host without a factory gets that same
     * object.
     */
    @NonNull
    public RefreshLayoutFactory getRefreshFactory() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (RefreshLayoutFactory) ipChange.ipc$dispatch("9f8eb494", new Object[]{this});
        }
        // Reads the field once into a local, so the null check and the returned value use the same
        // reference.
        RefreshLayoutFactory factory = refreshFactory;
        if (factory == null) {
            // This check and the assignment below take no lock. The default is kept in the static
            // field until setSharedRefreshFactory replaces it.
            RefreshLayoutFactory shared = sharedRefreshFactory;
            if (shared == null) {
                shared = new RefreshLayoutFactory() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public IPullRefreshLayout create(Context context, PageModel page) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            return (IPullRefreshLayout) ipChange.ipc$dispatch("1da492bf", new Object[]{this, context, page});
                        }
                        // Makes a new DefaultRefreshLayout on each call. The page model argument
                        // does not affect the result.
                        return new DefaultRefreshLayout(context);
                    }
                };
                // Stores the default so later lookups from any host reuse it instead of building
                // another.
                sharedRefreshFactory = shared;
            }
            factory = shared;
        }
        return factory;
    }

    /**
     * Returns this host's bridge when set, otherwise a process-wide bridge. Example: hosts A and B
     * both without bridges both get the same DefaultJsBridge D, made on the first call. Host C
     * built with bridge X gets X, and D is untouched.
     */
    @NonNull
    public JsBridge getBridge() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (JsBridge) ipChange.ipc$dispatch("b49c4177", new Object[]{this});
        }
        // A local copy of the field, so a concurrent setBridge cannot change the value between the
        // null check and the return.
        JsBridge current = bridge;
        if (current == null) {
            JsBridge shared;
            // The class-level lock makes the check and creation one step, so two threads cannot
            // each create their own DefaultJsBridge. setSharedBridge writes the field without this
            // lock.
            synchronized (DefaultJsBridge.class) {
                shared = sharedBridge;
                if (shared == null) {
                    shared = new DefaultJsBridge();
                    sharedBridge = shared;
                }
            }
            // Returns the shared bridge without storing it in this host, so a later
            // setSharedBridge also changes what this host returns.
            return shared;
        }
        return current;
    }

    public PageCallback getPageCallback() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (PageCallback) ipChange.ipc$dispatch("c37a6557", new Object[]{this});
        }
        return pageCallback;
    }

    public Map<String, String> getExtraParams() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("df66012b", new Object[]{this});
        }
        // Returns the stored map reference, which may be null.
        return extraParams;
    }

    public PageLoader getPageLoader() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (PageLoader) ipChange.ipc$dispatch("eaca0cb6", new Object[]{this});
        }
        return pageLoader;
    }

    public DataProvider getDataProvider() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (DataProvider) ipChange.ipc$dispatch("2218a559", new Object[]{this});
        }
        return dataProvider;
    }

    public IImageLoader getImageLoader() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (IImageLoader) ipChange.ipc$dispatch("9535893", new Object[]{this});
        }
        return imageLoader;
    }

    public Navigator getNavigator() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Navigator) ipChange.ipc$dispatch("317bf473", new Object[]{this});
        }
        return navigator;
    }

    /**
     * Creates the store on first use and keeps it in this host. There is no lock, unlike
     * getBridge.
     */
    public ConfigStore getConfigStore() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ConfigStore) ipChange.ipc$dispatch("392d9348", new Object[]{this});
        }
        // Null means no store has been made for this host yet. After this point the same instance
        // is returned on each call.
        if (configStore == null) {
            configStore = new ConfigStore();
        }
        return configStore;
    }

    public EventBus getEventBus() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (EventBus) ipChange.ipc$dispatch("4d112e1c", new Object[]{this});
        }
        return eventBus;
    }

    /**
     * No default is built, so this returns null unless the field has been assigned elsewhere in
     * the class.
     */
    public ResourceCache getResourceCache() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ResourceCache) ipChange.ipc$dispatch("4890df7a", new Object[]{this});
        }
        return resourceCache;
    }
}
