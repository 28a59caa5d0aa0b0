/*
 * Lists selectable tags for either a service item or a goods item, choosing the tag group that
 * matches the current grade or action. refresh clears the flex container and calls renderTags,
 * which inflates one text view per tag, reflects each tag's stored selection and attaches a click
 * handler. For a goods item whose group is marked allGood, selectFittingTags preselects the tags
 * that fit in one row. A tag's selection is held both on its view and as the string "true" or
 * "false" on the SingleTag, and clicks keep the two in step before dispatching actions to
 * ActionCenter.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.google.android.flexbox.FlexboxLayout;
import com.garroto.hippo.comment.submit.model.SingleTag;
import com.garroto.hippo.comment.submitv3.action.Action;
import com.garroto.hippo.comment.submitv3.action.ActionCenter;
import com.garroto.hippo.comment.submitv3.entity.TagCommentDynamicEntity;
import com.garroto.hippo.comment.submitv3.model.CommentDynamicTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务评分对应的标签List Cell；
 */
public class TagCell extends BaseCell<TagCommentDynamicEntity> {
    public static transient volatile IpChange $ipChange;

    /**
     * Found in bindView; refresh clears and refills it on each call.
     */
    private FlexboxLayout tagContainer;
    /**
     * Copied from the tag group matched in the latest renderTags call that found one.
     */
    private boolean allGood;

    public TagCell(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("1cc208fb", new Object[]{this, inflater, parent});
        }
        return inflater.inflate(R.layout.cell_view_tag, parent, false);
    }

    @Override
    public void bindView(View cell) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, cell});
            return;
        }
        tagContainer = cell.findViewById(R.id.fbl_tag_list);

    }

    @Override
    public void refresh() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        applyBackground(entity.getBgType());

        // Removing old tags first keeps repeated refreshes from stacking duplicate views.
        tagContainer.removeAllViews();

        // A service item takes precedence: its tags are keyed by grade and never preselected; a
        // goods item is keyed by its action with showSelect true. If neither exists the container
        // just stays empty.
        if (entity.getServiceItem() != null) {
            // 服务评价
            renderTags(entity.getServiceItem().getTagMap(), entity.getServiceItem().getGrade(), false);
        } else if (entity.getGoodItem() != null) {
            renderTags(entity.getGoodItem().getTagMap(), entity.getGoodItem().getAction(), true);
        }
    }

    /**
     * @param tagMap tag集合;
     * @param grade  标签状态
     */
    private void renderTags(List<CommentDynamicTag> tagMap, int grade, boolean showSelect) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1a6ed74a", new Object[]{this, tagMap, new Integer(grade), new Boolean(showSelect)});
            return;
        }
        // 如果已经选中了商品，直接显示基定tag
        if (showSelect && grade == 0) {
            // Example: a goods item with action 0 is looked up as action 1, so its tags show
            // before the user has picked anything.
            grade = 1;
        }
        // An empty or missing map hides the whole cell; a non-empty map with no matching group
        // leaves it visible but empty.
        if (tagMap == null || tagMap.isEmpty()) {
            cellView.setVisibility(View.GONE);
            return;
        }
        cellView.setVisibility(View.VISIBLE);
        List<SingleTag> singleTags = null;
        for (CommentDynamicTag item : tagMap) {
            // Only the first group whose action equals grade is used.
            if (item.getAction() == grade) {
                allGood = item.allGood;
                singleTags = item.getTags();
                break;
            }
        }

        if (singleTags == null || singleTags.isEmpty()) {
            return;
        }
        for (SingleTag tag : singleTags) {
            TextView tagView = createTagView(tag, context, tagContainer);
            applyTagState(tagView, tag);
            bindClick(tagView, tag);
            // Margins of 9dp on top and 12dp on the right space the tags; selectFittingTags adds
            // the same 12dp when it estimates widths.
            ViewGroup.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FlexboxLayout.LayoutParams) params).setMargins(0, DensityUtils.dp2px(9.0F), DensityUtils.dp2px(12.0F), 0);
            tagContainer.addView(tagView, params);
        }
        // This runs after every tag has been added, since selectFittingTags walks the container's
        // children.
        if (allGood && showSelect) {
            // 商品好评面板：默认选中首行能放下的tag
            selectFittingTags(tagContainer);
        }
    }

    /**
     * 商品评价：默认全选，规则：单行刚好铺满；
     * 多余一行的tag：非默认选中
     *
     * @param tagsContainer tag容器
     */
    private void selectFittingTags(@NonNull FlexboxLayout tagsContainer) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d3cb5fd7", new Object[]{this, tagsContainer});
            return;
        }

        int screenWidth = DensityUtils.getScreenWidth();
        int measuredWidth = tagsContainer.getMeasuredWidth();
        // Before layout the container reports 0, so the width is estimated as screen width minus
        // 33dp.
        if (measuredWidth == 0) {
            measuredWidth = screenWidth - DensityUtils.dp2px(16 + 8 + 9);
        }

        int count = tagsContainer.getChildCount();
        int calibrateWidth = 0;
        for (int i = 0; i < count; i++) {
            TextView child = (TextView) tagsContainer.getChildAt(i);
            float textWidth = child.getPaint().measureText(child.getText().toString());
            // Each tag's width is estimated from its text, paddings and the 12dp right margin; the
            // compound assignment truncates the running float sum to int. Example: with 300px
            // available and tags estimated at 100, 120 and 90px, totals go 100, 220, 310, so the
            // first two are selected and the loop stops at the third, leaving any later tags
            // unselected.
            calibrateWidth += textWidth + child.getPaddingLeft() + child.getPaddingRight() + DensityUtils.dp2px(12.0F);
            if (calibrateWidth > measuredWidth) {
                break;
            }
            TextView childSelected = (TextView) tagsContainer.getChildAt(i);
            // View flag, text color and the tag's string field are all set so later renders and
            // clicks see the tag as selected.
            childSelected.setSelected(true);
            childSelected.setTextColor(ContextCompat.getColor(context, R.color.uikit_color_orange_6));
            ((SingleTag) childSelected.getTag()).setSelected(String.valueOf(true));
        }
    }

    private TextView createTagView(SingleTag tag, Context context, ViewGroup container) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (TextView) ipChange.ipc$dispatch("fbe886ec", new Object[]{this, tag, context, container});
        }
        TextView tagView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.comment_ctagtext_v3, container, false);
        // The SingleTag is stored as the view's tag so selectFittingTags can read it back from the
        // child.
        tagView.setTag(tag);
        tagView.setText(tag.getTagName());
        return tagView;
    }

    private void applyTagState(TextView tagView, SingleTag tag) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9411a27b", new Object[]{this, tagView, tag});
            return;
        }

        // Any value other than exactly "true", including null, counts as unselected.
        boolean selected = "true".equals(tag.getSelected());
        tagView.setSelected(selected);
        tagView.setTextColor(context.getResources().getColor(selected ?
                R.color.uikit_color_orange_6 : R.color.mine_text_v3));
    }

    private void bindClick(final TextView tagView, final SingleTag tag) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("748af87c", new Object[]{this, tagView, tag});
            return;
        }
        // The listener captures both the view and its tag, so each click acts on its own tag.
        tagView.setOnClickListener(v -> onTagClicked(tagView, tag, v));
    }

    private void onTagClicked(TextView tagView, SingleTag tag, View v) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c677d677", new Object[]{this, tagView, tag, v});
            return;
        }
        // The new state is the inverse of the view's flag, and String.valueOf writes "true" or
        // "false", matching what applyTagState reads.
        boolean select = tagView.isSelected();
        tagView.setSelected(!select);
        tagView.setTextColor(context.getResources().getColor(select ?
                R.color.mine_text_v3 : R.color.uikit_color_orange_6));
        tag.setSelected(String.valueOf(!select));

        //指明商品的tag一旦受到操作，商品必须是已选择状态
        if (entity.getGoodItem() != null) {
            // Example: touching any tag of an unchosen goods item (action 0) sets action 1 and
            // dispatches ITEM_RATE once; later clicks find action 1 and dispatch nothing.
            if (entity.getGoodItem().getAction() == 0) {
                entity.getGoodItem().setAction(1);
                ActionCenter.getInstance().dispatch(Action.ITEM_RATE, entity, null);
            }
        }

        // These tracking calls run outside any try block, so getCommentData() must return non-null
        // or the handler throws before BTN_STATUS_REFRESH is dispatched.
        UtTracker.click("Page_EvaluateDetail", TextUtils.isEmpty(entity.getUtKey()) ? " " : entity.getUtKey(), "a211289.11197092." + entity.getUtKey() + ".1", null);
        Map<String, String> pageProperties = new HashMap<>();
        pageProperties.put("spm-url", "a211289.11197092.subOrder.starClick");
        pageProperties.put("tagName", String.valueOf(tag.getTagName()));
        pageProperties.put("tagId", String.valueOf(tag.getTagId()));
        pageProperties.put("orderid", String.valueOf(entity.getCommentData().getOrderId()));
        // itemCode is added only for a service item that has a code.
        if (entity.getServiceItem() != null) {
            if (entity.getServiceItem().getItemCode() != null) {
                pageProperties.put("itemCode", entity.getServiceItem().getItemCode());
            }
        }
        UtTracker.click("Page_EvaluateDetail", "starClick", "a211289.11197092.subOrder.starClick", pageProperties);
        // Dispatched last, after the tag's selection and any goods action change have been
        // recorded.
        ActionCenter.getInstance().dispatch(Action.BTN_STATUS_REFRESH, entity, null);
    }

    /**
     * Always throws InstantReloadException naming the requested string and its hash code.
     */
    public static Object ipc$super(TagCell tagCell, String str, Object... objArr) throws InstantReloadException {
        str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "hm/csq"));
    }
}
