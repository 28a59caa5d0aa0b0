/*
 * Callback contract for an address query: one method reports a failed request with its raw
 * MtopResponse, the other delivers the parsed address list.
 */
package hema.location;

import com.garroto.hippo.hema_location_kmp.model.address.KQueryAllAddress;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * mtop请求callback
 */
public interface AddressQueryCallback2 {
    void onAddressQueryFailed(boolean success, int num, MtopResponse response, Object extra);

    void onAddressesLoaded(MtopResponse response, KQueryAllAddress data);
}
