package hema.location;

import com.garroto.hippo.hema_common_kmp.ApiResult;

import kotlin.h;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tracking sink. The ApiResult may be null and implementations must accept that.
 */
@h
public interface EventTracker2 {
    void track(@NotNull String str, @NotNull String str2, @Nullable String str3, @Nullable ApiResult apiResult);

    void trackWithExtras(@NotNull String str, @NotNull String str2, @NotNull String str3, @NotNull String str4, @Nullable String str5, @Nullable ApiResult apiResult);
}
