// Stand-in for the Ultron trade framework's theme configuration: a page names the asset file of
// its theme (colours of its components) and any extra values; the presenter keeps it.
package com.alibaba.android.ultron.trade.theme;

import java.util.List;
import java.util.Map;

public abstract class ThemeConfig {

    /** The theme file's path under the app's assets. */
    public abstract String getConfigPath();

    /** More theme values by key; null when none. */
    public abstract Map<String, List<String>> getExtraConfig();
}
