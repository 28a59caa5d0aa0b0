/*
 * Callback pair for plain success or an error code and message.
 */
package hema.location;

import org.jetbrains.annotations.NotNull;

public interface SimpleCallback {
    void onSuccess();

    void onFailure(@NotNull String errorCode, @NotNull String errorMsg);
}
