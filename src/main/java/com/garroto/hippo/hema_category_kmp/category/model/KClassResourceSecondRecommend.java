/*
 * Adapts a recommended-tab record onto the second-level category resource it extends. Tab id, tab
 * name, tracking parameters and a child category list are held as plain fields with accessors.
 * handleData copies the tab fields into the inherited title, category id and child list, so code
 * that reads the base type sees them. handleData must run after the tab fields are filled in;
 * otherwise the base gets whatever they held at that moment. When the static $ipChange hook is
 * set, every method forwards its call there and returns without running its own body.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class KClassResourceSecondRecommend extends KClassResourceSecond {
    /**
     * All instances share this hook. While it is null, each method runs its own body. Once it
     * holds an IpChange, each method instead passes a key and its arguments, receiver first, to
     * ipc$dispatch.
     */
    public static transient volatile IpChange $ipChange;
    @Nullable
    private String tabId;

    @Nullable
    private String tabName;

    @Nullable
    private Map<String, Object> trackParams;

    /**
     * Starts as an empty ArrayList, so the getter returns a list rather than null until
     * setSubDataList replaces it.
     */
    @NotNull
    private List<KChildCatDO> subDataList = new ArrayList();

    public final void handleData() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("95d0b979", new Object[]{this});
            return;
        }
        // Maps tabName to title, tabId to catId and subDataList to the child category list. The
        // values are passed on as they stand, with no null check here.
        setTitle(this.tabName);
        setCatId(this.tabId);
        setChildCatList(this.subDataList);
    }

    @Nullable
    public final String getTabId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("303a5d5f", new Object[]{this});
        }
        return this.tabId;
    }

    public final void setTabId(@Nullable String tabId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("83e9e45f", new Object[]{this, tabId});
            return;
        }
        this.tabId = tabId;
    }

    @Nullable
    public final String getTabName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("fbf611af", new Object[]{this});
        }
        return this.tabName;
    }

    public final void setTabName(@Nullable String tabName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("89cfad0f", new Object[]{this, tabName});
            return;
        }
        this.tabName = tabName;
    }

    /**
     * Overrides the base accessor, so calls made through a base-class reference read this class's
     * own field.
     */
    @Override
    @Nullable
    public Map<String, Object> getTrackParams() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("147f0f37", new Object[]{this});
        }
        return this.trackParams;
    }

    @Override
    public void setTrackParams(@Nullable Map<String, Object> trackParams) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("59414ecf", new Object[]{this, trackParams});
            return;
        }
        this.trackParams = trackParams;
    }

    @NotNull
    public final List<KChildCatDO> getSubDataList() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("def1b90e", new Object[]{this});
        }
        return this.subDataList;
    }

    public final void setSubDataList(@NotNull List<KChildCatDO> subDataList) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b77cb07e", new Object[]{this, subDataList});
            return;
        }
        this.subDataList = subDataList;
    }

    /**
     * There are no cases to match, so this throws InstantReloadException for any name. The message
     * holds the name, its hash code and this class's path.
     */
    public static Object ipc$super(KClassResourceSecondRecommend recommend, String name, Object... args)
            throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()),
                "com/garroto/hippo/hema_category_kmp/category/model/KClassResourceSecondRecommend"));
    }
}
