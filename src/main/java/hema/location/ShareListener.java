/*
 * Listener keyed by platform name for start, success, cancel and errors carrying a Throwable.
 */
package hema.location;

import com.garroto.hippo.share.core.IPlatform;

public interface ShareListener {
    void onCancel(IPlatform.Name name);

    void onError(IPlatform.Name name, Throwable error);

    void onStart(IPlatform.Name name);

    void onSuccess(IPlatform.Name name);
}
