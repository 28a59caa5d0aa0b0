package hema.location;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The answer to one trade page request (render, adjust, submit): the request's type or id, the
 * gateway response, the caller's request data, and on success the data context the answer was
 * read into.
 */
public abstract class RequestCallback {

    public abstract void onSuccess(int requestType, MtopResponse response, Object requestData,
            CartActionParams dataContext, Map<String, ?> extra);

    public abstract void onError(int requestType, MtopResponse response, Object requestData,
            boolean isSystemError, Map<String, ?> extra);

    /**
     * Whether the caller handles the answer's data itself, so the requester leaves it alone.
     */
    public boolean isDealDataOuter(int requestType, MtopResponse response, Object requestData) {
        return false;
    }
}
