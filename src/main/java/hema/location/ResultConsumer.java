/*
 * Callback bound at construction to one image request, returned by getRequest; onNewResult may
 * fire repeatedly, isLast flagging the final result.
 */
package hema.location;

/** Receives the outcome of one image request. */
public abstract class ResultConsumer<R, Q> {

    private final Q request;

    public ResultConsumer(Q request) {
        this.request = request;
    }

    public Q getRequest() {
        return request;
    }

    public abstract void onNewResult(R result, boolean isLast);

    public abstract void onFailure(Throwable cause);

    public abstract void onCancellation();
}
