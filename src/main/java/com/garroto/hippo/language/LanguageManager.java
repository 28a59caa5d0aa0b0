/*
 * Keeps one process-wide current language and turns it into a Locale, and into Context objects
 * whose resources use that locale. getLanguage reads the tag from ConfigCenter2 once, converts it
 * with HMLanguage.fromTag and caches the result. getLocale and createLocalizedContext both go
 * through getLanguage, so whichever of them runs first triggers the config read.
 */
package com.garroto.hippo.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.ConfigCenter2;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LanguageManager {

    public static transient volatile IpChange $ipChange;
    /**
     * Created when the class loads; getInstance returns this object.
     */
    private static final LanguageManager instance = new LanguageManager();
    /**
     * Null until the first getLanguage call; volatile, so a value cached on one thread is visible
     * to other threads.
     */
    private volatile HMLanguage language;
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return instance;
        }
        return (LanguageManager) ipChange.ipc$dispatch("c71e5a0a", new Object[0]);
    }

    public HMLanguage getLanguage() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Reads the volatile field once into a local, so the null check and the return use the
            // same value. The config default is the "zh-CN" tag, and fromTag also maps unknown
            // tags to SIMPLIFIED_CHINESE, so this path never returns null. Once the value is
            // cached, this method does not read the config again.
            HMLanguage local = language;
            if (local == null) {
                String tag = ConfigCenter2.getInstance().getConfig("hippo_language", "current_language", HMLanguage.SIMPLIFIED_CHINESE.getTag());
                language = local = HMLanguage.fromTag(tag);
            }
            return local;
        }
        return (HMLanguage) ipChange.ipc$dispatch("eef831ad", new Object[]{this});
    }

    public Locale getLocale() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return getLanguage().toLocale();
        }
        return (Locale) ipChange.ipc$dispatch("b3767f61", new Object[]{this});
    }

    /**
     * Returns null for a null base context. The configuration is copied from the base resources,
     * so setLocale does not change the base configuration object.
     */
    public Context createLocalizedContext(Context baseContext) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (baseContext == null) {
                return null;
            }
            Locale locale = getLocale();
            Configuration configuration = new Configuration(baseContext.getResources().getConfiguration());
            configuration.setLocale(locale);
            // From API 24 the locale list is also set to this single locale, so resource lookup is
            // driven by it and not by the device's own list. Below API 24, the base context's own
            // Resources are also updated in place, so the base context switches locale as well as
            // the returned one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(new LocaleList(locale));
                return baseContext.createConfigurationContext(configuration);
            }
            Resources resources = baseContext.getResources();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            return baseContext.createConfigurationContext(configuration);
        }
        return (Context) ipChange.ipc$dispatch("a75aa358", new Object[]{this, baseContext});
    }
}
