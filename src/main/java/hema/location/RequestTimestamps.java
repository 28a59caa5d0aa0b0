package hema.location;

import java.util.HashMap;
import java.util.Map;

/** When a throttled request was last sent, by its key (GuaranteeRefreshHandler). */
public final class RequestTimestamps {
    public static final Map<String, Object> timestamps = new HashMap<>();

    private RequestTimestamps() {
    }
}
