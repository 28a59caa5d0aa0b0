package hema.location;

import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.detail.minidetail.MiniDetailActivity;
import com.garroto.hippo.detail.minidetail.viewholder.BaseMainViewHolder;

/**
 * Binds one card of the mini detail page: the page's adapter makes one delegate per card view
 * (through a DelegateFactory), inflates getLayoutRes, and calls bind, onItemShown and
 * onItemHidden as the card is bound, shown and hidden.
 */
public abstract class BaseDetailDelegate<VH extends BaseMainViewHolder, D> {
    protected final MiniDetailActivity activity;
    protected final SparseBooleanArray exposedPositions;
    protected final RecyclerView.RecycledViewPool recycledViewPool;
    protected final MiniDetailTracker tracker;
    protected VH viewHolder;
    protected D data;
    protected int position;

    public BaseDetailDelegate(MiniDetailActivity activity, SparseBooleanArray exposedPositions,
                              RecyclerView.RecycledViewPool recycledViewPool) {
        this.activity = activity;
        this.exposedPositions = exposedPositions;
        this.recycledViewPool = recycledViewPool;
        this.tracker = activity.getMiniDetailTracker();
    }

    public abstract int getLayoutRes();

    public abstract BaseMainViewHolder createViewHolder(View view);

    public abstract void bindItem(VH holder, D data, int adapterPosition, int adapterCount);

    public abstract void onItemShown(int adapterPosition);

    public abstract void onItemHidden(int adapterPosition, int gapCount);

    public abstract void unregisterCart(VH holder);

    /** Keeps the card's holder, data and position, then binds them. */
    @SuppressWarnings("unchecked")
    public void bind(BaseMainViewHolder holder, Object data, int adapterPosition, int adapterCount) {
        this.viewHolder = (VH) holder;
        this.data = (D) data;
        this.position = adapterPosition;
        bindItem(viewHolder, this.data, adapterPosition, adapterCount);
    }

    public D getData() {
        return data;
    }
}
