/*
 * Watches a review EditText. beforeTextChanged records where a change starts and whether it is a
 * pure deletion. afterTextChanged then either removes a whole keyboard tag or recolors the
 * cursor's line, and copies the full text into the bound entity. Keyboard tags come from the good
 * item's ExtConfig: tag text is colored hint_text and other characters gray_333333.
 * applyTagHighlight applies the same coloring to a whole Editable without a watcher instance.
 */
package hema.location;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.comment.submitv3.action.Action;
import com.garroto.hippo.comment.submitv3.action.ActionCenter;
import com.garroto.hippo.comment.submitv3.entity.TagCommentDynamicEntity;
import com.garroto.hippo.comment.submitv3.model.ExtConfig;

/**
 * 评价输入框的文本监听：
 * 1、输入框中的键盘标签高亮显示，其余文字使用普通颜色
 * 2、退格删除的位置落在某个标签区间内时，整体删除该标签
 * 3、将输入内容同步到评价实体
 */
public class TagTextWatcher implements TextWatcher {

    private final Context context;
    private EditText editText;
    public int type;

    /**
     * Entity that receives the text; while it is null, afterTextChanged does nothing.
     */
    private TagCommentDynamicEntity entity;

    // 开始编辑的下标
    private int editStart;
    // 输入框内容实际变化的长度
    private int editCount;
    // 删除操作标识
    private boolean deleting;
    // 正在整体删除标签
    private boolean removingTag;

    public void setEntity(TagCommentDynamicEntity entity) {
        this.entity = entity;
    }

    public TagCommentDynamicEntity getEntity() {
        return entity;
    }

    public TagTextWatcher(Context context, EditText editText, int type) {
        this.context = context;
        this.editText = editText;
        this.type = type;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        editStart = start;
        editCount = count;
        // Only a removal with no replacement counts as deleting, so replacing a selection with
        // typed text (count > 0, after > 0) takes the highlighting path instead.
        deleting = count > 0 && after == 0;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 空实现
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Returns early when no entity is bound, when the change comes from the watcher's own tag
        // deletion, or when the field does not have focus.
        if (entity == null || removingTag || !editText.hasFocus()) {
            return;
        }
        if (null != entity.getGoodItem()) {
            String text = s.toString();
            if (deleting) {
                ExtConfig extConfig = entity.getGoodItem().getExtConfig();
                String[] keyboardTags = extConfig == null ? null : extConfig.getKeyboardTags();
                boolean binTag = false;
                for (String binTagKey : keyboardTags == null ? new String[0] : keyboardTags) {
                    // end is the last index where the tag can start and still finish by the
                    // cursor; a cursor at 5 and a tag of length 3 give end 2.
                    int end = editText.getSelectionEnd() - binTagKey.length();
                    if (end < 0 || !text.substring(0, editText.getSelectionEnd()).contains(binTagKey)) continue;
                    int indexOf = text.lastIndexOf(binTagKey, end);
                    if (indexOf == -1) continue;
                    // The range check includes the tag's end. For tag "#abc" in "xx#abcy",
                    // backspacing 'y' gives editStart 6, cursor 6, end 2 and indexOf 2; since 6 ≤
                    // 2+4, the whole tag is removed.
                    if (editStart >= indexOf && editStart <= indexOf +binTagKey.length()) {
                        //退格位置落在标签区间内，整体删除该标签
                        binTag = true;
                        // The flag is set around s.delete because the delete re-enters
                        // afterTextChanged; the nested call returns at once, and this call goes on
                        // to sync the final text.
                        removingTag = true;
                        s.delete(indexOf, indexOf+binTagKey.length());
                        removingTag = false;
                        break;
                    }
                }
                // Recoloring is skipped after a tag removal, because text was captured before the
                // delete and no longer matches s.
                if (!binTag) {
                    highlightTags(s, extConfig, text);
                }
            } else {
                highlightTags(s, entity.getGoodItem().getExtConfig(), text);
            }
        }
        // The service item takes priority; the good item gets the text only when there is no
        // service item.
        if (entity.getServiceItem() != null) {
            entity.getServiceItem().setCommentsText(s.toString());
        } else if (entity.getGoodItem() != null){
            entity.getGoodItem().setCommentsText(s.toString());
        }
        // For progress comments, each accepted change dispatches SHOW_KEYBOARD_HINT_VIEW with the
        // entity.
        if(entity!=null && entity.getGoodItem()!=null && entity.getGoodItem().isProgressComment){
            ActionCenter.getInstance().dispatch(Action.SHOW_KEYBOARD_HINT_VIEW, entity, null);
        }
    }

    /**
     * 处理光标所在行的标签高亮显示
     */
    private void highlightTags(Editable editable, ExtConfig extConfig, String text) {
        // The scan covers the cursor's line, from the last newline before the cursor (or 0) up to
        // the next newline at or after it (or the end). For "ab\ncd" with the cursor at 4,
        // startWithIndex is 2 and endIndex is 5, so indexes 2 to 4 are scanned.
        int startIndex = editText.getSelectionStart();
        int endIndex = text.indexOf("\n", startIndex);
        String subStr = text.substring(0, startIndex);
        int startWithIndex = subStr.lastIndexOf("\n");
        endIndex = endIndex == -1 ? editable.length() : endIndex;
        startWithIndex = startWithIndex == -1 ? 0 : startWithIndex;
        if(null == extConfig || extConfig.getKeyboardTags() == null || extConfig.getKeyboardTags().length <= 0){
            return;
        }
        if(endIndex <= startWithIndex){ // 删除空行
           return;
        }
        boolean binTag = false;
        String[] keyboardTags = extConfig.getKeyboardTags();
        if (keyboardTags != null && keyboardTags.length > 0) {
            // At each index, the first tag in array order that starts exactly there is colored
            // over its full length, and i jumps to its last character. Any other character gets
            // gray alone. With tags {"#a"}, "x#ay" colors x gray, "#a" hint and y gray.
            for (int i = startWithIndex; i < endIndex; ++i) {
                binTag = false;
                for (String binTagKey : keyboardTags) {
                    // indexOf from i equals i only when the tag begins exactly at i.
                    if (i == text.indexOf(binTagKey, i)) {
                        editable.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.hint_text)),
                                i, i + binTagKey.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        i = i + binTagKey.length() - 1;
                        binTag = true;
                        break;
                    }
                }
                if (!binTag) {
                    editable.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray_333333)),
                            i, i + 1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * 处理整段文字的标签高亮显示
     */
    @NonNull
    public static void applyTagHighlight(Context context, Editable editable, ExtConfig extConfig) {
        // Does the same per-character tag and gray coloring as highlightTags, but over the whole
        // Editable from index 0, with colors resolved from the given context.
        if (extConfig == null) {
            return;
        }
        String text = editable.toString();
        int startWithIndex = 0;
        if(null == extConfig || extConfig.getKeyboardTags() == null || extConfig.getKeyboardTags().length <= 0){
            return;
        }
        int endIndex = editable.length();
        boolean binTag = false;
        String[] keyboardTags = extConfig.getKeyboardTags();
        if (keyboardTags != null && keyboardTags.length > 0) {
            for (int i = startWithIndex; i < endIndex; ++i) {
                binTag = false;
                for (String binTagKey : keyboardTags) {
                    if (i == text.indexOf(binTagKey, i)) {
                        editable.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.hint_text)),
                                i, i + binTagKey.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        i = i + binTagKey.length() - 1;
                        binTag = true;
                        break;
                    }
                }
                if (!binTag) {
                    editable.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray_333333)),
                            i, i + 1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

}
