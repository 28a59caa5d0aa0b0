/*
 * Shows a fixed divider inflated from a layout; it binds no views and refresh ignores its entity,
 * so both hooks are empty.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.comment.submitv3.entity.CommonDynamicEntity;

public class DividerCell extends BaseCell<CommonDynamicEntity> {
    public DividerCell(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the container supplies layout params while adding the view is
        // left to the caller.
        return inflater.inflate(R.layout.cell_view_divider, container, false);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void bindView(View view) {
    }
}
