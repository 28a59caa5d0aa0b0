/*
 * Callback delivering a list of KArrangeModel items with a remaining-seconds count, or an error
 * code and message.
 */
package hema.location;

import com.garroto.hippo.hema_location_kmp.model.data.KArrangeModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ArrangeCallback {
    void onArrange(@NotNull List<? extends KArrangeModel> arrangeModels, long remainSeconds);

    void onFailure(@NotNull String errorCode, @NotNull String errorMsg);
}
