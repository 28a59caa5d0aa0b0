/*
 * Renders a product-series strip on the detail page in one of two layouts chosen by moduleVersion.
 * The v1 layout shows summary text and a row of thumbnails sized to fit the screen. The v2 layout
 * shows a scrollable strip of item cards, and tapping one switches the page to that item and
 * refreshes it. initView must run before bindData, because binding writes into the views it looks
 * up. In v2, selectedView, selectedTitleView and selectedBadgeView record the one card styled as
 * selected, and updateSelectionStyle moves that style from card to card. Tapping the v1 root or
 * the v2 right area asks for login and then adds the current item to the cart.
 */
package hema.location;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener2;
import com.garroto.hippo.detail.ultron.utils.DrawableUtils;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.detail.util.DetailTracker;
import com.garroto.hippo.detail.util.ScreenUtils;
import com.garroto.hippo.detailmodel.module.SerialBlockBO;
import com.garroto.hippo.detailmodel.module.SerialItem;
import com.garroto.hippo.detailmodel.module.UltronSerialModule;

import java.util.HashMap;
import java.util.Map;

/**
 * 前端商品分组
 */
public class FrontSkuHolder extends ModuleHolder<UltronSerialModule> implements ExpandableModule {

    /**
     * Method reference to the private constructor, so instances are made only through this field.
     */
    public static final c CREATOR = FrontSkuHolder::new;

    private FrontSkuHolder(ViewEngine frameworkContext) {
        super(frameworkContext);
        // Registers under the key native$frontintegration so other holders can look it up by key,
        // the same way bindData finds the footer holder by its key.
        getUltronContext().registerModule(this);
        getUltronContext().registerHolder("native$frontintegration", this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_ultron_front_sku;
    }

    private TextView titleView;
    private TextView selectDesView;
    private TextView selectNumView;
    private LinearLayout picContainer;

    private LinearLayout v1Container;
    private LinearLayout v2Container;
    private HorizontalScrollView scrollView;
    private LinearLayout picContainerV2;
    private LinearLayout rightContainer;
    private TUrlImageView shadowImage;
    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.tv_title);
        selectDesView = view.findViewById(R.id.front_tv_select_des);
        selectNumView = view.findViewById(R.id.front_tv_select_num);
        picContainer = view.findViewById(R.id.ll_pic_container);
        v1Container = view.findViewById(R.id.ll_v1);
        v2Container = view.findViewById(R.id.ll_v2);
        scrollView = view.findViewById(R.id.scrollview);
        picContainerV2 = view.findViewById(R.id.ll_pic_container_v2);
        rightContainer = view.findViewById(R.id.ll_right);
        shadowImage = view.findViewById(R.id.iv_shadow);
        // Set once here rather than on each bind; bindSerialItems only toggles the shadow's
        // visibility.
        shadowImage.setImageUrl("https://img.example/imgextra/shadow.png");
        //设置外边距
        ScreenUtils.setPxMarginHorizontal(view, 24);
        // Non-large screens get fixed px paddings, margins, text sizes and right area height;
        // large screens keep the values from the layout file.
        if (!DeviceUtils2.isLargeScreen()) {
            ScreenUtils.setPxPadding(view, 24, 0, 24, 0);

            ScreenUtils.setPxMarginVertical(v1Container, 9);
            ScreenUtils.setPxMarginVertical(v2Container, 9);

            ScreenUtils.setPxTextSize(selectNumView, 24);
            ScreenUtils.setPxMargin(selectNumView, 24, 0, 12, 0);
            ScreenUtils.setPxPadding(selectNumView, 9, 3, 9, 3);

            ScreenUtils.setPxTextSize(titleView, 26);
            ScreenUtils.setPxTextSize(selectDesView, 26);
            ScreenUtils.setPxMargin(selectDesView, 24, 0, 0, 0);
            ScreenUtils.setPxMargin(picContainer, 80, 15, 0, 0);
            ScreenUtils.setViewPxHeight(rightContainer, 64);
        }
    }

    @Override
    public void bindData(UltronSerialModule data, DetailData itemModel) {
        // cornerType picks which corners are rounded and the matching padding; any other value,
        // including null, gives a plain white background with horizontal padding only.
        if (data.cornerType != null && data.cornerType.equals("bottom")) {
            getRootView().findViewById(R.id.root_view).setBackgroundResource(R.drawable.bg_white_bottom_round_8dp);
            getRootView().setPadding(DensityUtils.dpToPx(12),0,DensityUtils.dpToPx(12),DensityUtils.dpToPx(6));
        } else if (data.cornerType != null && data.cornerType.equals("top")) {
            getRootView().findViewById(R.id.root_view).setBackgroundResource(R.drawable.bg_white_top_round_8dp);
            float topPadding = 6f;
            // In v2 the top-rounded variant drops its top padding to 0.
            if("v2".equalsIgnoreCase(data.moduleVersion)){
                topPadding = 0f;
            }
            getRootView().setPadding(DensityUtils.dpToPx(12),DensityUtils.dpToPx(topPadding),DensityUtils.dpToPx(12),0);
        } else if (data.cornerType != null && data.cornerType.equals("both")) {
            getRootView().findViewById(R.id.root_view).setBackgroundResource(R.drawable.bg_white_round_8dp);
            getRootView().setPadding(DensityUtils.dpToPx(12),DensityUtils.dpToPx(6),DensityUtils.dpToPx(12),DensityUtils.dpToPx(6));
        } else {
            getRootView().findViewById(R.id.root_view).setBackgroundResource(R.color.white);
            getRootView().setPadding(DensityUtils.dpToPx(12),0,DensityUtils.dpToPx(12),0);
        }
        // Read once per bind and used by both the click tracking and the exposure event below.
        String spmPre = DetailTracker.getSpmPreByActivity(getUltronContext().getActivity());
        ClickListenerWrapper wrapper=new ClickListenerWrapper(1000,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DetailData itemVM = getDetailData();
                // The click reads the detail data at tap time, not the itemModel from this bind,
                // and does nothing if there is none.
                if (itemVM == null) {
                    return;
                }
                if (!HMLogin.isSessionValid()) {
                    LoginStatus.resetLoginFlag();
                }
                HMLogin.requireLogin(new LoginListener2() {
                    @Override
                    public void onLogin() {
                        // If no footer holder is registered under this key, addCartView is null
                        // and addToCart receives null for it.
                        UltronDetailFooterHolder holder = (UltronDetailFooterHolder) getUltronContext().findViewHolder("native$bottonfooter");
                        View addCartView=holder!=null?holder.getAddCartView():null;
                        // && binds tighter than ||, so this is true for a presale that has not
                        // started or for any preorder; e.g. isPresale true and isPresaleStarted
                        // false passes 1 below.
                        boolean hasOrder = itemVM.isPresale && !itemVM.isPresaleStarted || itemVM.isPreorder;
                        // Any exception from addToCart is swallowed, so the click event below is
                        // still tracked.
                        try{
                            getUltronContext().addToCart(itemVM,addCartView,hasOrder?1:0,0,true,null);
                        } catch (Exception ignore){}
                        Map<String, String> args = new HashMap<>();
                        args.put("itemid",String.valueOf(itemVM.itemId));
                        args.put("shopid",String.valueOf(itemVM.shopId));
                        args.put("spm-pre",spmPre);
                        DetailTrackUtil.clickUT("juheqianzhi",
                                "Page_Detail",
                                "a211289.8208021.polymerization.goods",args);
                    }
                });
            }
        });
        // v2 makes only the right area clickable, which leaves the cards free for their own
        // switch-item clicks; v1 makes the whole root clickable.
        if("v2".equalsIgnoreCase(data.moduleVersion)){
            v1Container.setVisibility(View.GONE);
            v2Container.setVisibility(View.VISIBLE);
            bindSerialItems(data, itemModel);
            rightContainer.setOnClickListener(wrapper);
        }else {
            v1Container.setVisibility(View.VISIBLE);
            v2Container.setVisibility(View.GONE);
            bindSerialBlocks(data, itemModel);
            getRootView().setOnClickListener(wrapper);
        }
        // The exposure event is sent on every bind, and itemid is added only when detail data
        // exists.
        Map<String, String> args = new HashMap<>();
        args.put("spm-url","a211289.8208021.polymerization.goods");
        if(getDetailData()!=null) {
            args.put("itemid",String.valueOf(getDetailData().itemId));
        }
        args.put("spm-pre",spmPre);
        UtTracker.commitEvent("Page_Detail","Page_Detail_juheqianzhi", 0, args);
    }

    /**
     * Fills the v1 summary texts and the thumbnail row; when the block list is empty, the texts
     * are still set but the row is not touched.
     */
    private void bindSerialBlocks(UltronSerialModule data, DetailData itemVM) {
        selectDesView.setText(getContext().getResources().getString(R.string.detail_front_sku_selected_title,
                TextUtils.isEmpty(data.getChooseSerialTitle()) ? "" : data.getChooseSerialTitle()));
        selectNumView.setText(data.getSerialText());
        //填充商品集合图
        if (ListUtils.isNotEmpty(data.getSerialBlockBOList())) {
            picContainer.removeAllViews();
            // Number of thumbnails that fit: screen width minus 176 design units, divided by 88
            // per thumbnail, which is a 64 thumbnail plus its 24 right margin on non-large
            // screens. E.g. a 1080 px screen with designToPx(176)=176 and designToPx(88)=88 gives
            // (1080-176)/88 = 10 by integer division, then capped by the list size.
            int size = (DensityUtils.getScreenWidth() - DensityUtils.designToPx(176)) / DensityUtils.designToPx(88);
            size = Math.min(size, data.getSerialBlockBOList().size());
            for (int i = 0; i < size; i++) {
                final SerialBlockBO bo = data.getSerialBlockBOList().get(i);
                TUrlImageView imageView = new TUrlImageView(getRootView().getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.designToPx(DeviceUtils2.isLargeScreen() ? 76 : 64), DensityUtils.designToPx(DeviceUtils2.isLargeScreen() ? 76 : 64));
                layoutParams.setMargins(0, 0, DensityUtils.designToPx(24), 0);
                imageView.setLayoutParams(layoutParams);

                ImageShapeFeature shapeFeature = new ImageShapeFeature();
                shapeFeature.a(1);
                shapeFeature.a(DensityUtils.designToPx(12), DensityUtils.designToPx(12), DensityUtils.designToPx(12), DensityUtils.designToPx(12));
                shapeFeature.a(true);
                // The color passed here depends on whether this block is the item now shown, so
                // the current item's thumbnail is set apart from the others.
                shapeFeature.b(Color.parseColor(itemVM.itemId == bo.getItemId() ? "#FF6200" : "#f5f5f5"));
                shapeFeature.a((float) DensityUtils.designToPx(2));
                imageView.addFeature(shapeFeature);

                imageView.setImageUrl(data.getSerialBlockBOList().get(i).getPicUrl());
                picContainer.addView(imageView);
            }
        }
    }

    /**
     * Rebuilds the v2 card strip from scratch with one card per serial item. The card whose itemId
     * matches the current item starts selected, and once the strip is built it is scrolled so that
     * card is centered.
     */
    private void bindSerialItems(UltronSerialModule data, DetailData itemVM) {
        //填充商品集合图
        if (ListUtils.isNotEmpty(data.getSerialItemInfoList())) {
            picContainerV2.removeAllViews();//清空所有的View
            // Cleared before rebuilding so updateSelectionStyle does not restyle cards removed
            // above; clearing these two is enough, because the revert step needs all three
            // references non-null.
            selectedView = null;
            selectedTitleView = null;
            LayoutInflater inflater = LayoutInflater.from(getRootView().getContext());
            View selectedItemView = null;
            for (int i = 0; i < data.getSerialItemInfoList().size(); i++) {
                final SerialItem item = data.getSerialItemInfoList().get(i);
                // Marks the card of the item now shown. It is fixed when the card is built and is
                // used both for the initial style and to ignore taps on this card.
                final boolean captured = itemVM.itemId==item.itemId;
                RelativeLayout relativeLayout = (RelativeLayout)inflater.inflate(R.layout.layout_fronsku_iten,null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, DensityUtils.designToPx(18), 0);
                relativeLayout.setLayoutParams(lp);
                // Accessibility text puts a selected or selectable label before the property name.
                relativeLayout.setContentDescription((captured?"已选中,":"可选,")+item.propertyName);
                TUrlImageView imageView = relativeLayout.findViewById(R.id.iv_pic);
                imageView.getLayoutParams().width = DensityUtils.designToPx(DeviceUtils2.isLargeScreen() ? 60 : 48);
                imageView.getLayoutParams().height = DensityUtils.designToPx(DeviceUtils2.isLargeScreen() ? 60 : 48);

                ImageShapeFeature shapeFeature = new ImageShapeFeature();
                shapeFeature.a(1);
                shapeFeature.a(DensityUtils.designToPx(12), DensityUtils.designToPx(12), DensityUtils.designToPx(12), DensityUtils.designToPx(12));
                shapeFeature.a(true);
                shapeFeature.b(Color.parseColor("#f5f5f5"));
                shapeFeature.a((float) DensityUtils.designToPx(2));
                imageView.addFeature(shapeFeature);

                imageView.setImageUrl(item.picUrl);

                final TextView tvTitle = relativeLayout.findViewById(R.id.tv_title);
                String title = item.propertyName;
                // Names longer than 15 characters keep the first 14 plus an ellipsis; e.g. a
                // 20-character name shows 14 characters followed by "...", while a 15-character
                // name is shown whole.
                if(!TextUtils.isEmpty(title)&&title.length()>15) {
                    tvTitle.setText(title.substring(0,14) + "...");
                } else {
                    tvTitle.setText(title);
                }
                final TextView tvTag = relativeLayout.findViewById(R.id.tv_tag);
                // The tag is shown unless hasStock is exactly the string true, so null or any
                // other value shows it.
                if("true".equals(item.hasStock)){
                    tvTag.setVisibility(View.GONE);
                } else {
                    tvTag.setVisibility(View.VISIBLE);
                }
                final long itemId = item.itemId;
                final RelativeLayout itemLayout = relativeLayout;
                ClickListenerWrapper wrapper = new ClickListenerWrapper(1000,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已选中不处理
                        if(captured) return;
                        // Styles this card as selected first, which also reverts the previous
                        // card, before switching the item and refreshing the page.
                        updateSelectionStyle(true, itemLayout, tvTitle, tvTag);

                        scrollToCenter(itemLayout);
                        getUltronContext().getDetailInfo().switchItem(itemId,String.valueOf(item.shopId));
                        getUltronContext().refresh(true, true);
                        getUltronContext().getTracker().builder().spmC("information").spmD("spu")
                                .addParam("itemid",itemId)
                                .addParam("shopid",itemVM.shopId).click(false);
                    }
                });
                RelativeLayout layout = relativeLayout;
                layout.setOnClickListener(wrapper);
                // Applied after the listener is set; with captured true, this records the card as
                // the selected one for later swaps.
                updateSelectionStyle(captured,layout,tvTitle,tvTag);
                // Each card's exposure tag carries the same itemid and shopid as its click event.
                getUltronContext().getTracker().builder().spmC("information").spmD("spu")
                        .addParam("itemid",itemId)
                        .addParam("shopid",itemVM.shopId).exposureTag(layout);

                picContainerV2.addView(layout);
                // If no card matches the current item, focusView stays null and scrollToCenter
                // returns without scrolling.
                if(captured){
                    selectedItemView = layout;
                }
            }
            final View focusView = selectedItemView;
            TaskExecutor.postTaskImmediate(new NamedTask("frontSku") {
                @Override
                public void run () {
                    // canScrollHorizontally(1) checks for content further right, so the shadow
                    // shows only when more cards lie off-screen. This check and the centering both
                    // need widths and positions from layout, which the just-added cards do not
                    // have while the method is still running.
                    shadowImage.setVisibility(scrollView.canScrollHorizontally(1)?View.VISIBLE:View.GONE);
                    scrollToCenter(focusView);
                }
            });
        }
    }

    /**
     * The card now styled as selected in the v2 strip, together with its title and tag; written
     * only in updateSelectionStyle, and the first two are cleared on each rebuild.
     */
    private View selectedView;
    private TextView selectedTitleView;
    private TextView selectedBadgeView;

    /**
     * Scrolls so the target's center lines up with the strip's center, using the target's left
     * edge minus half the strip width plus half the target width. E.g. left 800, strip 1000 and
     * target 100 give 800 - (500 - 50) = 350, so the target then starts at 450 within the visible
     * strip.
     */
    private void scrollToCenter(View targetView) {
        if(scrollView==null||targetView==null) return;
        //视图在原点的位置
        int vl = targetView.getLeft();
        int vrl = (scrollView.getWidth()/2-targetView.getWidth()/2);
        int right = vl - vrl;
        scrollView.smoothScrollTo(right,0);
    }

    /**
     * With selected true, this reverts the recorded card to the plain style (only if all three of
     * its views are recorded), records the given views and applies the highlight style. With
     * false, it applies the plain style and leaves the record unchanged.
     */
    private void updateSelectionStyle(boolean selected, View itemView, TextView tvTitle, TextView tvTag) {
        if(selected) {
            if(selectedView!=null&&selectedTitleView!=null&&selectedBadgeView!=null){
                selectedView.setBackground(DrawableUtils.roundRectDrawable("#FFFFFF", DensityUtils.designToPx(12), DensityUtils.designToPx(2), "#EEEEEE"));
                selectedTitleView.setTextColor(Color.parseColor("#333333"));
                selectedTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                selectedBadgeView.setBackground(DrawableUtils.cornerRectDrawable("#CCCCCC", DensityUtils.dpToPx(0.5f), "#ffffff", DensityUtils.dpToPx(50), DensityUtils.dpToPx(50), 0, DensityUtils.dpToPx(50)));
            }
            selectedView = itemView;
            selectedTitleView = tvTitle;
            selectedBadgeView = tvTag;
            itemView.setBackground(DrawableUtils.roundRectDrawable("#ffFFEFE5", DensityUtils.designToPx(12), DensityUtils.designToPx(2), "#33FF6200"));
            tvTitle.setTextColor(Color.parseColor("#FF6200"));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvTag.setBackground(DrawableUtils.cornerRectDrawable("#FF6200", DensityUtils.dpToPx(0.5f), "#ffffff", DensityUtils.dpToPx(50), DensityUtils.dpToPx(50), 0, DensityUtils.dpToPx(50)));
        } else {
            itemView.setBackground(DrawableUtils.roundRectDrawable("#FFFFFF", DensityUtils.designToPx(12), DensityUtils.designToPx(2), "#EEEEEE"));
            tvTitle.setTextColor(Color.parseColor("#333333"));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvTag.setBackground(DrawableUtils.cornerRectDrawable("#CCCCCC", DensityUtils.dpToPx(0.5f), "#ffffff", DensityUtils.dpToPx(50), DensityUtils.dpToPx(50), 0, DensityUtils.dpToPx(50)));
        }
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    @Override
    public void onDestroy() {
    }
}
