package com.garroto.hippo.navigation2;

/**
 * Tab bar events. Every method has an empty default, so a listener overrides only what it needs.
 */
public interface TabChangeListener {

    /** The tab was shown in the bar. */
    default void onTabExpose(int index, TabState tab) {
    }

    /** The user tapped the tab. */
    default void onTabClick(int index, TabState tab) {
        onTabClicked(index, tab);
    }

    default void onTabClicked(int index, TabState tab) {
    }

    /** The tab at index became the current one. */
    default void onTabChanged(int index, TabState tab) {
    }

    default void onTabSelected(int index, TabState tab) {
    }

    default void onTabSelected(int index, TabState tab, BaseTabContentFragment fragment) {
        onTabSelected(index, tab);
    }

    default void onTabUnselected(int index, TabState tab, BaseTabContentFragment fragment) {
    }
}
