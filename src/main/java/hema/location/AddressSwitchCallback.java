package hema.location;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The answer to switching the delivery address: success, or an error with the message to show and
 * whether the address was out of the service range.
 */
public interface AddressSwitchCallback {

    void onSuccess(MtopResponse response);

    void onError(MtopResponse response, String errorMsg, boolean outOfRange);
}
