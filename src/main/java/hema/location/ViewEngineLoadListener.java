package hema.location;

/** Told once a page's templates were loaded, with the ones that could not be. */
public interface ViewEngineLoadListener {
    void onFinished(ViewEngineLoadResult result);
}
