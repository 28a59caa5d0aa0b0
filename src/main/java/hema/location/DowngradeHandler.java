package hema.location;

import android.view.ViewGroup;

import com.alibaba.android.ultron.vfw.viewholder.RecyclerViewHolder;

/** Makes the row the view engine shows for a component whose type has no holder. */
public interface DowngradeHandler {
    RecyclerViewHolder downgradeViewHolder(ViewGroup parent, com.taobao.android.ultron.common.model.a_2 template);
}
