/*
 * Maps each component type key to a cell constructor on a CellAdapterBuilder and returns that
 * builder as the adapter. Some keys share one cell class: "comment" and "word" both build
 * CommentCell, and "item" and "item_try_eat" both build ItemCell.
 */
package hema.location;

import com.garroto.hippo.comment.submitv3.adapter.CellAdapterBuilder;
import com.garroto.hippo.comment.submitv3.adapter.CellAdapter;

/**
 * 组件的注册入口
 */
public class CellAdapterFactory {

    public static CellAdapter buildAdapter() {
        CellAdapterBuilder builder = new CellAdapterBuilder();
        //头部
        builder.register("banner", BannerCell::new);
        //间隔
        builder.register("divider", DividerCell::new);
        //间隔-用户已评价
        builder.register("divider_has_eval", DividerEvalCell::new);
        builder.register("inviter", InviterCell::new);

        //综合评分
        builder.register("service_rate", ServiceRateCell::new);
        //标签组件
        builder.register("tag", TagCell::new);

        //商品评论
        builder.register("comment", CommentCell::new);
        builder.register("word", CommentCell::new);
        builder.register("comment_new", CommentInputCell::new);

        //单品评价
        builder.register("item_comment_has_eval", ItemCommentEvalCell::new);

        //单Item
        builder.register("item", ItemCell::new);

        builder.register("item_try_eat", ItemCell::new);

        //标签
        builder.register("label", LabelCell::new);


        // The builder itself is returned as the CellAdapter, so the object that holds the
        // registrations is the one callers use.
        return builder;
    }
}
