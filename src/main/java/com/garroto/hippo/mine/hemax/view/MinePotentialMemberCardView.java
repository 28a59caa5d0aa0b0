/*
 * Builds the member-promotion card: a background image, a clickable basic-info row with two
 * rotating texts and a promotion button, a tag view kept aligned above that button, and a carousel
 * of content cells. Data arrives through bindCard, which binds the background and basic info, then
 * stores the entity and marks the content dirty. The carousel list is submitted only once the
 * carousel has width, either right away or from a global layout listener that is added once and
 * removed on detach. Each submission reorders the cells, adjusts the wrapper margin and derives
 * small and big card widths from the viewport, pushing them to both the renderer and the carousel.
 * Tab callbacks pause and resume the carousel's auto loop while the view is attached and
 * registered.
 */
package com.garroto.hippo.mine.hemax.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.common.ui.loopswitchcard.SwitchCardCarousel;
import com.garroto.hippo.hema_mine_kmp.KMineHemaXBasicEntity;
import com.garroto.hippo.hema_mine_kmp.KMineHemaXContentCellsEntity;
import com.garroto.hippo.hema_mine_kmp.KMineHemaXDetailRightEntity;
import com.garroto.hippo.hema_mine_kmp.KMineHemaXEntity;
import com.garroto.hippo.mine.main.MineMainFragment;
import com.garroto.hippo.mine.main.view.HemaXTextSwitchView;
import com.garroto.hippo.mine.main.view.MineDilatationBribeView;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.navigation2.BaseTabContentFragment;
import com.garroto.hippo.navigation2.TabListenerRegistry;
import com.garroto.hippo.navigation2.TabChangeListener;
import com.garroto.hippo.navigation2.TabState;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

import hema.location.ActivityStack;
import hema.location.AccessibilityChecker;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.HemaXDataProvider;
import hema.location.SpmTracker;
import hema.location.StringCodec;
import hema.location.UserHemaxState;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面的潜在会员卡片
 */
public class MinePotentialMemberCardView extends ConstraintLayout implements TabChangeListener,
        HemaXDataProvider.CardBindListener {

    /**
     * 腰封
     */
    public MineDilatationBribeView bribeView;
    /**
     * Card background; set from the basic entity in bindBackground and left unchanged when that
     * entity is null.
     */
    public HMTUrlImageView cardBgImage;
    /**
     * Clickable basic-info row; its tag holds the last bound entity, which the row click, the cell
     * click and the cell exposure callbacks read back.
     */
    public ViewGroup basicInfoLayout;
    /**
     * 基础信息Image
     */
    public HMTUrlImageView basicIcon;
    /**
     * 基础信息轮播文字
     */
    public HemaXTextSwitchView basicTextSwitcher;
    /**
     * 基础推广按钮背景Image
     */
    public HMTUrlImageView promotionBgImage;
    /**
     * 基础推广按轮播文字
     */
    public HemaXTextSwitchView promotionTextSwitcher;
    /**
     * 基础推广按钮按钮箭头
     */
    public HMTUrlImageView promotionArrow;
    /**
     * 基础推广按钮
     */
    public View promotionButton;

    /**
     * card内部容器
     */
    public ViewGroup contentClipWrapper;
    /**
     * 卡片轮播
     */
    public SwitchCardCarousel<KMineHemaXContentCellsEntity> contentCarousel;

    /**
     * 会员接口的数据
     */
    public KMineHemaXEntity hemaXEntity;

    /**
     * 卡片宽度
     */
    private int smallCardWidth = -1;
    /**
     * Both widths start at -1, so the first applyCardSpec with a positive content width always
     * counts as a change; after that they hold the last widths pushed out.
     */
    private int bigCardWidth = -1;
    /**
     * Viewport width at the previous submission; a change of one pixel or less is not treated as a
     * resize.
     */
    private int lastViewportWidth = -1;
    /**
     * Gap between cards in pixels, from 6dp; also taken off the wrapper's start margin when there
     * are more than three cards.
     */
    private int cardSpacing;
    /**
     * 是否超过3张卡
     */
    private boolean hasBigCard;
    /**
     * Wrapper margins as inflated from the layout, kept as the baseline so the start margin can be
     * restored when the card count drops to three or fewer.
     */
    private int contentMarginStart;
    private int contentMarginEnd;

    /**
     * 是否需要重新提交刷新
     */
    private boolean contentDirty;

    /**
     * Non-null means the listener is registered, so observeLayout adds at most one;
     * onDetachedFromWindow removes it and clears the field.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Shared with the carousel; applyCardSpec keeps its widths in step with the carousel's
     * CardSpec.
     */
    private EditAddressPresenter cardRenderer;

    /**
     * Every constructor inflates and wires the children through initViews.
     */
    public MinePotentialMemberCardView(Context context) {
        super(context);
        initViews();
    }

    public MinePotentialMemberCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MinePotentialMemberCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 以下为UI设置
     */

    private void initViews() {
        // Clipping is off so children drawn outside their bounds, such as the translated tag view,
        // stay visible.
        setClipChildren(false);
        setClipToPadding(false);
        // Inflates into this view, so the lookups below search the inflated layout.
        inflate(getContext(), R.layout.mine_potential_member_card_view, this);

        cardBgImage = findViewById(R.id.iv_hema_x_card_bg_view);
        basicInfoLayout = findViewById(R.id.ly_hema_x_card_basic_info);
        basicIcon = findViewById(R.id.iv_hema_x_card_basic_icon);
        basicTextSwitcher = findViewById(R.id.tv_hema_x_card_basic_text_switcher);
        promotionTextSwitcher = findViewById(R.id.tv_hema_x_card_basic_promotion_text_switcher);
        promotionBgImage = findViewById(R.id.iv_hema_x_card_basic_promotion_bg_url);
        promotionArrow = findViewById(R.id.iv_hema_x_card_basic_promotion_right_arrow);
        promotionButton = findViewById(R.id.fl_hema_x_card_basic_promotion_button);
        contentClipWrapper = findViewById(R.id.fl_hema_x_card_content_clip_wrapper);
        contentCarousel = findViewById(R.id.rv_hema_x_card_content_list);

        contentCarousel.setOverScrollMode(View.OVER_SCROLL_NEVER);
        cardSpacing = DensityUtils.dpToPx(6f);

        // Margins are read here, before applyBigCardMargin ever changes them.
        ViewGroup.MarginLayoutParams wrapperLp = (ViewGroup.MarginLayoutParams) contentClipWrapper.getLayoutParams();
        contentMarginStart = wrapperLp.getMarginStart();
        contentMarginEnd = wrapperLp.getMarginEnd();

        // Auto loop is turned off whenever AccessibilityChecker reports accessibility enabled at
        // construction time.
        contentCarousel.setAutoLoopEnabled(!AccessibilityChecker.isAccessibilityEnabled(getContext()));

        EditAddressPresenter.CardClickListener clickListener = new EditAddressPresenter.CardClickListener() {
            @Override
            public void onCardExposed(View view, KMineHemaXContentCellsEntity cell) {
                // Exposure for one carousel cell, carrying the bound entity's track params and the
                // cell's main title, empty when null.
                SpmTracker.forActivity(ActivityStack.getTopActivity())
                        .setPageName("Page_My")
                        .setSpmSite("a211289.8238533")
                        .setSpmModule("hemax_expand")
                        .setSpmPosition("high" + (UserHemaxState.getInstance().isHemax() ? "1" : "0"))
                        .setControlId("hemax_expand_high_visit")
                        .putParams(((KMineHemaXEntity) basicInfoLayout.getTag()).getTrackParams())
                        .putParam("right_type", StringCodec.nullToEmpty(cell.getMainTitle()))
                        .trackExposure(view);
            }

            @Override
            public void onCardClicked(View view, KMineHemaXContentCellsEntity cell) {
                // A null cell opens nothing and tracks nothing.
                if (cell == null) {
                    return;
                }
                // Every non-null cell opens the basic entity's link rather than a link of its own;
                // the click is also recorded on the tag view and tracked with the cell's title.
                KMineHemaXEntity tagEntity = (KMineHemaXEntity) basicInfoLayout.getTag();
                if (tagEntity != null && tagEntity.getMineHemaXBasicEntity() != null) {
                    NavBuilder.from(view.getContext()).openString(tagEntity.getMineHemaXBasicEntity().getLinkUrl());
                }
                bribeView.recordClickEvent();
                if (hemaXEntity != null) {
                    SpmTracker.forActivity(ActivityStack.getTopActivity())
                            .setPageName("Page_My")
                            .setSpmSite("a211289.8238533")
                            .setControlId("hemax_expand_high_click")
                            .setSpmModule("hemax_expand")
                            .setSpmPosition("high" + (UserHemaxState.getInstance().isHemax() ? "1" : "0"))
                            .putParam("right_type", StringCodec.nullToEmpty(cell.getMainTitle()))
                            .putParams(hemaXEntity.getTrackParams())
                            .commit(true);
                }
            }
        };
        // The widths are still -1 here; real values reach the renderer later through
        // updateCardWidths.
        this.cardRenderer = new EditAddressPresenter(smallCardWidth, bigCardWidth, clickListener);

        contentCarousel.setCardRenderer(cardRenderer);

        bribeView = findViewById(R.id.mdbv_hema_x_bribe_view);
        // A move or resize of either the tag view or the promotion button re-runs alignBribeView;
        // unchanged bounds are skipped.
        bribeView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
                alignBribeView();
            }
        });
        promotionButton.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
                alignBribeView();
            }
        });
        basicInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only once bindBasicInfo has stored an entity as tag; instanceof also
                // rejects a null tag.
                if (view.getTag() instanceof KMineHemaXEntity) {
                    KMineHemaXEntity mineHemaXEntity = (KMineHemaXEntity) view.getTag();
                    NavBuilder.from(MinePotentialMemberCardView.this.getContext()).openString(mineHemaXEntity.getMineHemaXBasicEntity().getLinkUrl());
                    bribeView.recordClickEvent();
                    SpmTracker.forActivity(ActivityStack.getTopActivity())
                            .setPageName("Page_My")
                            .setSpmSite("a211289.8238533")
                            .setSpmModule("hemax_path")
                            .setSpmPosition("high" + (UserHemaxState.getInstance().isHemax() ? "1" : "0"))
                            .setControlId("hemax_path_high_click")
                            .putParams(mineHemaXEntity.getTrackParams())
                            .commit(true);
                }
            }
        });
        // Tapping the tag view goes through the basic-info row's handler, so it opens the same
        // link and sends the same tracking.
        bribeView.setOnClickListener(v -> clickBasicInfo(v));
    }

    private void clickBasicInfo(View view) {
        basicInfoLayout.performClick();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tab events are received only while attached; onDetachedFromWindow unregisters.
        TabListenerRegistry.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Removal needs a live observer, but the field is cleared either way so a later bind
        // registers a fresh listener.
        if (layoutListener != null && contentCarousel.getViewTreeObserver().isAlive()) {
            contentCarousel.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
        super.onDetachedFromWindow();
        TabListenerRegistry.getInstance().unregister(this);
    }

    @Override
    public void onTabSelected(int position, TabState tabState, BaseTabContentFragment fragment) {
        TabChangeListener.super.onTabSelected(position, tabState, fragment);
        // Only a MineMainFragment tab resumes the loop; onTabUnselected pauses it under the same
        // check, and other fragments are ignored.
        if (fragment instanceof MineMainFragment) {
            contentCarousel.resumeAutoLoop();
        }
    }

    @Override
    public void onTabUnselected(int position, TabState tabState, BaseTabContentFragment fragment) {
        TabChangeListener.super.onTabUnselected(position, tabState, fragment);
        if (fragment instanceof MineMainFragment) {
            contentCarousel.pauseAutoLoop();
        }
    }

    /**
     * Callback for card binding.
     */
    @Override
    public void bindCard(int pos, KMineHemaXEntity data) {
        // Null or invalid data leaves the previous binding, stored entity and tag in place.
        if (data == null) {
            return;
        }
        if (!data.isValid()) {
            return;
        }
        // Background and basic info bind first, then applyEntity updates the carousel; the
        // card-level exposure fires on each valid bind.
        this.bindBackground(data.getMineHemaXBasicEntity());
        this.bindBasicInfo(data);
        this.applyEntity(data);
        // 曝光
        SpmTracker.forActivity(ActivityStack.getTopActivity())
                .setPageName("Page_My")
                .setSpmSite("a211289.8238533")
                .setSpmModule("hemax_path")
                .setSpmPosition("high" + (UserHemaxState.getInstance().isHemax() ? "1" : "0"))
                .setControlId("hemax_path_high_visit")
                .putParams(data.getTrackParams())
                .trackExposure(this);
    }

    /**
     * 绑定到背景图
     */
    private void bindBackground(KMineHemaXBasicEntity basicEntity) {
        if (basicEntity == null) {
            return;
        }
        cardBgImage.setImageUrl(basicEntity.getBackstageImg());
    }

    /**
     * 基础信息层
     */
    private void bindBasicInfo(KMineHemaXEntity cardEntity) {
        if (cardEntity == null) {
            return;
        }
        if (!cardEntity.isValid()) {
            return;
        }
        KMineHemaXBasicEntity basicEntity = cardEntity.getMineHemaXBasicEntity();
        basicIcon.setImageUrl(basicEntity.getIcon());
        // Each switcher receives the new text list and restarts its rotation.
        this.basicTextSwitcher.setResources(basicEntity.getSubTitleList()).start();
        this.promotionTextSwitcher.setResources(basicEntity.getButtonTitleList()).start();
        String msgColor = basicEntity.getButtonMsgColor();
        if (!TextUtils.isEmpty(msgColor)) {
            // Color.parseColor throws IllegalArgumentException for an unparseable value; the text
            // then keeps its current color.
            try {
                this.promotionTextSwitcher.setTextColor(Color.parseColor(msgColor));
            } catch (Exception ignored) {

            }
        }
        // An empty arrow URL hides the arrow and skips loading; otherwise it is shown and loaded.
        promotionArrow.setVisibility(TextUtils.isEmpty(basicEntity.getButtonArrow()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(basicEntity.getButtonArrow())) {
            promotionArrow.setImageUrl(basicEntity.getButtonArrow());
        }

        promotionBgImage.setImageUrl(basicEntity.getButtonImg());

        bribeView.bindTag(
                basicEntity.getTagContent(),
                basicEntity.getTagContentColor(),
                basicEntity.getTagBackgroundColor(),
                basicEntity.getTagBorderColor()
        );
        // The click handlers and cell callbacks read this tag, so it is replaced on each bind.
        basicInfoLayout.setTag(cardEntity);
        AccessibilityChecker.applyAccessibility(basicInfoLayout);
        // Posted so the description is built from the switchers' texts after this bind returns; if
        // either text is empty a fixed fallback is used.
        basicInfoLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(basicTextSwitcher.getText()) && !TextUtils.isEmpty(promotionTextSwitcher.getText())) {
                    basicInfoLayout.setContentDescription("会员" + basicTextSwitcher.getText() + promotionTextSwitcher.getText());
                } else {
                    basicInfoLayout.setContentDescription("会员开卡得好礼");
                }
            }
        });

    }

    /**
     * 内容层（卡片轮播）
     */
    private void applyEntity(KMineHemaXEntity entity) {
        hemaXEntity = entity;
        // Dirty forces the next submitContent to resubmit even when the viewport and card widths
        // are unchanged.
        contentDirty = true;
        updateLayout();
    }

    private void updateLayout() {
        // Submits now if the carousel already has width; the layout listener covers a zero width
        // before first layout and any later resize.
        if (contentCarousel.getWidth() > 0) {
            submitContent();
        }
        observeLayout();
    }

    private void observeLayout() {
        if (layoutListener != null) {
            return;
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every global layout; submitContent skips the resubmit unless the width
                // or data changed.
                if (contentCarousel.getWidth() <= 0) {
                    return;
                }
                submitContent();
            }
        };
        contentCarousel.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void alignBribeView() {
        if (bribeView == null || promotionButton == null) {
            return;
        }
        // A zero size means a view is not laid out yet, so alignment waits for the next layout
        // change.
        int bribeWidth = bribeView.getWidth();
        int bubbleHeight = bribeView.getHeight();
        int buttonWidth = promotionButton.getWidth();
        if (bribeWidth == 0 || bubbleHeight == 0 || buttonWidth == 0) {
            return;
        }
        int[] promotionButtonLocation = new int[2];
        int[] bribeLocation = new int[2];
        promotionButton.getLocationOnScreen(promotionButtonLocation);
        bribeView.getLocationOnScreen(bribeLocation);
        // Offset putting the tag's center over the button's center, using the tag's untranslated
        // position. Example: button at x=300 width 100 (center 350), tag at x=310 width 60 with
        // translationX 10 gives untranslated center 310+30-10=330, so alignX=20.
        float alignX = promotionButtonLocation[0] + buttonWidth / 2f
                - (bribeLocation[0] + bribeWidth / 2f - bribeView.getTranslationX());
        // Bottom of the untranslated tag view; alignY moves that bottom to 1dp above the button's
        // top.
        float bubbleY = bribeLocation[1] + bubbleHeight - bribeView.getTranslationY();
        float buttonY = promotionButtonLocation[1] - DensityUtils.dpToPx(1f);
        float alignY = buttonY - bubbleY;
        // Changes under one pixel are ignored, so repeated layouts do not cause sub-pixel updates.
        if (Math.abs(alignX - bribeView.getTranslationX()) >= 1f) {
            bribeView.setTranslationX(alignX);
        }
        if (Math.abs(alignY - bribeView.getTranslationY()) >= 1f) {
            bribeView.setTranslationY(alignY);
        }
    }

    private void submitContent() {
        KMineHemaXEntity entity = hemaXEntity;
        if (entity == null) {
            return;
        }

        List<KMineHemaXContentCellsEntity> cells = entity.getMineHemaXContentListEntity().getCellEntityList();
        // A reorder happens on a copy, so the entity's own list keeps its order.
        cells = this.prioritizeGoodsCell(cells);
        int cardCount = CollectionUtils.size(cells);
        // The margin follows the card count on every call, even when the submit below is skipped.
        applyBigCardMargin(cardCount > 3);
        // viewportW = rvWidth - paddingLeft - paddingRight，即实际可用宽度。
        int viewportW = contentCarousel.getWidth() - contentCarousel.getPaddingLeft() - contentCarousel.getPaddingRight();
        // A difference of one pixel or less counts as no resize.
        boolean sizeChanged = Math.abs(viewportW - lastViewportWidth) > 1;
        if (!sizeChanged && !contentDirty) {
            return;
        }
        lastViewportWidth = viewportW;

        String geoLog = "submitContentWithMeasuredSpec viewportW=" + viewportW
                + " rvWidth=" + contentCarousel.getWidth()
                + " padL=" + contentCarousel.getPaddingLeft()
                + " padR=" + contentCarousel.getPaddingRight()
                + " screenW=" + DensityUtils.screenWidth();

        // New widths also force a submit; with neither new widths nor new data the list is not
        // resubmitted.
        boolean cardChanged = applyCardSpec(viewportW, cardCount);
        if (!cardChanged && !contentDirty) {
            return;
        }
        // Cleared once the list goes out, so later layouts resubmit only when the widths change.
        contentDirty = false;

        contentCarousel.submitList(cells);
    }

    /**
     * 超过3张卡时左边距减去一个卡片间距，否则恢复原始边距。
     */
    private void applyBigCardMargin(boolean willHaveBigCard) {
        // Layout params are touched only when the count crosses three, avoiding a relayout on each
        // submit. Example: start margin 12px and spacing 6px give 6px with four cards and 12px
        // again with three.
        if (willHaveBigCard == hasBigCard) {
            return;
        }
        hasBigCard = willHaveBigCard;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentClipWrapper.getLayoutParams();
        lp.setMarginStart(contentMarginStart - (willHaveBigCard ? cardSpacing : 0));
        lp.setMarginEnd(contentMarginEnd);
        contentClipWrapper.setLayoutParams(lp);
    }

    /**
     * 将第一张含两件及以上商品的卡片移到首位
     */
    private List<KMineHemaXContentCellsEntity> prioritizeGoodsCell(List<KMineHemaXContentCellsEntity> cells) {
        // Null, empty and single-item lists are returned unchanged.
        if (CollectionUtils.size(cells) <= 1) {
            return cells;
        }
        for (int i = 0; i < cells.size(); i++) {
            KMineHemaXContentCellsEntity cell = cells.get(i);
            KMineHemaXDetailRightEntity detailRightEntity = cell == null ? null : cell.getDetailRightEntity();
            // Example: cells A (1 good), B (3 goods), C (2 goods) become B, A, C; only the first
            // match moves and the rest keep their order.
            if (detailRightEntity != null && CollectionUtils.size(detailRightEntity.getGoodList()) >= 2) {
                if (i == 0) {
                    return cells;
                }
                List<KMineHemaXContentCellsEntity> sortedCells = new ArrayList<>(cells);
                sortedCells.add(0, sortedCells.remove(i));
                return sortedCells;
            }
        }
        return cells;
    }

    private boolean applyCardSpec(int viewportW, int cardCount) {
        if (viewportW <= 0) {
            // A non-positive viewport or content width leaves the stored widths as they are and
            // reports no change.
            return false;
        }
        // 超过3张卡时按3个间距计算，否则按2个间距计算
        int gapCount = cardCount > 3 ? 3 : 2;
        int contentW = viewportW - cardSpacing * gapCount;
        if (contentW <= 0) {
            return false;
        }
        // 小卡宽按 166:642 比例计算；大卡宽为剩余宽度减去两张小卡宽度。
        int smallW = (int) (contentW * 166f / 642f);
        // Example: viewport 700px, spacing 18px and two gaps give contentW 664, smallW
        // (int)(664*166/642)=171 and bigW 664-342=322.
        int bigW = contentW - smallW * 2;
        // Unchanged widths return false so the carousel spec is not reset on every layout.
        if (smallW == smallCardWidth && bigW == bigCardWidth) {
            return false;
        }
        smallCardWidth = smallW;
        bigCardWidth = bigW;

        String spec = "applyCardSpec viewport=" + viewportW
                + " spacing=" + cardSpacing + " gapCount=" + gapCount
                + " smallW=" + smallW + " bigW=" + bigW
                + " total=" + (smallW * 2 + bigW + cardSpacing * (gapCount - 1));

        // The renderer and the carousel receive the same pair of widths, with cardSpacing as the
        // carousel's gap.
        if (cardRenderer != null) {
            cardRenderer.updateCardWidths(smallW, bigW);
        }
        contentCarousel.setCardSpec(new SwitchCardCarousel.CardSpec(smallW, bigW, -1, cardSpacing));
        return true;
    }
}
