/*
 * Inflates the main category layout on its own, binds an ExceptionPageController to it, and shows
 * a state: state 0 with an ExceptionInfo shows the page with a refresh control that hands that
 * same info back to the listener, and state 2 shows the page with the refresh control hidden.
 * hide() collapses the nested container again.
 */
package com.garroto.hippo.category.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garroto.hippo.uikit.exception.HMExceptionLayout;
import com.quadaren.txd.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The CLASSIFY tab's exception page: a failed load offers a retry that reaches the page, while
 * "no shop" offers none.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionPageControllerTest {

    /**
     * Inflated without a parent, so the views exist and can be bound but are not attached to the
     * activity window.
     */
    private View inflateMainCategory(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_main_category, (ViewGroup) null, false);
    }

    /**
     * Takes the layout's last child as the refresh control.
     */
    private static View refreshButton(HMExceptionLayout layout) {
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void networkErrorRetryReachesThePageWithItsInfo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = inflateMainCategory(activity);
        ExceptionPageController controller = new ExceptionPageController();
        // bindView must run before any show call, since the controller finds its views in this
        // root.
        controller.bindView(root);
        final ExceptionPageController.ExceptionInfo[] reported = new ExceptionPageController.ExceptionInfo[1];
        // The listener stores the info it receives so the test can compare it with what was passed
        // in.
        controller.setRefreshListener((v, info) -> reported[0] = info);
        ExceptionPageController.ExceptionInfo info = new ExceptionPageController.ExceptionInfo();

        // The state that this test's name treats as a network error, with an info object attached.
        controller.showStateWithInfo(0, info);

        View container = root.findViewById(R.id.category_exception_page_nested);
        HMExceptionLayout layout = root.findViewById(R.id.category_exception_page);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, refreshButton(layout).getVisibility());
        refreshButton(layout).performClick();
        // The click hands the listener the very object that was shown, not a copy.
        assertSame(info, reported[0]);

        // Hiding turns the nested container back to GONE.
        controller.hide();
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void noShopOffersNoRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = inflateMainCategory(activity);
        ExceptionPageController controller = new ExceptionPageController();
        controller.bindView(root);

        // The state that this test's name treats as "no shop", shown without any info.
        controller.showState(2);

        HMExceptionLayout layout = root.findViewById(R.id.category_exception_page);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // The layout is visible but its refresh control is GONE, so this state offers no retry.
        assertEquals(View.GONE, refreshButton(layout).getVisibility());
    }
}
