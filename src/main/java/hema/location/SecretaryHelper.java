package hema.location;

import android.content.Context;
import android.text.TextUtils;

import com.garroto.hippo.nav.NavBuilder;
import com.taobao.orange.OrangeConfig;

/**
 * The message centre's secretary (the service assistant page): its address comes from the config
 * centre (hema_message.secretary_url); without one the secretary entry is hidden.
 */
public class SecretaryHelper {

    public static String getSecretaryUrl() {
        return OrangeConfig.getInstance().getConfig("hema_message", "secretary_url", "");
    }

    public static void openSecretary(Context context) {
        String url = getSecretaryUrl();
        if (!TextUtils.isEmpty(url)) {
            NavBuilder.from(context).openString(url);
        }
    }
}
