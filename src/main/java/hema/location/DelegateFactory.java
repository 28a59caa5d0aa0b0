package hema.location;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.detail.minidetail.MiniDetailActivity;

/** Makes the delegate that binds one card of the mini detail page. */
public interface DelegateFactory {
    BaseDetailDelegate create(MiniDetailActivity activity, SparseBooleanArray exposedPositions,
                              RecyclerView.RecycledViewPool recycledViewPool);
}
