/*
 * Holds the result of an address query as four nullable lists of address models plus a size
 * string, and picks one address from them. Each accessor first reads the static $ipChange hook;
 * when it holds an IpChange, the call goes to ipc$dispatch with the receiver and arguments and the
 * local body is skipped, otherwise the field is read or written directly. isValid and
 * getNearestAddressModel read only the list fields, which start as null, so the setters must run
 * before either gives a non-empty answer.
 */
package com.garroto.hippo.hema_location_kmp.model.address;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public class KQueryAllAddress {
    /**
     * Shared by every instance; while it is null the instanceof checks fail and all methods run
     * their own bodies, and being volatile, a value set on one thread is seen by calls on other
     * threads.
     */
    public static transient volatile IpChange $ipChange;
    @Nullable
    private List<KAddressModel> addressList;
    @Nullable
    private String dataSize;
    @Nullable
    private List<KAddressModel> disableAddressList;
    @Nullable
    private List<KAddressModel> inScopeAddressList;
    @Nullable
    private List<KAddressModel> outScopeAddressList;

    @Nullable
    public final List<KAddressModel> getInScopeAddressList() {
        // Copying the static field into a local keeps the null check and the dispatch on the same
        // object even if another thread reassigns the field in between.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("aa17547", new Object[]{this});
        }
        return this.inScopeAddressList;
    }

    public final void setInScopeAddressList(@Nullable List<KAddressModel> inScopeAddressList) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bbc94dfd", new Object[]{this, inScopeAddressList});
            return;
        }
        this.inScopeAddressList = inScopeAddressList;
    }

    @Nullable
    public final List<KAddressModel> getOutScopeAddressList() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("c148672a", new Object[]{this});
        }
        return this.outScopeAddressList;
    }

    public final void setOutScopeAddressList(@Nullable List<KAddressModel> outScopeAddressList) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9b3d11e2", new Object[]{this, outScopeAddressList});
            return;
        }
        this.outScopeAddressList = outScopeAddressList;
    }

    @Nullable
    public final List<KAddressModel> getAddressList() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("7e0397e4", new Object[]{this});
        }
        return this.addressList;
    }

    public final void setAddressList(@Nullable List<KAddressModel> addressList) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("faa6ac68", new Object[]{this, addressList});
            return;
        }
        this.addressList = addressList;
    }

    @Nullable
    public final List<KAddressModel> getDisableAddressList() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("3f411e40", new Object[]{this});
        }
        return this.disableAddressList;
    }

    public final void setDisableAddressList(@Nullable List<KAddressModel> disableAddressList) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1b1ec424", new Object[]{this, disableAddressList});
            return;
        }
        this.disableAddressList = disableAddressList;
    }

    @Nullable
    public final String getDataSize() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("9bfc7558", new Object[]{this});
        }
        return this.dataSize;
    }

    public final void setDataSize(@Nullable String dataSize) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6e6f901e", new Object[]{this, dataSize});
            return;
        }
        this.dataSize = dataSize;
    }

    /**
     * True as soon as any one of the four lists is non-null, even if that list is empty, and
     * dataSize plays no part; for example, an empty disableAddressList alone makes this true while
     * getNearestAddressModel still returns null.
     */
    public final boolean isValid() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("3fef87d", new Object[]{this})).booleanValue();
        }
        return this.addressList != null || this.inScopeAddressList != null || this.outScopeAddressList != null
                || this.disableAddressList != null;
    }

    @Nullable
    public final KAddressModel getNearestAddressModel(@NotNull final String to) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (KAddressModel) ipChange.ipc$dispatch("d8998cba", new Object[]{this, to});
        }
        // Joins the in-scope, out-of-scope and general lists, using a fallback list where one is missing
        List<KAddressModel> inScope = this.inScopeAddressList;
        Collection<KAddressModel> combined = inScope == null ? CollectionsKt.emptyList() : inScope;
        List<KAddressModel> outScope = this.outScopeAddressList;
        // plus builds a new list, so the model's own lists are left unmodified.
        Collection<KAddressModel> combinedWithOutScope = CollectionsKt.plus(combined,
                outScope == null ? CollectionsKt.emptyList() : outScope);
        List<KAddressModel> general = this.addressList;
        // firstOrNull gives null instead of throwing when the joined list is empty.
        return CollectionsKt.firstOrNull(CollectionsKt.plus(combinedWithOutScope, general == null ? CollectionsKt.emptyList() : general));
    }
}
