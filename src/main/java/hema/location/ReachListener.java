/*
 * Contract for receivers of routed messages: getPatterns narrows which messages reach accept, and
 * accept returning true ends routing at this listener.
 */
package hema.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface ReachListener {
    boolean accept(@NonNull JSONObject json, @NonNull ReachContext reachContext);

    /**
     * A null or empty list means every message in the scope is offered to accept.
     */
    @Nullable
    List<ReachPattern> getPatterns();
}
