/*
 * A cell whose view is inflated from a fixed layout, with empty bind and refresh, since its
 * content never changes with data.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.comment.submitv3.entity.CommonDynamicEntity;

/** The label row of a follow-up review ("moreEvaluate"): a fixed text. */
public class LabelCell extends BaseCell<CommonDynamicEntity> {

    public LabelCell(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the inflater does not add the view to the parent; the caller
        // adds it.
        return inflater.inflate(R.layout.cell_view_label, parent, false);
    }

    @Override
    public void bindView(View cell) {
    }

    @Override
    public void refresh() {
    }
}
