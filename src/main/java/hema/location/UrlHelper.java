/*
 * Turns links and intent data into URIs, encodes text for URLs, and reads a config-driven splash
 * switch. rewriteH5Link unwraps the nativeurl query parameter from https links on the legacy H5
 * host. A link NavUtil can navigate is returned as a Uri, any other link is wrapped as the url
 * parameter of the H5 main page, and all other input yields null.
 */
package hema.location;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garroto.hippo.mtop.utils.MtopEnvUtils;
import com.garroto.hippo.nav.NavUtil;

import java.net.URLEncoder;

public class UrlHelper {

    @Nullable
    public static Uri rewriteH5Link(@NonNull Uri origin) {
        if (!"https".equals(origin.getScheme())) {
            return null;
        }
        if (!"legacy-h5.example".equals(origin.getHost())) {
            return null;
        }

        // getQueryParameter returns the decoded value, and appendQueryParameter encodes it again,
        // so the wrapped link stays one parameter.
        String link = origin.getQueryParameter("nativeurl");
        if (TextUtils.isEmpty(link)) {
            return null;
        }

        if (!NavUtil.isNavigable(link)) {
            Uri.Builder builder = Uri.parse("https://h5.example/main").buildUpon();
            builder.appendQueryParameter("url", link);
            return builder.build();
        }

        return Uri.parse(link);
    }

    public static String urlEncode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        String encodeStr = text;
        try {
            // URLEncoder encodes a space as "+", not "%20". If encoding throws, the unencoded text
            // is returned.
            encodeStr = URLEncoder.encode(new String(text.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception ignore) {
        }
        return encodeStr;
    }

    public static boolean isHttpUrl(String text) {
        // Protocol-relative "//" links count as http, as does any link NavUtil can navigate.
        return !TextUtils.isEmpty(text)
            && (text.startsWith("http://")
            || text.startsWith("https://")
            || text.startsWith("//")
            || NavUtil.isNavigable(text));
    }

    /**
     * 获取处理后的intent data
     */
    public static String getIntentDataString(Intent intent) {
        String dataString = intent.getDataString();
        if (!TextUtils.isEmpty(dataString)) {
            // Surrounding whitespace is trimmed. A null or empty data string gives null, not an
            // empty string.
            return dataString.trim();
        }
        return null;
    }

    public static Boolean shouldSkipSplash() {
        // The config defaults to "true" when unset, so skipping then depends only on
        // MtopEnvUtils.envEnabled.
        boolean result = "true".equals(ConfigCenter.getConfig("hm_third_eye", "skip_splash_enable", "true"));
        return MtopEnvUtils.envEnabled && result;
    }
}
