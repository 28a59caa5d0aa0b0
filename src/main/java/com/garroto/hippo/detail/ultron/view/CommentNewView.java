/*
 * Renders the comment section of the detail page inside a FrameLayout. Construction inflates the
 * layout and binds the child views only when the context supplies an UltronContext, and setData
 * must follow to fill them. setData stores the comment module and GlobalData in fields, sets
 * padding from the corner type, then fills the header, one of two tag strips chosen by the module
 * version, and up to ten comment rows, and finally reports the module's experiment parameters.
 * Tapping the section or a tag opens the comment list page through goToCommentDetail, which reads
 * the stored GlobalData, and logs a click.
 */
package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.bizcomponent.comment.UserNYearsTag;
import com.garroto.hippo.detail.ultron.DetailUltronActivity;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.utils.DrawableUtils;
import com.garroto.hippo.detailmodel.module.CommentBigModule;
import com.garroto.hippo.detailmodel.module.CommentTagBO;
import com.garroto.hippo.detailmodel.module.ContentAndCommentModule;
import com.garroto.hippo.detailmodel.mtop.model.detail.SingleCommentBO;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.AdaptiveLinearLayout;

import hema.location.ClickListenerWrapper;
import hema.location.DensityUtils;
import hema.location.DeviceUtils2;
import hema.location.GlobalData;
import hema.location.ImageLoader;
import hema.location.ListUtils;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论模块
 */
public class CommentNewView extends FrameLayout {

    /**
     * When set, the methods and click handlers that check it pass their call to this object, with
     * the receiver and arguments, and return without running their own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Set in setData and read later by the click listeners, the tag builders and
     * goToCommentDetail; it stays null until setData runs with non-null input.
     */
    private CommentBigModule commentBigModule;

    private View rootView;
    /**
     * Gets the top and bottom padding chosen from the corner type in setData.
     */
    private View cl_content;

    private TextView tv_header_title;
    private TextView tv_header_count;

    /**
     * Tag strip used when the module version is not v4; it is hidden again at the start of every
     * setData.
     */
    private AdaptiveLinearLayout ll_tab;

    /**
     * Container of the v4 tag strip; like ll_tab it is hidden at each setData and shown again only
     * by initTagNew when tags exist.
     */
    private ConstraintLayout cl_tab_new;
    private ConstraintLayout cl_precent;
    /**
     * Gets the part of the good-rate string before the first dot.
     */
    private TextView tv_precent1;
    /**
     * Gets the dot, the remaining digits and a percent sign, or only the percent sign.
     */
    private TextView tv_precent2;
    private TextView tv_precent3;

    private AdaptiveLinearLayout ll_tab_new;

    /**
     * Holds one inflated row per comment, at most ten, rebuilt on each setData that brings
     * comments.
     */
    private LinearLayout ll_comments;

    /**
     * Decorative image shown only for v4 modules that have tags or comments.
     */
    public ImageView bg;

    /**
     * Taken from DetailUltronActivity when that is the hosting context, and used for the inflater,
     * tracker, activity and detail info. With any other context it stays null, so init binds
     * nothing and setData returns at once.
     */
    private UltronContext ultronView;

    /**
     * Item, shop, price and SKU data passed to setData; it feeds the tracking parameters and the
     * extras for the comment list page.
     */
    private GlobalData globalData;

    public CommentNewView(Context context) {
        this(context, null);
    }

    public CommentNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof DetailUltronActivity) {
            ultronView = ((DetailUltronActivity) context).getUltronContext();
        }
        // init runs after ultronView is resolved because it returns early without it.
        init();
    }

    private void init() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("fede197", new Object[]{this});
            return;
        }

        if (ultronView == null) {
            return;
        }

        // Inflates the section layout with this view as parent; every findViewById below reads
        // from the result.
        rootView = ultronView.getViewInflater().inflate(R.layout.layout_comment_new, this);
        this.addView(rootView);

        cl_content = rootView.findViewById(R.id.cl_content);

        tv_header_title = rootView.findViewById(R.id.tv_header_title);
        tv_header_count = rootView.findViewById(R.id.tv_header_count);

        ll_tab = rootView.findViewById(R.id.ll_tab);

        cl_tab_new = rootView.findViewById(R.id.cl_tab_new);
        cl_precent = rootView.findViewById(R.id.cl_precent);
        tv_precent1 = rootView.findViewById(R.id.tv_precent1);
        tv_precent2 = rootView.findViewById(R.id.tv_precent2);
        tv_precent3 = rootView.findViewById(R.id.tv_precent3);

        ll_tab_new = rootView.findViewById(R.id.ll_tab_new);

        ll_comments = rootView.findViewById(R.id.ll_comments);
        bg = rootView.findViewById(R.id.bg);

        // 大字体模式下调整标题字号
        if (DeviceUtils2.isLargeText()) {
            // Sizes are given in dip, so with large text the title is fixed at 18 and the count at
            // 17 instead of scaling further with the system font setting.
            tv_header_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv_header_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }

        // A tap anywhere on the section opens the comment list with no tag filter, tab "0" and
        // sort 0, then logs a click and sets the seenRate page property. The listener is wrapped
        // in ClickListenerWrapper before it is attached.
        rootView.setOnClickListener(new ClickListenerWrapper(new OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (null != $ipChange && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }

                // globalData and commentBigModule are read at tap time, so they reflect the latest
                // setData call.
                goToCommentDetail(globalData, commentBigModule, "0", null, 0);
                ultronView.getTracker().newBuilder()
                        .spmC("follow")
                        .spmD("comment")
                        .addParam("itemid", globalData.itemId)
                        .addParam("shopid", globalData.shopId)
                        .click(true);

                // Sets the page property seenRate to true for the hosting activity in the default
                // UT tracker.
                Map<String, String> params = new HashMap<>();
                params.put("seenRate", "true");
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(ultronView.getActivity(), params);
            }
        }));
    }


    public void setData(ContentAndCommentModule dataModule, GlobalData globalData) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("837e9901", new Object[]{this, dataModule, globalData});
            return;
        }
        // Without the UltronContext the views were never bound, so all three inputs are required;
        // a null argument leaves the earlier content in place.
        if (ultronView == null || dataModule == null || globalData == null) {
            return;
        }
        this.commentBigModule = dataModule.commentModule;
        this.globalData = globalData;

        // cornerType picks which edges get 12dp padding: "bottom" pads only the bottom, "top" only
        // the top, "both" pads both; any other value, including null, clears the padding.
        if (dataModule.cornerType != null && dataModule.cornerType.equals("bottom")) {
            cl_content.setPadding(0, 0, 0, DensityUtils.dp(12));
        } else if (dataModule.cornerType != null && dataModule.cornerType.equals("top")) {
            cl_content.setPadding(0, DensityUtils.dp(12), 0, 0);
        } else if (dataModule.cornerType != null && dataModule.cornerType.equals("both")) {
            cl_content.setPadding(0, DensityUtils.dp(12), 0, DensityUtils.dp(12));
        } else {
            cl_content.setPadding(0, 0, 0, 0);
        }

        // Only version v4 gets the background image and the new tag strip; any other version,
        // including null, uses the older strip with no image.
        boolean isV4 = "v4".equals(commentBigModule.version);
        if (isV4) {
            // The v4 background is hidden when there are neither tags nor comments, so an empty
            // section shows no decoration.
            if (ListUtils.isEmpty(commentBigModule.commentTags) && ListUtils.isEmpty(commentBigModule.singleCommentBOList)) {
                bg.setVisibility(GONE);
            } else {
                ImageLoader.instance().load("https://cdn.app.example/imgextra/i1/O1CN01CXKyDA1z0DOFRJfT1_!!6000000006651-2-tps-702-552.png")
                        .into(bg);
                bg.setVisibility(VISIBLE);
            }
        } else {
            bg.setVisibility(GONE);
        }

        // A description such as 1234 is shown as (1234); an empty or null description hides the
        // count.
        if (!TextUtils.isEmpty(commentBigModule.totalCountDesc)) {
            tv_header_count.setVisibility(VISIBLE);
            tv_header_count.setText("(" + commentBigModule.totalCountDesc + ")");
        } else {
            tv_header_count.setVisibility(GONE);
        }

        // Both tag containers are hidden first so that only the one chosen below can become
        // visible, even when the version changes between calls.
        ll_tab.setVisibility(GONE);
        cl_tab_new.setVisibility(GONE);

        if (isV4) {
            initTagNew();
        } else {
            initTag();
        }

        // Comments are built after the tags; initComment reads commentBigModule, which was
        // assigned above.
        initComment();

        // Copies each experiment parameter with a non-empty key into a string map, reading values
        // through getString, and reports the map once per setData under the page name Page_Detail.
        if (commentBigModule.expTrackParams != null) {
            Map<String, String> properties = new HashMap<>();
            for (String key : commentBigModule.expTrackParams.keySet()) {
                String value = commentBigModule.expTrackParams.getString(key);
                if (!TextUtils.isEmpty(key)) {
                    properties.put(key, value);
                }
            }
            UtTracker.track(ultronView.getActivity(), "Page_Detail", properties);
        }
    }

    /**
     * Rebuilds the comment rows from the first ten entries of singleCommentBOList, so fifteen
     * comments give ten rows. Each row shows avatar, nick, optional user tags, purchase time, text
     * with one highlighted word, and a picture area whose form depends on image count and text. An
     * empty or null list hides the whole list.
     */
    private void initComment() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("1940a436", new Object[]{this});
            return;
        }

        if (ListUtils.isNotEmpty(commentBigModule.singleCommentBOList)) {
            // Old rows are removed first so that repeated setData calls do not stack rows.
            ll_comments.removeAllViews();
            ll_comments.setVisibility(VISIBLE);
            for (int i = 0; i < Math.min(commentBigModule.singleCommentBOList.size(), 10); i++) {
                SingleCommentBO comment = commentBigModule.singleCommentBOList.get(i);
                View view = ultronView.getViewInflater().inflate(R.layout.layout_comment_item, ll_comments);
                ll_comments.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                TUrlImageView headerImage = (TUrlImageView) view.findViewById(R.id.iv_user);
                TextView name = (TextView) view.findViewById(R.id.tv_name);
                TextView tag = (TextView) view.findViewById(R.id.tv_fugou);
                TextView content = (TextView) view.findViewById(R.id.tv_content);
                FrameLayout cl_pic_left = (FrameLayout) view.findViewById(R.id.fl_pic_left);
                TUrlImageView imageLeft = (TUrlImageView) view.findViewById(R.id.iv_pic_left);
                TextView tv_pic_num_left = (TextView) view.findViewById(R.id.tv_pic_num_left);
                LinearLayout ll_pic_bottom = (LinearLayout) view.findViewById(R.id.ll_pic_bottom);
                TextView tv_pic_num_bottom = (TextView) view.findViewById(R.id.tv_pic_num_bottom);

                // The picture-count labels get a translucent black background with mixed corner
                // radii, and the purchase-time tag a light fill with 4dp corners; this is done per
                // row because each row is freshly inflated.
                tv_pic_num_left.setBackground(DrawableUtils.createRoundDrawable("#80000000", DensityUtils.dp(6), 0, DensityUtils.dp(12), 0));
                tv_pic_num_bottom.setBackground(DrawableUtils.createRoundDrawable("#80000000", DensityUtils.dp(6), 0, DensityUtils.dp(12), 0));
                tag.setBackground(DrawableUtils.createBorderedBackground("#FFEFE5", "#FFEFE5", DensityUtils.dp(4)));

                UserNYearsTag userNYearsTag = view.findViewById(R.id.userTag);

                String contentStr = "";

                headerImage.setImageUrl(comment.raterLogo);
                name.setText(comment.raterNick);

                // User tags are shown whenever the value is non-null; a non-null but empty value
                // still makes the tag view visible and is passed to it.
                if (comment.userTags == null) {
                    userNYearsTag.setVisibility(GONE);
                } else {
                    userNYearsTag.setVisibility(VISIBLE);
                    userNYearsTag.setData(comment.userTags);
                }

                if (!TextUtils.isEmpty(comment.purchaseTimeStr)) {
                    tag.setVisibility(VISIBLE);
                    tag.setText(comment.purchaseTimeStr);
                } else {
                    tag.setVisibility(GONE);
                }

                // The text falls back from content to tags; when both are empty the text view is
                // hidden and contentStr stays empty.
                String highLightWord = comment.highlightWords;
                if (TextUtils.isEmpty(comment.content)) {
                    if (TextUtils.isEmpty(comment.tags)) {
                        content.setVisibility(GONE);
                        contentStr = "";
                    } else {
                        contentStr = comment.tags;
                        content.setVisibility(VISIBLE);
                    }
                } else {
                    contentStr = comment.content;
                    content.setVisibility(VISIBLE);
                }

                if (!TextUtils.isEmpty(contentStr)) {
                    // Only the first occurrence of the highlight word is coloured #FF6200: content
                    // "very fresh fruit" with highlight "fresh" finds index 5 and colours
                    // characters 5 to 10. If the word is absent the text is shown uncoloured.
                    if (!TextUtils.isEmpty(highLightWord)) {
                        SpannableStringBuilder s = new SpannableStringBuilder(contentStr);
                        int index = contentStr.indexOf(highLightWord);
                        if (index != -1) {
                            s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6200")), index, index + highLightWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        content.setText(s);
                    } else {
                        content.setText(contentStr);
                    }
                    // The row's content description is set only when there is text, so screen
                    // readers read the comment; rows without text get none here.
                    view.setContentDescription(contentStr);
                }

                if (ListUtils.isNotEmpty(comment.imageList)) {
                    // Each bottom thumbnail is a fifth of the screen width, for example 216px on a
                    // 1080px screen.
                    int width = DensityUtils.screenWidth() / 5;
                    // With one to three images and some text, only the first image is shown beside
                    // the text, with a count such as "3图" when there are two or three. Four or
                    // more images, or images with no text, use the bottom row instead.
                    if (comment.imageList.size() < 4 && (!TextUtils.isEmpty(comment.content) || !TextUtils.isEmpty(comment.tags))) {
                        cl_pic_left.setVisibility(VISIBLE);
                        ll_pic_bottom.setVisibility(GONE);
                        tv_pic_num_bottom.setVisibility(GONE);
                        imageLeft.setImageUrl(comment.imageList.get(0));
                        if (comment.imageList.size() > 1) {
                            tv_pic_num_left.setVisibility(VISIBLE);
                            tv_pic_num_left.setText(comment.imageList.size() + "图");
                        } else {
                            tv_pic_num_left.setVisibility(GONE);
                        }
                    } else {
                        cl_pic_left.setVisibility(GONE);
                        ll_pic_bottom.setVisibility(VISIBLE);
                        tv_pic_num_bottom.setVisibility(VISIBLE);
                        ll_pic_bottom.removeAllViews();

                        // The bottom row shows at most four square thumbnails, with an 18dp gap
                        // after every one but the last; with 2 images the first gets the margin
                        // and the second none.
                        for (int j = 0; j < Math.min(4, comment.imageList.size()); j++) {
                            TUrlImageView img = new TUrlImageView(getRootView().getContext());
                            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                            if (j < Math.min(4, comment.imageList.size()) - 1) {
                                params.setMargins(0, 0, DensityUtils.dp(18), 0);
                            }
                            img.setLayoutParams(params);

                            // Each thumbnail gets its own ImageShapeFeature, configured with 12dp
                            // values for all four corners before it is attached.
                            ImageShapeFeature imageShapeFeature = new ImageShapeFeature();
                            imageShapeFeature.a(1);
                            imageShapeFeature.a(DensityUtils.dp(12), DensityUtils.dp(12), DensityUtils.dp(12), DensityUtils.dp(12));
                            img.addFeature(imageShapeFeature);

                            img.setImageUrl(comment.imageList.get(j));
                            ll_pic_bottom.addView(img);
                        }

                        // The bottom count appears only when there are more than four images, so
                        // seven images show "7图"; this overrides the visibility set above.
                        if (comment.imageList.size() > 4) {
                            tv_pic_num_bottom.setVisibility(VISIBLE);
                            tv_pic_num_bottom.setText(comment.imageList.size() + "图");
                        } else {
                            tv_pic_num_bottom.setVisibility(GONE);
                        }
                    }
                } else {
                    // With no images, both picture containers and the bottom count are hidden.
                    cl_pic_left.setVisibility(GONE);
                    ll_pic_bottom.setVisibility(GONE);
                    tv_pic_num_bottom.setVisibility(GONE);
                }
            }
        } else {
            ll_comments.setVisibility(GONE);
        }
    }

    /**
     * Builds the pre-v4 tag strip: one inflated chip per tag, 18dp apart, showing title and total,
     * each tappable to open the comment list filtered by that tag. Every chip is also registered
     * for exposure tracking with a 1-based position, so the first tag reports commenttag_1. With
     * no tags the strip stays hidden.
     */
    private void initTag() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("f24847f1", new Object[]{this});
            return;
        }

        if (ultronView == null) {
            return;
        }

        if (ListUtils.isNotEmpty(commentBigModule.commentTags)) {
            ll_tab.setVisibility(VISIBLE);
            ll_tab.removeAllViews();

            for (int i = 0; i < commentBigModule.commentTags.size(); i++) {
                CommentTagBO tag = commentBigModule.commentTags.get(i);
                View view = ultronView.getViewInflater().inflate(R.layout.layout_comment_tag, ll_tab);
                ll_tab.addView(view);
                // Only chips after the first get a left margin, so the strip starts flush.
                if (i > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(DensityUtils.dp(18), 0, 0, 0);
                    view.setLayoutParams(params);
                }
                view.setBackground(DrawableUtils.createRoundBackground("#FFEFE5", DensityUtils.dpToPx(3.0F)));
                TextView name = view.findViewById(R.id.tv_name);
                TextView num = view.findViewById(R.id.tv_num);
                name.setText(tag.title);
                num.setText(tag.total);
                // The loop index is copied to an effectively final local so that the click
                // listener can report the same 1-based position as the exposure.
                int finalI = i;
                view.setOnClickListener(new OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        if (null != $ipChange && $ipChange instanceof IpChange) {
                            $ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                            return;
                        }

                        // The tag title becomes the rateTags extra of the comment list page.
                        goToCommentDetail(globalData, commentBigModule, "0", tag.title, 0);
                        ultronView.getTracker().newBuilder()
                                .spmC("follow")
                                .spmD("commenttag_" + (finalI + 1))
                                .addParam("itemid", globalData.itemId)
                                .addParam("shopid", globalData.shopId)
                                .addParam("tagname", tag.title)
                                .click(true);
                    }
                });

                ultronView.getTracker().newBuilder()
                        .spmC("follow")
                        .spmD("commenttag_" + (i + 1))
                        .addParam("itemid", globalData.itemId)
                        .addParam("shopid", globalData.shopId)
                        .addParam("tagname", tag.title)
                        .exposureTag(view);
            }
        } else {
            ll_tab.setVisibility(GONE);
        }
    }

    /**
     * v4 variant: shows the good-evaluation rate split into integer and fraction parts, then a
     * strip of chips 12dp apart with a white background outlined in orange and an "N人提到" count,
     * with the same click and exposure tracking as initTag.
     */
    private void initTagNew() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("b284825d", new Object[]{this});
            return;
        }

        if (ultronView == null) {
            return;
        }

        if (TextUtils.isEmpty(commentBigModule.goodEvaluateRateDecimal)) {
            cl_precent.setVisibility(GONE);
        } else {
            cl_precent.setVisibility(VISIBLE);
            // Splits at the first dot only: "98.5" gives "98" and ".5%", "100" gives "100" and
            // "%", and "99.5.1" gives "99" and ".5.1%". The fraction label is visible in every
            // case.
            String[] strs = commentBigModule.goodEvaluateRateDecimal.split("\\.", 2);
            if (strs.length > 0) {
                tv_precent1.setVisibility(VISIBLE);
                tv_precent1.setText(strs[0]);
            } else {
                tv_precent1.setVisibility(GONE);
            }
            if (strs.length > 1) {
                tv_precent2.setVisibility(VISIBLE);
                tv_precent2.setText("." + strs[1] + "%");
            } else {
                tv_precent2.setVisibility(VISIBLE);
                tv_precent2.setText("%");
            }

            // The accessibility description reads the full rate followed by the good-rate suffix,
            // for example "98.5%好评率".
            cl_precent.setContentDescription(commentBigModule.goodEvaluateRateDecimal + "%好评率");
        }

        if (ListUtils.isNotEmpty(commentBigModule.commentTags)) {
            cl_tab_new.setVisibility(VISIBLE);
            ll_tab_new.removeAllViews();

            for (int i = 0; i < commentBigModule.commentTags.size(); i++) {
                CommentTagBO tag = commentBigModule.commentTags.get(i);
                View view = ultronView.getViewInflater().inflate(R.layout.layout_comment_tag_new, ll_tab_new);
                ll_tab_new.addView(view);
                if (i > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(DensityUtils.dp(12), 0, 0, 0);
                    view.setLayoutParams(params);
                }
                view.setBackground(DrawableUtils.roundRectDrawable("#ffffff", DensityUtils.dpToPx(6.0F), 2, "#FF6200"));
                TextView name = view.findViewById(R.id.tv_name);
                TextView num = view.findViewById(R.id.tv_num);
                name.setText(tag.title);
                // The total gets the suffix "人提到", so a total of 32 shows "32人提到".
                num.setText(tag.total + "人提到");
                int finalI = i;
                view.setOnClickListener(new OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        if (null != $ipChange && $ipChange instanceof IpChange) {
                            $ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                            return;
                        }

                        goToCommentDetail(globalData, commentBigModule, "0", tag.title, 0);
                        ultronView.getTracker().newBuilder()
                                .spmC("follow")
                                .spmD("commenttag_" + (finalI + 1))
                                .addParam("itemid", globalData.itemId)
                                .addParam("shopid", globalData.shopId)
                                .addParam("tagname", tag.title)
                                .click(true);
                    }
                });

                ultronView.getTracker().newBuilder()
                        .spmC("follow")
                        .spmD("commenttag_" + (i + 1))
                        .addParam("itemid", globalData.itemId)
                        .addParam("shopid", globalData.shopId)
                        .addParam("tagname", tag.title)
                        .exposureTag(view);
            }
        } else {
            cl_tab_new.setVisibility(GONE);
        }
    }

    /**
     * Opens the comment list page with the item's SKU, ids, prices, unit, buy-now flag, scenario
     * group, virtual-goods flag, panel flag, tab, optional rate tag and sort position as bundle
     * extras. Every caller here passes tab "0" and sort 0, and the section tap passes no tag. When
     * the module has comments, the first comment's rateId is added to the page address as
     * stickIds, along with fromAlgo.
     */
    private void goToCommentDetail(GlobalData globalData, CommentBigModule comment, String tabIndex, String rateTag, int sortBy) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("1467e987", new Object[]{this, globalData, comment, tabIndex, rateTag, new Integer(sortBy)});
            return;
        }

        Bundle extra = new Bundle();
        extra.putString("skuCode", globalData.skuCode);
        extra.putString("itemid", String.valueOf(globalData.itemId));
        extra.putString("shopid", String.valueOf(globalData.shopId));
        extra.putLong("discountPrice", globalData.discountPrice);
        extra.putLong("originPrice", globalData.originPrice);
        extra.putString("showUnit", globalData.showUnit);
        extra.putBoolean("ifBuyNow", globalData.ifBuyNow);
        // Mall reservation items force the MALL_RESERVATION scenario group; otherwise the group
        // comes from the detail info held by the UltronContext.
        if (globalData.mallReservation) {
            extra.putString("scenarioGroup", "MALL_RESERVATION");
        } else {
            extra.putString("scenarioGroup", ultronView.getDetailInfo().scenarioGroup);
        }
        // isVirtualGoods is 1 when virtualGoods is set without virtualFlag, or when notVirtual is
        // set: virtualGoods true with virtualFlag false gives 1, while virtualGoods true,
        // virtualFlag true and notVirtual false gives 0.
        extra.putInt("isVirtualGoods", (globalData.virtualGoods && !globalData.virtualFlag) || globalData.notVirtual ? 1 : 0);
        extra.putBoolean("needpanel", globalData.needPanel);
        extra.putString("tabIndex", tabIndex);

        // rateTags is added only for a non-empty tag, so the whole-section tap opens the list
        // unfiltered.
        if (!TextUtils.isEmpty(rateTag)) {
            extra.putString("rateTags", rateTag);
        }

        // The sort value travels under the key position.
        extra.putInt("position", sortBy);

        if (ListUtils.isNotEmpty(comment.singleCommentBOList)) {
            NavBuilder.from(getContext())
                    .withExtras(extra)
                    .openString("https://h5.app.example/goodscommentslist?stickIds="
                            + comment.singleCommentBOList.get(0).rateId + "&fromAlgo=" + comment.fromAlgo);
        } else {
            NavBuilder.from(getContext())
                    .withExtras(extra)
                    .openString("https://h5.app.example/goodscommentslist?fromAlgo=" + comment.fromAlgo);
        }
    }

    /**
     * Handler for super calls: for any method name it throws InstantReloadException, with a
     * message carrying the name, its hash code and this class path.
     */
    public static Object ipc$super(CommentNewView view, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/detail/ultron/view/CommentNewView"));
    }
}
