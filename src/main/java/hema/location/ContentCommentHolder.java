/*
 * Shows the content-and-comment module by putting one reusable CommentNewView inside the holder's
 * root view group and passing it the module and item data on each bind.
 */
package hema.location;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.view.CommentNewView;
import com.garroto.hippo.detail.util.ScreenUtils;
import com.garroto.hippo.detailmodel.module.ContentAndCommentModule;

public class ContentCommentHolder extends ModuleHolder<ContentAndCommentModule> {

    public static final c creator = context -> new ContentCommentHolder(context);

    private CommentNewView commentView;

    private ContentCommentHolder(ViewEngine context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_comment;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void initView(View view) {
        ScreenUtils.setPxMarginHorizontal(view, 24);
    }

    @Override
    public void bindData(ContentAndCommentModule model, DetailData itemData) {
        setCornerType(model.cornerType);

        ViewGroup container = (ViewGroup) getRootView();
        // Zero padding lets the comment view fill the root edge to edge.
        getRootView().setPadding(0, 0, 0, 0);

        // The comment view is built lazily on the first bind and reused afterwards; removing all
        // views first detaches it, so adding it again on a rebind does not fail because it already
        // has a parent.
        if (commentView == null) {
            commentView = new CommentNewView(getRootView().getContext());
        }

        container.removeAllViews();
        container.addView(commentView);
        commentView.setData(model, itemData);
    }
}
