package com.garroto.hippo.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import hema.location.AppContextHolder;
import hema.location.ConfigCenter2;

/** The app's language: the stored choice sets the locale of the contexts the tab host runs in. */
@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    @Test
    public void storedLanguageLocalizesTheContext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        ConfigCenter2.getInstance().putString("hippo_language", "current_language", "en");
        // The language is read once a process; a test that ran the tab host before read it already.
        java.lang.reflect.Field read = LanguageManager.class.getDeclaredField("language");
        read.setAccessible(true);
        read.set(LanguageManager.getInstance(), null);

        Context localized = LanguageManager.getInstance().createLocalizedContext(app);

        assertEquals(Locale.ENGLISH, localized.getResources().getConfiguration().getLocales().get(0));
        assertEquals(HMLanguage.ENGLISH, LanguageManager.getInstance().getLanguage());
        assertNull(LanguageManager.getInstance().createLocalizedContext(null));
    }

    @Test
    public void unknownTagsFallBackToSimplifiedChinese() {
        assertEquals(HMLanguage.SIMPLIFIED_CHINESE, HMLanguage.fromTag("en-US"));
        assertEquals(HMLanguage.TRADITIONAL_CHINESE, HMLanguage.fromTag("zh-TW"));
    }
}
