/*
 * Copies fields one by one between the location engine's address, shop and location models and the
 * app-wide ones. String ids become longs and back, with 0 standing for an empty or unparseable id,
 * and the address type comes from whether a delivery dock id is set. Only the location biz type
 * crosses between the two shop models. The list helpers map each element and turn a null list into
 * an empty immutable one.
 */
package com.garroto.hippo.location.util;

import android.text.TextUtils;

import com.garroto.hippo.base.location.EditAddressPresenter;
import com.garroto.hippo.base.mtop.model.home.ShopInfo;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.common.KHemaLocation;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Converts between the location engine's models (KAddressModel, KShopInfo, KHemaLocation) and the
 * app-wide models other parts read (AddressModel, ShopInfo, EditAddressPresenter).
 */
public final class AddressSerializer {

    private AddressSerializer() {
    }

    /** A null model gives null; the serviceable ids are those of the address's bound shop group. */
    public static AddressModel toAddressModel(KAddressModel k) {
        if (k == null) return null;
        AddressModel m = new AddressModel();
        m.addreid = parseId(k.getAddreid());
        m.linkMan = k.getLinkMan();
        m.linkPhone = k.getLinkPhone();
        m.addrName = k.getAddrName();
        m.addrDetail = k.getAddrDetail();
        m.poiAddress = k.getPoiAddress();
        m.poiUid = k.getPoiUid();
        m.geoCode = k.getGeoCode();
        m.cityCode = k.getCityCode();
        m.deliveryDockId = k.getDeliveryDockId();
        // Derived, not copied: an empty or null dock id gives "0", any other dock id gives "1".
        m.addressType = TextUtils.isEmpty(k.getDeliveryDockId()) ? "0" : "1";
        m.extension = k.getExtInfo();
        m.addressTag = k.getAddressTag();
        m.building = k.getBuilding();
        m.unitNum = k.getUnitNum();
        m.roomNum = k.getRoomNum();
        m.status = k.getStatus();
        m.userId = k.getUserId();
        // Without a bound group, the serviceable id fields keep the defaults of a new
        // AddressModel.
        KShopGroupEntity group = k.findCurrentBoundShopGroup();
        if (group != null) {
            m.serviceableShopIds = group.getShopIds();
            m.serviceableLocationIds = group.getLocationIds();
        }
        return m;
    }

    public static List<AddressModel> toAddressModels(List<KAddressModel> list) {
        // Collections.emptyList is immutable, so callers cannot add to the result of a null input.
        if (list == null) return Collections.emptyList();
        List<AddressModel> out = new ArrayList<>(list.size());
        for (KAddressModel k : list) {
            // A null element maps to a null entry, which keeps positions aligned.
            out.add(toAddressModel(k));
        }
        return out;
    }

    /** An address id of 0 (a new address) becomes an empty id. */
    public static KAddressModel toKAddressModel(AddressModel m) {
        KAddressModel k = new KAddressModel();
        // A null input gives an empty model, not null, unlike toAddressModel.
        if (m == null) return k;
        // Example: addreid 0 gives "" and 1234 gives "1234"; parseId turns "" back into 0, so a
        // round trip keeps the id.
        k.setAddreid(m.addreid == 0 ? "" : String.valueOf(m.addreid));
        k.setLinkMan(m.linkMan);
        k.setLinkPhone(m.linkPhone);
        k.setAddrName(m.addrName);
        k.setAddrDetail(m.addrDetail);
        k.setPoiAddress(m.poiAddress);
        k.setPoiUid(m.poiUid);
        k.setGeoCode(m.geoCode);
        k.setCityCode(m.cityCode);
        k.setDeliveryDockId(m.deliveryDockId);
        k.setExtInfo(m.extension);
        k.setAddressTag(m.addressTag);
        k.setBuilding(m.building);
        k.setUnitNum(m.unitNum);
        k.setRoomNum(m.roomNum);
        k.setStatus(m.status);
        k.setUserId(m.userId);
        return k;
    }

    public static List<ShopInfo> toShopInfos(List<KShopInfo> list) {
        if (list == null) return Collections.emptyList();
        List<ShopInfo> out = new ArrayList<>(list.size());
        for (KShopInfo k : list) {
            ShopInfo s = new ShopInfo();
            // Only locationBizType is carried over; for example, 2 becomes "2".
            s.locationBizType = String.valueOf(k.getLocationBizType());
            out.add(s);
        }
        return out;
    }

    public static KShopInfo toKShopInfo(ShopInfo s) {
        KShopInfo k = new KShopInfo();
        // Empty or non-digit text such as "-1" or "a" leaves the field at its default.
        if (s != null && !TextUtils.isEmpty(s.locationBizType) && TextUtils.isDigitsOnly(s.locationBizType)) {
            k.setLocationBizType(Integer.parseInt(s.locationBizType));
        }
        return k;
    }

    /** The city and coordinates of a location fix; null without a fix. */
    public static EditAddressPresenter toEditAddressPresenter(KHemaLocation location) {
        if (location == null) return null;
        EditAddressPresenter p = new EditAddressPresenter();
        // A null city name or code becomes an empty string; the coordinates are copied as they
        // are.
        p.cityName = location.getCity() != null ? location.getCity() : "";
        p.cityCode = location.getCityCode() != null ? location.getCityCode() : "";
        p.latitude = location.getLatitude();
        p.longitude = location.getLongitude();
        return p;
    }

    private static long parseId(String id) {
        if (TextUtils.isEmpty(id)) return 0L;
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
