/*
 * Inflates the goods row, binds its four views once in bindView, and reads the entity's good item
 * in refresh. A tap goes through choose, which changes the item model in place and then
 * dispatches. choose touches no views, so selection and enabled state change only when refresh
 * runs again. An item that has rateInfo counts as already reviewed: its buttons are disabled and
 * choose ignores it.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.comment.submitv3.action.Action;
import com.garroto.hippo.comment.submitv3.action.ActionCenter;
import com.garroto.hippo.comment.submitv3.entity.ItemDynamicEntity;
import com.garroto.hippo.comment.submitv3.model.CommentsDynamicTypeItem;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

/**
 * A goods row of the review form: its picture and title and the good / bad choice (action 1 / -1).
 * A choice opens the goods item's review block (tags and text) and is dispatched as ITEM_RATE, so
 * the form rebuilds its rows and checks the submit button again.
 */
public class ItemCell extends BaseCell<ItemDynamicEntity> {

    private HMTUrlImageView imageView;
    private TextView titleView;
    private TextView goodButton;
    private TextView badButton;

    public ItemCell(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.cell_view_item_v3, parent, false);
    }

    @Override
    public void bindView(View cell) {
        imageView = cell.findViewById(R.id.comment_item_image);
        titleView = cell.findViewById(R.id.comment_item_title);
        goodButton = cell.findViewById(R.id.comment_item_good);
        badButton = cell.findViewById(R.id.comment_item_bad);
        // The listeners read entity at tap time, so binding a new entity needs no new listeners.
        goodButton.setOnClickListener(v -> choose(1));
        badButton.setOnClickListener(v -> choose(-1));
    }

    private void choose(int action) {
        CommentsDynamicTypeItem item = entity.getGoodItem();
        // With no item, or an item already reviewed, the tap is dropped with no tracking and no
        // dispatch.
        if (item == null || item.rateInfo != null) {
            return;
        }
        item.setAction(action);
        // The expanded flag is set before dispatch, so the rows rebuilt from it include the review
        // block.
        item.isExpandComment = true;
        // The control name and the last spm segment both come from the action: 1 gives "good" and
        // -1 gives "bad".
        UtTracker.controlClick("Page_EvaluateDetail", action == 1 ? "good" : "bad",
                "a211289.11197092.subOrder." + (action == 1 ? "good" : "bad"), null);
        ActionCenter.getInstance().dispatch(Action.ITEM_RATE, entity, null);
    }

    @Override
    public void refresh() {
        // The background is applied before the null check, so even a row without an item gets its
        // bgType.
        applyBackground(entity.getBgType());
        CommentsDynamicTypeItem item = entity.getGoodItem();
        if (item == null) {
            return;
        }
        titleView.setText(item.getTitle());
        imageView.setImageUrl(item.imgUrl);
        boolean rated = item.rateInfo != null;
        // Once the item is rated both buttons are disabled, but the selection below still shows
        // the stored action.
        goodButton.setEnabled(!rated);
        badButton.setEnabled(!rated);
        // An action other than 1 or -1 leaves both buttons unselected.
        goodButton.setSelected(item.getAction() == 1);
        badButton.setSelected(item.getAction() == -1);
    }
}
