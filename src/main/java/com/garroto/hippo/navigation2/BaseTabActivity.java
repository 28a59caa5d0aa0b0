/*
 * Base for activities with a tab bar. Subclasses supply one tab registry through getTabManager,
 * and every tab query or switch here delegates to it, including the several alias getters. The
 * base context is localized before the activity attaches it.
 */
package com.garroto.hippo.navigation2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.language.LanguageManager;

/**
 * An activity with the bottom tab bar, in the app's language. Subclasses hand in their tab
 * controller; the rest reads it.
 */
public abstract class BaseTabActivity extends TrackFragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context before super is called makes the activity's resources come from the
        // app's chosen language rather than the system's.
        super.attachBaseContext(LanguageManager.getInstance().createLocalizedContext(newBase));
    }

    @NonNull
    public abstract TabListenerRegistry getTabManager();

    public TabListenerRegistry getTabRegistry() {
        return getTabManager();
    }

    public TabListenerRegistry getTabListenerRegistry() {
        return getTabManager();
    }

    public TabListenerRegistry getTabController() {
        return getTabManager();
    }

    /**
     * Whether the status bar takes the page's colour.
     */
    public boolean needStatusBarColor() {
        // Defaults to true; subclasses may override it.
        return true;
    }

    public BaseTabContentFragment getCurrentFragment() {
        return getTabManager().getCurrentFragment();
    }

    public BaseTabContentFragment getCurrentTabFragment() {
        return getCurrentFragment();
    }

    public TabState getCurrentTab() {
        return getTabManager().getCurrentTab();
    }

    public String getCurrentTabTag() {
        return getTabManager().getCurrentTabCode();
    }

    public boolean isHomeTab() {
        // With the literal on the left, a null tab code gives false instead of throwing.
        return "HOME".equals(getCurrentTabTag());
    }

    public boolean isHomeTabSelected() {
        return isHomeTab();
    }

    public void switchToTab(String tabCode) {
        // The code is passed on unchecked; the registry decides what an unknown code does.
        getTabManager().selectTab(tabCode);
    }
}
