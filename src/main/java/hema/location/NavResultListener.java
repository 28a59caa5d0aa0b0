package hema.location;

/** A NavListener that keeps the outcome for a caller that asks right after the call. */
public interface NavResultListener extends NavListener {
}
