package com.garroto.hippo.navigation2;

import androidx.annotation.NonNull;

import com.garroto.hippo.base.track.TrackFragmentActivity;

/**
 * An activity with the bottom tab bar. Subclasses hand in their tab controller; the rest reads it.
 */
public abstract class BaseTabActivity extends TrackFragmentActivity {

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
        return "HOME".equals(getCurrentTabTag());
    }

    public boolean isHomeTabSelected() {
        return isHomeTab();
    }

    public void switchToTab(String tabCode) {
        getTabManager().selectTab(tabCode);
    }
}
