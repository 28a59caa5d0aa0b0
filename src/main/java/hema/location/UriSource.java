package hema.location;

import android.net.Uri;

/** Something that yields the Uri to open. */
public interface UriSource {
    Uri getUri() throws Exception;
}
