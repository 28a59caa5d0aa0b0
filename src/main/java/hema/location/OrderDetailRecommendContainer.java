/*
 * Concrete RecommendContainer with a page size of 10 and a fixed business code, both of which the
 * base class applies to the recycler it builds. createRecycler only adds the $ipChange forwarding
 * step and otherwise defers to the base implementation. ipc$super and superCreateRecycler form a
 * bridge, so a forwarded call can still reach the base createRecycler.
 */
package hema.location;

import android.content.Context;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.bizcomponent.guess.RecommendParentRecyclerView;
import com.garroto.hippo.bizcomponent.guess.RecommendRecyclerView;

import java.util.List;

public class OrderDetailRecommendContainer extends RecommendContainer {
    public static transient volatile IpChange $ipChange;

    /**
     * Only the signature whose hash equals the constant is served. Its four arguments are cast, in
     * order, to createRecycler's parameter types. Any other signature throws
     * InstantReloadException carrying the signature and its hash.
     */
    public static Object ipc$super(OrderDetailRecommendContainer container, String signature, Object... args) throws InstantReloadException {
        if (signature.hashCode() != -103264205) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    signature, Integer.valueOf(signature.hashCode()), "hm/dxw"));
        }
        return container.superCreateRecycler((Context) args[0], (RecommendParentRecyclerView) args[1], (String) args[2], (List) args[3]);
    }

    private RecommendRecyclerView superCreateRecycler(Context context, RecommendParentRecyclerView parentView, String scene, List triggerItemIds) {
        return super.createRecycler(context, parentView, scene, triggerItemIds);
    }

    @Override
    public int getPageSize() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Read by the base class through setPageSize only when the recycler is first created,
            // so a change here affects only newly built lists.
            return 10;
        }
        return ((Number) ipChange.ipc$dispatch("57a83dc", new Object[]{this})).intValue();
    }

    @Override
    public String getBizCode() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Passed to the recycler with setBizCode at creation time.
            return "hm_order_detail";
        }
        return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    @Override
    public RecommendRecyclerView createRecycler(Context context, RecommendParentRecyclerView parentView, String scene, List<String> triggerItemIds) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (RecommendRecyclerView) ipChange.ipc$dispatch("f9d85033", new Object[]{this, context, parentView, scene, triggerItemIds});
        }
        // Returns null when the base container already holds a recycler; the cached list is reset
        // and reloaded instead.
        return super.createRecycler(context, parentView, scene, triggerItemIds);
    }

}
