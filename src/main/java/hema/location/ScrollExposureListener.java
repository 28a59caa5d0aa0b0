/*
 * Scroll listener for the material recipe strip that turns each scroll step into an exposure
 * report on CookRecipeComponent. The list, item id and shop id are fixed when it is built. On
 * every onScrolled it reads the first and last visible positions and passes that range to
 * reportExposureRange, which skips items already reported.
 */
package hema.location;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class ScrollExposureListener extends RecyclerView.OnScrollListener {

    // Component that records the exposures
    private final CookRecipeComponent component;
    /**
     * The list handed over by bindScrollExposure, the same one the material adapter shows, so
     * visible positions index into it directly.
     */
    private final List list;
    private final long itemId;
    private final long shopId;

    public ScrollExposureListener(CookRecipeComponent component, List list, long itemId, long shopId) {
        this.component = component;
        this.list = list;
        this.itemId = itemId;
        this.shopId = shopId;
    }

    public static transient volatile IpChange $ipChange;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            // Only the base behaviour runs here; exposure is reported from onScrolled.
            super.onScrollStateChanged(recyclerView, newState);
        } else {
            change.ipc$dispatch("51239a02", new Object[]{this, recyclerView, new Integer(newState)});
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Needs at least two visible positions, the same rule as reportVisibleExposure;
                // for example, positions 2 to 4 report indexes 2, 3 and 4.
                if (findLastVisibleItemPosition - findFirstVisibleItemPosition > 0) {
                    component.reportExposureRange(list, findFirstVisibleItemPosition, findLastVisibleItemPosition, itemId, shopId);
                }
            }
        } else {
            change.ipc$dispatch("b9d7be25", new Object[]{this, recyclerView, new Integer(dx), new Integer(dy)});
        }
    }
}
