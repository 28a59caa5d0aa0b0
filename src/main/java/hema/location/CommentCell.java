/*
 * bindView finds the title and the text box once. After that, refresh fills them from the entity's
 * item each time the block is shown, so bindView must run first. The text watcher is attached only
 * while the box has focus. Losing focus asks the form to recompute its button state.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.comment.submitv3.action.Action;
import com.garroto.hippo.comment.submitv3.action.ActionCenter;
import com.garroto.hippo.comment.submitv3.entity.TagCommentDynamicEntity;
import com.garroto.hippo.comment.submitv3.model.CommentsDynamicTypeItem;

/**
 * A text block of the review form (the "comment" and "word" rows): the block's title and a text
 * box whose text is written back to the block's item while the user types in it.
 */
public class CommentCell extends BaseCell<TagCommentDynamicEntity> {

    private TextView titleView;
    private EditText editText;
    private TagTextWatcher textWatcher;

    public CommentCell(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.cell_view_comment_v3, parent, false);
    }

    @Override
    public void bindView(View cell) {
        titleView = cell.findViewById(R.id.tv_comment_title);
        editText = cell.findViewById(R.id.et_comments_detail);
        // refresh points this watcher at the current entity before it touches the views.
        textWatcher = new TagTextWatcher(context, editText, 0);
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                editText.addTextChangedListener(textWatcher);
            } else {
                // Detaching on blur means text set from code while unfocused is not written back.
                // The dispatch lets the form recheck its submit button with the final text.
                editText.removeTextChangedListener(textWatcher);
                ActionCenter.getInstance().dispatch(Action.BTN_STATUS_REFRESH, entity, null);
            }
        });
    }

    private CommentsDynamicTypeItem item() {
        // The service item is used when both exist.
        return entity.getServiceItem() != null ? entity.getServiceItem() : entity.getGoodItem();
    }

    @Override
    public void refresh() {
        applyBackground(entity.getBgType());
        textWatcher.setEntity(entity);
        CommentsDynamicTypeItem item = item();
        if (item == null) {
            return;
        }
        titleView.setText(item.getTitle());
        titleView.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        // With no initial value configured, the hint is left as it was.
        if (item.getWordConfig() != null && !TextUtils.isEmpty(item.getWordConfig().getInitialValue())) {
            editText.setHint(item.getWordConfig().getInitialValue());
        }
        String text = item.getCommentsText() == null ? "" : item.getCommentsText();
        // Setting the text only when it differs keeps the cursor in place and avoids firing an
        // attached watcher for the same text.
        if (!text.equals(editText.getText().toString())) {
            editText.setText(text);
        }
    }
}
