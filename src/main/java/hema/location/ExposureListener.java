package hema.location;

import com.alibaba.android.ultron.vfw.viewholder.RecyclerViewHolder;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.Map;

/** Told by the view engine each time a component's row is shown. */
public interface ExposureListener {
    void onExposed(RecyclerViewHolder holder, IDMComponent component, Map<String, Object> extraParams);
}
