package hema.location;

import com.garroto.hippo.category.utils.ShopUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The arguments every settings click carries: the current shop id (as the page properties do).
 */
public final class TrackArgs {

    private TrackArgs() {
    }

    public static Map<String, String> get() {
        Map<String, String> args = new HashMap<>();
        args.put("shopid", ShopUtils.getShopId());
        return args;
    }
}
