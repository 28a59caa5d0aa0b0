/*
 * Reads navigation feature switches from the OrangeConfig namespace "hema_nav". Each public getter
 * passes its own key and default string to one shared helper that turns the stored value into a
 * boolean.
 */
package hema.location;

import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.nav.NavBuilder;

public final class NavConfig {

    /**
     * 开关：是否启用导航优化。
     */
    public static boolean isNavOptEnabled() {
        return getOrangeBoolean("enable_nav_opt", "true");
    }

    /**
     * 开关：是否启用重定向优化。
     */
    public static boolean isRedirectOptEnabled() {
        return getOrangeBoolean("enable_redirect_opt", "true");
    }

    /**
     * 开关：是否异步优化“重定向”。
     *
     * @return true，异步（{@link RedirectInterceptor}异步“重定向”）；false，同步。
     */
    public static boolean isAsyncRewriteEnabled() {
        return getOrangeBoolean("enable_async_rewrite_url", "false");
    }

    /**
     * Only the exact string "true" yields true. Any exception or linkage error while reading
     * returns false, even for keys whose default is "true".
     */
    private static boolean getOrangeBoolean(String key, String defValue) {
        try {
            return "true".equals(OrangeConfig.getInstance().getConfig("hema_nav", key, defValue));
        } catch (Exception | LinkageError e) {
            NavBuilder.getFallback();
            String message = "Failed to read " + key + ": " + e;
        }
        return false;
    }
}
