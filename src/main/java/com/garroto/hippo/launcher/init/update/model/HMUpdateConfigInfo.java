/*
 * Serializable update settings read by the update dialog and MarketSupportChecker. They hold two
 * intervals in hours, which the getters turn into milliseconds, and an alert style, where
 * ALERT_STYLE_FORCE hides the dialog's background button. They also hold text and picture content
 * items, plus a market vendor that MarketSupportChecker fills in once the versions match.
 */
package com.garroto.hippo.launcher.init.update.model;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.launcher.init.update.market.MarketVendor;

import java.io.Serializable;
import java.util.List;

public class HMUpdateConfigInfo implements Serializable {
    public static transient volatile IpChange $ipChange;
    public static final int ALERT_STYLE_FORCE = 1;
    public static final int ALERT_STYLE_NORMAL = 2;
    /**
     * In hours; the default of 168 is seven days.
     */
    public int frequency = 7 * 24;
    /**
     * In hours, default 72; it is boxed, so a null value makes getEventFrequencyMillis throw on
     * unboxing.
     */
    public Integer eventFrequency = 3 * 24;
    public List<String> event;
    public List<Information> info;
    public int alertStyle = ALERT_STYLE_NORMAL;
    public boolean onlyWifi = false;
    public String subTitle;

    public String defaultText;

    public String buttonText;
    public boolean isNormal = false;
    public MarketVendor marketVendor;

    public static class Information implements Serializable {
        public static transient volatile IpChange $ipChange;
        public static String CONTENT_TYPE_TEXT = "text";
        public static String CONTENT_TYPE_PIC = "pic";
        public String contentType;
        public String title = "示例商城新版上线啦！";
        public String contentText;
        public String contentPicUrl;

        public String getTitle() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (String) ipChange.ipc$dispatch("b5267f97", new Object[]{this});
            }
            // A null or empty title falls back to the same default text the field starts with.
            if (TextUtils.isEmpty(title)) {
                return "示例商城新版上线啦！";
            }
            return title;
        }
    }

    public long getFrequencyMillis() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("6330c707", new Object[]{this})).longValue();
        }
        // Hours times 3600 is computed in int before the long multiply: the default 168 gives
        // 604,800, then 604,800,000 ms.
        return frequency * 60 * 60 * 1000L;
    }

    public long getEventFrequencyMillis() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("970c86b9", new Object[]{this})).longValue();
        }
        // The default of 72 hours gives 259,200,000 ms.
        return eventFrequency * 60 * 60 * 1000L;
    }
}
