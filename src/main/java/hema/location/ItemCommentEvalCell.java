/*
 * Inflates a layout holding one text view and, on each refresh, fills it from the entity's good
 * item. It joins the "content" strings of the rateInfo entries with line breaks. Entries that are
 * null, or whose content is missing or empty, are skipped without adding a separator. With no item
 * or no rateInfo the text is set to empty, which clears anything shown earlier.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.comment.submitv3.entity.TagCommentDynamicEntity;
import com.garroto.hippo.comment.submitv3.model.CommentsDynamicTypeItem;

/** The review a goods item already has (its rateInfo), shown read-only. */
public class ItemCommentEvalCell extends BaseCell<TagCommentDynamicEntity> {

    private TextView contentView;

    public ItemCommentEvalCell(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.cell_view_item_comment_eval, parent, false);
    }

    @Override
    public void bindView(View cell) {
        contentView = cell.findViewById(R.id.tv_comment_eval_content);
    }

    @Override
    public void refresh() {
        applyBackground(entity.getBgType());
        CommentsDynamicTypeItem item = entity.getGoodItem();
        StringBuilder text = new StringBuilder();
        if (item != null && item.rateInfo != null) {
            for (int i = 0; i < item.rateInfo.size(); i++) {
                JSONObject rate = item.rateInfo.getJSONObject(i);
                String content = rate == null ? null : rate.getString("content");
                if (content != null && !content.isEmpty()) {
                    // A newline goes only between kept contents, so ["a", "", "b"] gives "a\nb".
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(content);
                }
            }
        }
        // An empty builder clears the text of a reused view.
        contentView.setText(text);
    }
}
