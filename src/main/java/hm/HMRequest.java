package hm;

/** One request in flight; once cancelled, its answer is not handed on. */
public class HMRequest {

    private volatile boolean cancelled;

    void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
