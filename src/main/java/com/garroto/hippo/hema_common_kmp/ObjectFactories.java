package com.garroto.hippo.hema_common_kmp;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.TriFunction;

import java.util.Map;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

/**
 * Static factories handed out as TriFunction values, so callers can build sources without naming
 * the implementation classes.
 */
public final class ObjectFactories {
    public static transient volatile IpChange $ipChange;
    /**
     * Each factory is one shared lambda, and every invoke creates a new PageSourceImpl or
     * ItemSourceImpl.
     */
    @NotNull
    private static final TriFunction<Object, Map<String, ? extends FilterValue>, Object, PageSource> pageSourceFactory = (obj, map, obj2) -> createPageSource(obj, map, obj2);
    @NotNull
    private static final TriFunction<Object, Map<String, ? extends FilterValue>, Object, ItemSource> itemSourceFactory = (obj, map, obj2) -> createItemSource(obj, map, obj2);

    @NotNull
    public static final TriFunction<Object, Map<String, ? extends FilterValue>, Object, PageSource> getPageSourceFactory() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? pageSourceFactory : (TriFunction) ipChange.ipc$dispatch("a6febbca", new Object[0]);
    }

    /**
     * Arguments reach the constructor in the same order they were given to invoke.
     */
    private static final PageSource createPageSource(Object obj, Map map, Object obj2) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new PageSourceImpl(obj, map, obj2) : (PageSource) ipChange.ipc$dispatch("630a25e2", new Object[]{obj, map, obj2});
    }

    @NotNull
    public static final TriFunction<Object, Map<String, ? extends FilterValue>, Object, ItemSource> getItemSourceFactory() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? itemSourceFactory : (TriFunction) ipChange.ipc$dispatch("aeb06129", new Object[0]);
    }

    /**
     * Same argument order as createPageSource.
     */
    private static final ItemSource createItemSource(Object obj, Map map, Object obj2) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new ItemSourceImpl(obj, map, obj2) : (ItemSource) ipChange.ipc$dispatch("48b5818a", new Object[]{obj, map, obj2});
    }
}
