package hema.location;

import android.content.Context;
import android.text.TextUtils;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;

/** The shops at the user's location, as the cart query's shopIdInfoStr (a JSON string value). */
public class LbsHelper {

    public static String getShopIdInfo(Context context) {
        ILocationProvider provider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        String shopIds = provider == null ? null : provider.getShopIds();
        return TextUtils.isEmpty(shopIds) ? null : com.alibaba.fastjson.JSON.toJSONString(shopIds);
    }
}
