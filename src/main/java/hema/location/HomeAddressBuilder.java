/*
 * Assembles a HomeAddressInfo snapshot from the LocationManager2 singleton and the AddressCache:
 * address text and tag, the first shop's short name, optional service tabs and the decide status.
 * buildHomeAddress runs the fill steps in a fixed order, then applies one override: for fallback
 * or no-permission status the address text becomes a prompt to choose an address. Parsing failures
 * fall back to defaults (tag 0, status NORMAL) instead of throwing, and guards that fail leave
 * fields at whatever HomeAddressInfo starts with.
 */
package hema.location;

import com.garroto.hippo.base.location.LocationDecideStatus;
import com.garroto.hippo.base.location.model.HomeAddressInfo;
import com.garroto.hippo.base.mtop.model.location.ShopGroupEntity;
import com.garroto.hippo.base.mtop.model.location.ShopGroupType;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopInfo;
import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 构建HomeAddressInfo
 */
public class HomeAddressBuilder {


    public static HomeAddressInfo buildHomeAddress() {
        HomeAddressInfo info = new HomeAddressInfo();
        fillAddress(info);
        fillShopName(info);
        fillServiceTabs(info);
        // Status must be filled before the check below, which reads it and may overwrite the
        // address set by fillAddress.
        fillDecideStatus(info);
        
        // Only these two statuses replace the real address text; any other status keeps the value
        // from LocationManager2.
        if (info.locationDecideStatus == LocationDecideStatus.FALLBACK_LOCATION || info.locationDecideStatus == LocationDecideStatus.NO_PERMISSION) {
            info.address = "选择收货地址";
        }
        return info;
    }

    private static void fillAddress(HomeAddressInfo info) {
        info.address = LocationManager2.INSTANCE.getAddrDetail();
        info.addressType = 0;
        info.addressTag = parseAddressTag(LocationManager2.INSTANCE.getAddressTag());
    }

    /**
     * A null or non-numeric tag yields 0 instead of an exception; for example "3" gives 3 and
     * "home" gives 0.
     */
    private static int parseAddressTag(String tagStr) {
        try {
            return Integer.parseInt(tagStr);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static void fillShopName(HomeAddressInfo info) {
        List<KShopInfo> shops = LocationManager2.INSTANCE.getShopInfosByUserAddr();
        // With a null list, or when getFirst yields null, shopName is left untouched.
        if (shops == null) {
            return;
        }
        KShopInfo first = CollectionUtils.getFirst(shops);
        if (first == null) {
            return;
        }
        info.shopName = first.getShortShopName();
    }

    /**
     * Tabs are set only when an address model exists, its effective group list is non-empty, ext
     * exists, and ext maps isShowIndexServiceTab to the String "true"; any failed guard leaves
     * serviceSwitchTabList as it was.
     */
    private static void fillServiceTabs(HomeAddressInfo info) {
        if (LocationManager2.INSTANCE.getAddressModel() == null) {
            return;
        }
        if (CollectionUtils.isEmpty(LocationManager2.INSTANCE.getAddressModel().resolveEffectiveGroupList())) {
            return;
        }
        if (LocationManager2.INSTANCE.getExt() == null) {
            return;
        }
        // Lookups run on a HashMap built from the ext entries, not on the map LocationManager2
        // returns.
        HashMap<String, Object> map = new HashMap<>(LocationManager2.INSTANCE.getExt());
        if (!map.containsKey("isShowIndexServiceTab")) {
            return;
        }
        // A Boolean true, or any non-String value, fails here, so only the String "true" enables
        // tabs.
        if (!(map.get("isShowIndexServiceTab") instanceof String)) {
            return;
        }
        if (!"true".equals(map.get("isShowIndexServiceTab"))) {
            return;
        }

        List<ShopGroupEntity> list = new ArrayList<>();
        for (KShopGroupEntity entity : LocationManager2.INSTANCE.getAddressModel().resolveEffectiveGroupList()) {
            // Fresh groups are inserted at the head and others appended, so the last fresh group
            // seen ends up first: [A, F1, B, F2] becomes [F2, F1, A, B].
            if (ShopGroupType.FRESH_GROUP.name().equals(entity.getBizGroupType())) {
                list.add(0, toShopGroupEntity(entity));
            } else {
                list.add(toShopGroupEntity(entity));
            }
        }
        info.serviceSwitchTabList = list;
    }

    /**
     * A null entity maps to null, and the loop above would add that null to the list.
     */
    private static ShopGroupEntity toShopGroupEntity(KShopGroupEntity entity) {
        if (entity == null) {
            return null;
        }
        ShopGroupEntity groupEntity = new ShopGroupEntity();
        groupEntity.setGroupId(entity.getGroupId());
        groupEntity.setGroupName(entity.getGroupName());
        groupEntity.setGroupType(entity.getBizGroupType());
        // The group name is reused for master shop, service and delivery names, since
        // KShopGroupEntity supplies no separate values for them here.
        groupEntity.setMasterShopName(entity.getGroupName());
        groupEntity.setServiceName(entity.getGroupName());
        groupEntity.setDeliveryName(entity.getGroupName());
        return groupEntity;
    }

    private static void fillDecideStatus(HomeAddressInfo info) {
        try {
            // valueOf throws for a null or unknown name; either case falls back to NORMAL.
            info.locationDecideStatus = LocationDecideStatus.valueOf(AddressCache.Companion.getInstance().getDecideStatus());
        } catch (Throwable ignored) {
            info.locationDecideStatus = LocationDecideStatus.NORMAL;
        }
    }
}
