/*
 * Contract for reporting an event by module and point, either with an optional error code and
 * result or with an error code, message, optional extra and result.
 */
package hema.location;

import com.garroto.hippo.hema_common_kmp.ApiResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EventTracker2 {
    void track(@NotNull String module, @NotNull String point, @Nullable String errorCode, @Nullable ApiResult apiResult);

    void trackWithExtras(@NotNull String module, @NotNull String point, @NotNull String errorCode, @NotNull String errorMsg, @Nullable String extra, @Nullable ApiResult apiResult);
}
