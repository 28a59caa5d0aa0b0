package hema.location;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Result of an address query by city and district code (ILocationProvider.locateByCode).
 */
public interface AddressQueryCallback {
    /**
     * The query failed: success is false, code and response may be empty, errorMsg says why.
     */
    void onResult(boolean success, int code, MtopResponse response, String errorMsg);
}
