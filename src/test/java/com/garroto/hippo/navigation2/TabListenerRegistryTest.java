/*
 * Exercises TabListenerRegistry against a real NavigationBarView and a FrameLayout container
 * inside a FragmentActivity, with a factory that records each tab code it builds a fragment for.
 * setUp wires together the bar, the factory, the fragment manager and the container id, and sets a
 * listener that logs clicks and selections. The tests load the default tabs with setTabs(null) and
 * idle the main looper so that pending fragment transactions run. They then check the current tab,
 * fragment state and which fragments were built.
 */
package com.garroto.hippo.navigation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The tab host's controller: default tabs, switching by tapping the bar, listeners, reload. */
@RunWith(RobolectricTestRunner.class)
public class TabListenerRegistryTest {

    private FragmentActivity activity;
    private NavigationBarView bar;
    private TabListenerRegistry registry;
    /**
     * Click and select callbacks from the listener set in setUp, in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Tab codes the factory was asked to build, in order; it shows which fragments were built new
     * and which were reused.
     */
    private final List<String> made = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        // The registry places fragments into the container by this id, so the view must carry it.
        container.setId(com.quadaren.txd.retail.R.id.container);
        bar = new NavigationBarView(activity);
        root.addView(container);
        root.addView(bar);
        activity.setContentView(root);
        // The factory records the tab code and returns a new fragment on every call.
        registry = new TabListenerRegistry(bar, tab -> {
            made.add(tab.tabCode);
            return new BaseTabContentFragment();
        }, activity.getSupportFragmentManager(), com.quadaren.txd.retail.R.id.container);
        // setTabChangeListener sets the first listener; the listener a test adds with
        // addTabChangeListener works beside it, since this one still logs the click and select for
        // CART.
        registry.setTabChangeListener(new TabChangeListener() {
            @Override
            public void onTabClick(int index, TabState tab) {
                events.add("click " + tab.tabCode);
            }

            @Override
            public void onTabSelected(int index, TabState tab) {
                events.add("select " + tab.tabCode);
            }
        });
    }

    @Test
    public void tappingATabSwitchesToItAndTellsListeners() {
        // Passing null loads the default tabs: four of them, with HOME selected.
        registry.setTabs(null);
        // Runs the pending fragment transactions so that the current fragment is in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, registry.getTabs().size());
        assertEquals("HOME", registry.getCurrentTabCode());
        BaseTabContentFragment home = registry.getCurrentFragment();

        List<String> changed = new ArrayList<>();
        registry.addTabChangeListener(new TabChangeListener() {
            @Override
            public void onTabChanged(int index, TabState tab) {
                changed.add(index + " " + tab.tabCode);
            }

            @Override
            public void onTabUnselected(int index, TabState tab, BaseTabContentFragment fragment) {
                changed.add("left " + tab.tabCode);
            }
        });
        bar.getTabView("CART").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("CART", registry.getCurrentTabCode());
        assertTrue(events.contains("click CART"));
        assertTrue(events.contains("select CART"));
        // The old tab's unselect is reported before the change to CART at index 2.
        assertEquals(List.of("left HOME", "2 CART"), changed);
        // Leaving a tab hides its fragment instead of removing it.
        assertTrue(home.isHidden());
        assertTrue(registry.getCurrentFragment().isAdded());
        // The tapped tab's title view is marked as selected.
        assertTrue(bar.getTabView("CART").findViewById(com.quadaren.txd.retail.R.id.tab_title).isSelected());

        registry.selectTab("HOME");
        assertSame(home, registry.getCurrentFragment());
        // Returning to HOME reuses the hidden fragment, so the factory ran only twice.
        assertEquals(List.of("HOME", "CART"), made);
    }

    @Test
    public void unknownCodeKeepsTheTabAndReloadMakesTheFragmentAgain() {
        registry.setTabs(null);
        // Read before any idle: the registry already returns HOME's fragment right after setTabs.
        BaseTabContentFragment before = registry.getCurrentFragment();
        // An unknown code is ignored and the current tab stays on HOME.
        registry.selectTab("NOPE");
        assertEquals("HOME", registry.getCurrentTabCode());

        // Reloading makes the factory build a new fragment for HOME; after idling, the old one is
        // no longer added.
        registry.reloadTab("HOME");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, registry.getCurrentFragment());
        assertFalse(before.isAdded());
    }
}
