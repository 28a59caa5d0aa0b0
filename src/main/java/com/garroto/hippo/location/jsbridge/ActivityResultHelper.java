package com.garroto.hippo.location.jsbridge;

import android.content.Intent;

import com.garroto.hippo.base.mtop.model.location.ShopGroupType;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopInfo;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;

import hema.location.LocationManager2;
import hema.location.SimpleCallback;

/**
 * Hands the result of the location pages (a picked POI, a switched address) to the JS-bridge
 * listeners waiting for it, and binds the current address to another shop group for the bridge.
 */
public final class ActivityResultHelper {

    /** A JS-bridge call waiting for a location page's result. */
    public interface Listener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final List<Listener> listeners = new ArrayList<>();

    private ActivityResultHelper() {
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        List<Listener> pending = new ArrayList<>(listeners);
        listeners.removeAll(pending);
        for (Listener listener : pending) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds the saved current address to its shop group of the given type (the one holding shop,
     * when given) on the server, then in the cache. Fails without a saved address or such a group.
     */
    public static void requestShopGroup(KShopInfo shop, ShopGroupType groupType, IRemoteBaseListener listener) {
        KAddressModel address = LocationManager2.INSTANCE.getAddressModel();
        String bizType = groupType == null ? "" : String.valueOf(groupType.ordinal() + 1);
        KShopGroupEntity target = null;
        if (address != null && !address.isDisguised() && address.resolveEffectiveGroupList() != null) {
            for (KShopGroupEntity group : address.resolveEffectiveGroupList()) {
                if (!bizType.equals(group.getBizGroupType())) continue;
                if (target == null || (shop != null && group.getShopList() != null && group.getShopList().contains(shop))) {
                    target = group;
                }
            }
        }
        if (target == null || target.getGroupId() == null) {
            if (listener != null) listener.onError(0, null, null);
            return;
        }
        LocationManager2.INSTANCE.getRequestService().updateSelectedShopGroup(address.getAddreid(), target.getGroupId(), bizType,
                new SimpleCallback() {
                    @Override
                    public void onSuccess() {
                        LocationManager2.INSTANCE.updateShopGroup(address, bizType);
                        if (listener != null) listener.onSuccess(0, null, null, null);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (listener != null) listener.onError(0, null, null);
                    }
                });
    }
}
