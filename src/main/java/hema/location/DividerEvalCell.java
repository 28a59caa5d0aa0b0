/*
 * Shows a fixed divider from the has-eval divider layout; like the plain divider it binds no views
 * and refresh ignores its entity.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.comment.submitv3.entity.CommonDynamicEntity;

public class DividerEvalCell extends BaseCell<CommonDynamicEntity> {

    public DividerEvalCell(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.cell_view_divider_has_eval, container, false);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void bindView(View view) {

    }
}
