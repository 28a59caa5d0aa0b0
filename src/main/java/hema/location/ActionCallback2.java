/*
 * Callback pair reporting either plain success or an error code with message.
 */
package hema.location;

import org.jetbrains.annotations.NotNull;

/**
 * ActionCallback2 - 操作回调
 */
public interface ActionCallback2 {
    void onSuccess();

    void onFailure(@NotNull String errorCode, @NotNull String errorMsg);
}
