/*
 * Gives callers a fluent way to open pages: a builder is made from a Context, and options such as
 * extras, flags, shared-element transition, animations and request code are passed on to a
 * PageNavigator.Builder. One of the open methods then turns a UriSource, NavUriBuilder, string or
 * Uri into a Uri and hands it to that builder's start. The async entry points lead into
 * openUriAsync unless they fail early, and openUriAsync rejects a null Uri and checks for a
 * missing scheme. The sync variants wrap the async ones with a NavResultCallback. A process-wide
 * Navigator and NavFallback live in static fields; setDefaults sets them, and otherwise they are
 * created lazily.
 */
package com.garroto.hippo.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.android.alibaba.ip.runtime.IpChange;

import hema.location.DebugFlags;
import hema.location.DefaultFallback;
import hema.location.DefaultNavigator;
import hema.location.NavFallback;
import hema.location.NavListener;
import hema.location.Navigator;
import hema.location.PageNavigator;
import hema.location.UriSource;
import hema.location.UrlBuilder;

public class NavBuilder {
    /**
     * Checked at the top of most methods. When it holds an IpChange, the call goes to ipc$dispatch
     * with a string key and the arguments (the instance first for instance methods), and the
     * method's own body is skipped.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Shared by every NavBuilder; stays null until setDefaults or the first getNavigator call
     * fills it.
     */
    private static Navigator navigator;

    /**
     * Shared fallback; stays null until setDefaults or the first getFallback call fills it.
     */
    private static NavFallback fallback;

    private final Context context;

    /**
     * Receives every with... option and performs the actual start. Each NavBuilder creates its
     * own, so options set on one builder do not carry to another.
     */
    private PageNavigator.Builder routerBuilder;

    /**
     * Overwrites both shared defaults together. Passing null for either lets its getter create a
     * new default on the next access.
     */
    public static void setDefaults(Navigator defaultNavigator, NavFallback defaultFallback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("87011537", new Object[]{defaultNavigator, defaultFallback});
        } else {
            navigator = defaultNavigator;
            fallback = defaultFallback;
        }
    }

    public static Navigator getNavigator() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Navigator) ipChange.ipc$dispatch("a6fe6ae6", new Object[0]);
        }
        // 若未设置则使用默认的DefaultNavigator
        if (navigator == null) {
            navigator = new DefaultNavigator();
        }
        return navigator;
    }

    public static NavFallback getFallback() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (NavFallback) ipChange.ipc$dispatch("aeb01064", new Object[0]);
        }
        if (fallback == null) {
            fallback = new DefaultFallback();
        }
        return fallback;
    }

    private NavBuilder(Context context) {
        this.context = context;
        this.routerBuilder = new PageNavigator.Builder(context);
    }

    /**
     * The only way to get an instance, since the constructor is private; with and NavUtil.from
     * both delegate here.
     */
    public static NavBuilder from(Context context) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (NavBuilder) ipChange.ipc$dispatch("f54ae413", new Object[]{context}) : new NavBuilder(context);
    }

    public static NavBuilder with(Context context) {
        return from(context);
    }

    public NavBuilder withExtras(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (NavBuilder) ipChange.ipc$dispatch("3347fe87", new Object[]{this, bundle});
        }
        // A null bundle is ignored, which leaves any extras set earlier in place.
        if (bundle != null) {
            routerBuilder.setExtras(bundle);
        }
        return this;
    }

    public NavBuilder withFlags(int flags) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (NavBuilder) ipChange.ipc$dispatch("cb1fbd38", new Object[]{this, new Integer(flags)});
        }
        routerBuilder.setFlags(flags);
        return this;
    }

    public NavBuilder withTransition(String name, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (NavBuilder) ipChange.ipc$dispatch("f2a15d13", new Object[]{this, name, view});
        }
        routerBuilder.setSharedElement(name, view);
        return this;
    }

    public NavBuilder withAnimation(int enterAnim, int exitAnim) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (NavBuilder) ipChange.ipc$dispatch("8a487aab", new Object[]{this, new Integer(enterAnim), new Integer(exitAnim)});
        }
        routerBuilder.setTransitionAnim(enterAnim, exitAnim);
        return this;
    }

    /**
     * Only an Activity context is accepted. An application or other non-Activity context throws
     * IllegalStateException at this call, before any navigation starts.
     */
    public NavBuilder startForResult(int requestCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (NavBuilder) ipChange.ipc$dispatch("e0088579", new Object[]{this, new Integer(requestCode)});
        }
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("Only valid from Activity, but from " + context);
        }
        routerBuilder.setRequestCode(requestCode);
        return this;
    }

    public boolean openUriSource(UriSource uriSource) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("696b4b77", new Object[]{this, uriSource})).booleanValue();
        }
        // The callback's isSuccess is read as soon as openUriSourceAsync returns, so the answer
        // reflects only what the callback has recorded by that point.
        NavResultCallback navResultCallback = new NavResultCallback();
        openUriSourceAsync(uriSource, navResultCallback);
        return navResultCallback.isSuccess();
    }

    public boolean openProvider(NavUriBuilder uriBuilder) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("c70b9366", new Object[]{this, uriBuilder})).booleanValue();
        }
        // Same sync-over-async pattern as openUriSource, starting from a NavUriBuilder.
        NavResultCallback navResultCallback = new NavResultCallback();
        openProviderAsync(uriBuilder, navResultCallback);
        return navResultCallback.isSuccess();
    }

    public boolean openString(String uri) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("f3a64c36", new Object[]{this, uri})).booleanValue();
        }
        // Same sync-over-async pattern as openUriSource, starting from a string.
        NavResultCallback navResultCallback = new NavResultCallback();
        openStringAsync(uri, navResultCallback);
        return navResultCallback.isSuccess();
    }

    public boolean navigate(String uri) {
        return openString(uri);
    }

    public boolean openUri(Uri uri) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("b1a285e3", new Object[]{this, uri})).booleanValue();
        }
        NavResultCallback navResultCallback = new NavResultCallback();
        openUriAsync(uri, navResultCallback);
        return navResultCallback.isSuccess();
    }

    public void openUriSourceAsync(UriSource uriSource, NavListener callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("eb07d827", new Object[]{this, uriSource, callback});
            return;
        }
        Uri nativeUri;
        try {
            // A null source becomes a null Uri, which openUriAsync reports as onResult(null,
            // false). An exception from getUri goes to onError and ends the navigation.
            nativeUri = uriSource == null ? null : uriSource.getUri();
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        openUriAsync(nativeUri, callback);
    }

    public void openProviderAsync(NavUriBuilder uriBuilder, NavListener callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f54c116", new Object[]{this, uriBuilder, callback});
            return;
        }
        Uri nativeUri;
        try {
            // Handled like openUriSourceAsync: a null builder yields a null Uri, and failures from
            // build go to onError.
            nativeUri = uriBuilder == null ? null : uriBuilder.build();
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        openUriAsync(nativeUri, callback);
    }

    public void openStringAsync(String uri, NavListener callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a951a9e6", new Object[]{this, uri, callback});
            return;
        }
        // A null or empty string is reported as a non-success result without touching the router.
        if (TextUtils.isEmpty(uri)) {
            callback.onResult(null, false);
            return;
        }
        Uri nativeUri;
        try {
            String fusedUrl = UrlBuilder.fuseUrl(uri);
            nativeUri = Uri.parse(fusedUrl.startsWith("//") ? "https:" + fusedUrl : fusedUrl);
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        openUriAsync(nativeUri, callback);
    }

    public void openUriAsync(Uri nativeUri, NavListener callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1a43e693", new Object[]{this, nativeUri, callback});
            return;
        }
        if (nativeUri == null) {
            callback.onResult(null, false);
            return;
        }
        try {
            // A Uri without a scheme, such as a bare path, is fatal in debug builds: the throw
            // below is caught by this try and sent to onError, so start is never reached. In other
            // builds the Uri is only reported to AppMonitor and navigation goes on.
            if (nativeUri.getScheme() == null) {
                if (DebugFlags.isDebug()) {
                    throw new IllegalStateException("uri scheme is empty:\n" + nativeUri.toString());
                } else {
                    AppMonitor.Alarm.commitFail("nav", "nav_scheme_empty", nativeUri.toString(), "-1", "nav_scheme_empty");
                }
            }
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        // Reached only with a non-null Uri; every option collected on this builder applies to this
        // start.
        routerBuilder.start(nativeUri, callback);
    }

    /**
     * Lets code vet an outgoing Intent. The default intercept is built on the deprecated
     * shouldHandle, so an implementation that overrides intercept need not rely on shouldHandle's
     * answer.
     */
    public interface NavInterceptor {
        @Deprecated
        boolean shouldHandle(Context context, Intent intent);

        /**
         * Calls onSuccess when shouldHandle returns true and onFallback otherwise, both with the
         * same Intent; onError is never called from here.
         */
        default void intercept(Context context, Intent intent, NavCallback callback) {
            if (shouldHandle(context, intent)) {
                callback.onSuccess(intent);
            } else {
                callback.onFallback(intent);
            }
        }
    }
}
