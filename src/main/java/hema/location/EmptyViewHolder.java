/*
 * Draws a component that must take no room as a plain View as wide as its parent and zero pixels
 * high; binding does nothing, so every component of this type looks the same.
 */
package hema.location;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.ultron.vfw.viewholder.AbsViewHolder;
import com.alibaba.android.ultron.vfw.viewholder.c;
import com.taobao.android.ultron.common.model.IDMComponent;

/** Shows a component that must take no room (the "empty_holder" type): an empty, zero-height row. */
public class EmptyViewHolder extends AbsViewHolder {
    public static final c creator = new c() {
        @Override
        public AbsViewHolder create(ViewEngine engine) {
            return new EmptyViewHolder(engine);
        }
    };

    public EmptyViewHolder(ViewEngine engine) {
        super(engine);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = new View(parent.getContext());
        // Zero height keeps the row from taking any space while the component still keeps its
        // place among the rows.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    @Override
    protected void onBindData(IDMComponent component) {
    }
}
