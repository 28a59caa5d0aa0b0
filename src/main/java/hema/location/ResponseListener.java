package hema.location;

/** Hears a request's result: its data on success, or what the failure gave. */
public interface ResponseListener {
    void onSuccess(Object result);

    void onFailure(Object result);
}
