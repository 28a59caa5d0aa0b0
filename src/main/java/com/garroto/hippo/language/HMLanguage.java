/*
 * Lists the three languages the app can be switched to, each pairing a tag string, a name written
 * in that language and a java.util.Locale. fromTag turns a stored tag back into a constant, and
 * LanguageManager uses it to rebuild the current choice from config.
 */
package com.garroto.hippo.language;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Locale;

public enum HMLanguage {
    SIMPLIFIED_CHINESE("zh-CN", "简体中文", Locale.SIMPLIFIED_CHINESE),
    TRADITIONAL_CHINESE("zh-TW", "繁體中文", Locale.TRADITIONAL_CHINESE),
    ENGLISH("en", "English", Locale.ENGLISH);

    public static transient volatile IpChange $ipChange;

    /**
     * The key that fromTag matches exactly and case-sensitively, such as "zh-CN".
     */
    private final String tag;
    private final String displayName;
    private final Locale locale;

    HMLanguage(String tag, String displayName, Locale locale) {
        this.tag = tag;
        this.displayName = displayName;
        this.locale = locale;
    }

    public String getTag() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return tag;
        }
        return (String) ipChange.ipc$dispatch("54a5a515", new Object[]{this});
    }

    public String getDisplayName() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return displayName;
        }
        return (String) ipChange.ipc$dispatch("f9684a22", new Object[]{this});
    }

    public Locale toLocale() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return locale;
        }
        return (Locale) ipChange.ipc$dispatch("9cd5464f", new Object[]{this});
    }

    /**
     * Returns the first constant whose tag equals the argument, and SIMPLIFIED_CHINESE otherwise.
     * For example, "en" gives ENGLISH, while "EN", "en-US", null or an empty string all give
     * SIMPLIFIED_CHINESE, so the plain path never returns null.
     */
    public static HMLanguage fromTag(String tag) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (!TextUtils.isEmpty(tag)) {
                for (HMLanguage lang : values()) {
                    if (lang.tag.equals(tag)) {
                        return lang;
                    }
                }
            }
            return SIMPLIFIED_CHINESE;
        }
        return (HMLanguage) ipChange.ipc$dispatch("81efe075", new Object[]{tag});
    }

    /**
     * Hashes s and then always throws InstantReloadException with s, its hash code and this enum's
     * path in the message.
     */
    public static Object ipc$super(HMLanguage language, String s, Object... args) throws InstantReloadException {
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()), "com/garroto/hippo/language/HMLanguage"));
    }
}
