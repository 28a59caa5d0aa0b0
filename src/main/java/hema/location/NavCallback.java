package hema.location;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * PageNavigator calls at most one of these methods, once, for each navigation.
 */
public interface NavCallback {

    /**
     * Called when the navigation has finished.
     *
     * @param result  The intent used for the navigation; may be null.
     * @param success Whether the navigator handled the navigation itself.
     */
    void onResult(@Nullable Intent result, boolean success);

    /**
     * Called when the navigation failed.
     *
     * @param error Error when navigating.
     */
    void onError(@NonNull Exception error);
}
