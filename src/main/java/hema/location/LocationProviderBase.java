package hema.location;

import com.garroto.hippo.base.mtop.model.location.AddressModel;

import java.util.HashMap;

/**
 * Location members shared by every location provider: the selected address id, the geohash, the
 * extra request parameters, the last location action token and the last used delivery address.
 */
public interface LocationProviderBase {
    void initConfig();
    String getAddressId();
    String getGeoHash();
    HashMap<String, Object> getExtraParams();
    String getLocationToken();
    AddressModel getDefaultAddress();
}
