/*
 * Places a 100x100 target 300 pixels down a page, builds a separate 100x200 content view, and
 * shows a GuideView around them. One test checks that top placement with zero offsets puts the
 * content's bottom edge exactly at the target's top. The other checks that show, hide and show
 * again leaves the guide as the content's parent.
 */
package com.garroto.hippo.uikit.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A guide over a page: where its content view sits, and showing it again. */
@RunWith(RobolectricTestRunner.class)
public class GuideViewTest {
    private Activity activity;
    private View target;
    private FrameLayout content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        target = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        params.topMargin = 300;
        page.addView(target, params);
        activity.setContentView(page);
        content = new FrameLayout(activity);
        content.addView(new View(activity), new FrameLayout.LayoutParams(100, 200));
        // Lets the main looper run pending work so the page is laid out before any guide reads the
        // target's place.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void topContentSitsAboveTheTarget() {
        // With zero offsets, the content's top plus its height of 200 must equal the target's top
        // on screen.
        new GuideView.Builder(activity).target(target).position(content, GuideView.Direction.TOP, 0, 0).build().show();
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        int[] top = new int[2];
        content.getLocationOnScreen(at);
        target.getLocationOnScreen(top);
        assertEquals(top[1], at[1] + content.getHeight());
    }

    @Test
    public void showAgainAfterHide() {
        GuideView guide = new GuideView.Builder(activity).target(target).position(content, GuideView.Direction.BOTTOM, 0, 0).build();
        guide.show();
        guide.hide();
        guide.show();
        // After the second show, the content is attached to the guide again rather than left
        // detached by hide.
        assertSame(guide, content.getParent());
    }
}
