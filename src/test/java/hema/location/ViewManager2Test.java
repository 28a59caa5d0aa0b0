/*
 * Builds a ViewManager2 on a bare activity, gives it a RecyclerViewAdapter made from its own view
 * engine, then shows a popup and dismisses it. After that, refreshCurrentContainer must notify the
 * page's adapter of a whole-data change exactly once.
 */
package hema.location;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.vfw.adapter.RecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What refreshCurrentContainer redraws. */
@RunWith(RobolectricTestRunner.class)
public class ViewManager2Test {

    @Test
    public void refreshAfterPopupClosedRedrawsPageRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewManager2 manager = new ViewManager2(new ActionTarget(activity) { });
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(manager.getViewEngine());
        manager.setAdapter(adapter);
        manager.showPopup(new PopupDataSource(), null, null);
        // Dismissing through the package-visible mPopupWindowManager field closes the popup, so
        // the refresh that follows applies to the page.
        manager.mPopupWindowManager.dismiss();
        // A one-element array lets the anonymous observer add to the count, since captured locals
        // must be effectively final.
        final int[] changes = {0};
        // Registered only after the popup steps, so any notifications from showing and dismissing
        // are not counted. onChanged is the callback RecyclerView calls for notifyDataSetChanged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        manager.refreshCurrentContainer();

        assertEquals(1, changes[0]);
    }
}
