package hema.location;

import java.util.ArrayList;
import java.util.List;

/** The end of a prefetch (ImageLoader.preload): the URLs now in the cache and those that failed, with their errors where known. */
public class PrefetchResult extends ImageEvent {
    public final List<String> succeededUrls = new ArrayList<>();
    public final List<String> failedUrls = new ArrayList<>();
    public final List<Throwable> failedThrowables = new ArrayList<>();

    public PrefetchResult() {
        super(null);
    }
}
