/*
 * Renders one content cell as a card in either a narrow (SMALL) or wide (BIG) presentation,
 * inflating one of several child layouts chosen from the cell's data. bind() is the entry point:
 * it derives a view type from the cell, tears down and re-inflates the children when that type
 * changes, toggles the narrow and wide groups by mode, fills the title and subtitle, and then
 * hands off to the binder for that type. For product cells it builds a combined exclusive-price
 * string with a struck-through original price, and before the next draw it shrinks each price's
 * font until it fits on one line. The card's minimum and maximum widths are kept in fields and
 * used as target widths when loading images. Every cached child reference belongs to the current
 * inflation and is cleared together with the others when the type changes.
 */
package com.garroto.hippo.mine.hemax.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.hema_mine_kmp.KMineHemaXContentCellsEntity;
import com.garroto.hippo.hema_mine_kmp.KMineHemaXContentGoodEntity;
import com.garroto.hippo.hema_mine_kmp.KMineHemaXDetailRightEntity;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.uikit.price.PriceFormatter;

import hema.location.AppContextHolder;
import hema.location.CollectionUtils;
import hema.location.ColorParser;
import hema.location.ExposureSwitch;
import hema.location.ImageLoader2;
import hema.location.SpmTracker;

import java.util.List;

public class DualModeCardView extends FrameLayout {
    /**
     * Subtitle text color used for both the narrow and wide subtitles when the color string from
     * the data cannot be parsed.
     */
    private static final int DESC_COLOR_FALLBACK = Color.parseColor("#FF5D0E");

    /**
     * Fallback for the main price color in bindGood. Its sibling below is the fallback for the
     * secondary (original) price color.
     */
    private final int priceColorFallback = Color.parseColor("#FF5000");
    private final int subPriceColorFallback = Color.parseColor("#999999");

    /**
     * Current presentation, replaced on every bind. SMALL shows the narrow group and fills the
     * narrow texts, and BIG does the same for the wide ones.
     */
    private Mode mode = Mode.SMALL;

    /**
     * inflate() is called with attachToRoot true, so it returns this view itself and findViewById
     * on root searches all inflated children.
     */
    private View root;
    /**
     * Guards that keep ensureInflated from inflating the same layout twice. They are reset
     * together with lastType whenever the view type changes.
     */
    private boolean inflatedPure = false;
    private boolean inflatedCoupon = false;
    private boolean inflatedGood = false;
    /**
     * View type of the last bound cell. The initial -1 makes the first bind count as a type
     * change, so that bind always inflates.
     */
    private int lastType = -1;

    /**
     * Target widths for the narrow and wide background images. cardMaxWidth is always clamped to
     * at least cardMinWidth.
     */
    private int cardMinWidth;
    private int cardMaxWidth;

    /**
     * Containers toggled by mode. commonFind sets them only for the pure-image and product
     * layouts, so they stay null for the coupon layout and the toggles in bind skip them.
     */
    private View narrowGroup;
    private View wideGroup;

    /**
     * Filled by commonFind. bind updates only the pair that matches the current mode.
     */
    private TextView descNarrowView;
    private TextView titleNarrowView;

    private TextView descWideView;
    private TextView titleWideView;

    private HMTUrlImageView narrowImageView;
    private HMTUrlImageView wideImageView;

    /**
     * Set only when the coupon layout (type 3) is inflated.
     */
    private HMTUrlImageView couponNarrowBg;
    private HMTUrlImageView couponWideBg;
    private HemaXMemberCouponView couponView1;
    private HemaXMemberCouponView couponView2;

    /**
     * Set only when the product layout (type 2) is inflated.
     */
    private HMTUrlImageView goodNarrowBg;
    private HMTUrlImageView goodWideBg;
    private HMTUrlImageView goodIv1;
    private HMTUrlImageView goodIv2;
    /**
     * Separate original-price rows. bindGood hides them because the original price is merged into
     * the exclusive price text.
     */
    private TextView originalTv1;
    private TextView originalTv2;
    private TextView exclusiveTv1;
    private TextView exclusiveTv2;
    // 最窄模式专用:商品图 + 价格
    private HMTUrlImageView goodIv1Narrow;
    private TextView exclusiveTv1Narrow;

    // 价格字号范围(sp),通过 Layout.getDesiredWidth 测量后在此范围内缩小
    private static final float PRICE_FONT_MAX_SP = 14f;
    private static final float PRICE_FONT_MIN_SP = 10f;
    /**
     * Pending pre-draw listener for price fitting. It is kept so a later bind can remove it before
     * it runs.
     */
    private ViewTreeObserver.OnPreDrawListener pricePreDrawListener;

    public DualModeCardView(Context context) {
        super(context);
    }

    public DualModeCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clamps the widths: a negative minimum becomes 0, and a maximum below the minimum is raised
     * to it. For example, (200, 150) stores 200 and 200. A null mode falls back to SMALL.
     */
    public DualModeCardView(Context context, Mode mode, int cardMinWidth, int cardMaxWidth) {
        super(context);
        this.mode = mode == null ? Mode.SMALL : mode;
        this.cardMinWidth = Math.max(0, cardMinWidth);
        this.cardMaxWidth = Math.max(this.cardMinWidth, cardMaxWidth);
        // Fills the parent in both directions.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Uses the same clamping as the constructor. Only images loaded by later binds use the new
     * widths.
     */
    public void updateCardWidths(int cardMinWidth, int cardMaxWidth) {
        this.cardMinWidth = Math.max(0, cardMinWidth);
        this.cardMaxWidth = Math.max(this.cardMinWidth, cardMaxWidth);
    }

    /**
     * A null content returns at once, so the view keeps showing the previous cell. The listener is
     * set only when it is non-null, so passing null leaves any earlier listener in place.
     */
    public void bind(@Nullable KMineHemaXContentCellsEntity content, @NonNull Mode mode,
                     @Nullable OnClickListener clickListener) {
        if (content == null) {

            return;
        }

        // The mode set here drives both the group visibility and the text branch below.
        this.mode = mode;

        setTag(content);

        if (clickListener != null) {
            setOnClickListener(clickListener);
        }

        KMineHemaXDetailRightEntity detail = content.getDetailRightEntity();

        int currentType = viewTypeOf(content);
        // On a type change, all children are removed and every cached reference is cleared. This
        // keeps later writes from reaching views of the old layout, and ensureInflated then
        // inflates the new layout fresh.
        if (currentType != lastType) {
            removeAllViews();
            root = null;
            inflatedGood = false;
            inflatedCoupon = false;
            inflatedPure = false;
            narrowGroup = null;
            wideGroup = null;
            descWideView = titleWideView = descNarrowView = titleNarrowView = null;
            narrowImageView = wideImageView = couponNarrowBg = couponWideBg = null;
            couponView1 = couponView2 = null;
            goodNarrowBg = goodWideBg = null;
            goodIv1 = goodIv2 = null;
            originalTv1 = originalTv2 = exclusiveTv1 = exclusiveTv2 = null;
            goodIv1Narrow = null;
            exclusiveTv1Narrow = null;
            lastType = currentType;
        }
        // Runs on every bind but inflates only while the flag for this type is still false, so
        // repeated binds of the same type reuse the existing views.
        ensureInflated(currentType);

        if (narrowGroup != null) {
            narrowGroup.setVisibility(this.mode == Mode.SMALL ? VISIBLE : GONE);
        }
        if (wideGroup != null) {
            wideGroup.setVisibility(this.mode == Mode.BIG ? VISIBLE : GONE);
        }

        String title = content.getMainTitle();
        // Only the active mode's views are filled. The hidden group keeps whatever text it
        // received in an earlier bind.
        if (this.mode == Mode.SMALL) {
            if (titleNarrowView != null) {
                titleNarrowView.setText(title);
            }

            if (descNarrowView != null && detail != null) {
                String desc = detail.getNarrowTitle();
                descNarrowView.setText(desc);
                descNarrowView.setTextColor(ColorParser.parse(detail.getSubTitleFontColor(), DESC_COLOR_FALLBACK));
                // An empty or null narrow subtitle hides the view rather than leaving a blank
                // line.
                descNarrowView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
            }
        } else {
            if (titleWideView != null) {
                titleWideView.setText(title);
            }

            if (descWideView != null && detail != null) {
                String desc = detail.getWideTitle();
                descWideView.setText(desc);
                // Styling is applied only when there is text. A hidden subtitle keeps its previous
                // color.
                if (TextUtils.isEmpty(desc)) {
                    descWideView.setVisibility(GONE);
                } else {
                    applyWideTagStyle(descWideView, detail.getSubTitleFontColor());
                    descWideView.setVisibility(VISIBLE);
                }
            }
        }

        // Type 0 loads static background images, type 3 binds coupons, and any other type is bound
        // as products.
        if (currentType == 0) {
            bindPure(detail);
        } else if (currentType == 3) {
            bindCoupon(content, detail, mode);
        } else {
            bindGood(content, detail);
        }
    }

    /**
     * 设置宽卡副标题的字色(跟随接口 subTitleFontColor,解析失败时用默认色),并清除背景。
     */
    private void applyWideTagStyle(TextView view, String subTitleFontColor) {
        // Clearing the background removes whatever background the layout gave the wide subtitle,
        // leaving only the colored text.
        int color = ColorParser.parse(subTitleFontColor, DESC_COLOR_FALLBACK);
        view.setTextColor(color);
        view.setBackground(null);
    }

    /**
     * Only one branch runs per call, and each sets its flag before inflating directly into this
     * view. commonFind is called only for the pure-image and product layouts, so only those fill
     * the shared group, title and subtitle references.
     */
    private void ensureInflated(int type) {
        if (!inflatedPure && type == 0) {
            inflatedPure = true;
            root = LayoutInflater.from(getContext())
                    .inflate(R.layout.mine_page_hemax_member_pure_image_privilege, this, true);
            commonFind();

            narrowImageView = root.findViewById(R.id.iv_narrow_card_item_bg);
            wideImageView = root.findViewById(R.id.iv_wide_card_item_bg);
        } else if (!inflatedCoupon && type == 3) {
            inflatedCoupon = true;
            root = LayoutInflater.from(getContext())
                    .inflate(R.layout.mine_page_hemax_member_coupon_right, this, true);

            couponNarrowBg = root.findViewById(R.id.iv_narrow_card_item_bg);
            couponWideBg = root.findViewById(R.id.iv_wide_card_item_bg);
            couponView1 = root.findViewById(R.id.hmcv_card_coupon_1);
            couponView2 = root.findViewById(R.id.hmcv_card_coupon_2);
        } else if (!inflatedGood && type == 2) {
            inflatedGood = true;
            root = LayoutInflater.from(getContext())
                    .inflate(R.layout.mine_page_hemax_member_exclusive_price, this, true);
            commonFind();

            goodNarrowBg = root.findViewById(R.id.iv_narrow_card_item_bg);
            goodWideBg = root.findViewById(R.id.iv_wide_card_item_bg);

            goodIv1 = root.findViewById(R.id.iv_card_item_good_img1);
            goodIv2 = root.findViewById(R.id.iv_card_item_good_img2);
            originalTv1 = root.findViewById(R.id.tv_card_item_original_price_1);
            originalTv2 = root.findViewById(R.id.tv_card_item_original_price_2);
            exclusiveTv1 = root.findViewById(R.id.tv_card_item_exclusive_price_1);
            exclusiveTv2 = root.findViewById(R.id.tv_card_item_exclusive_price_2);
            goodIv1Narrow = root.findViewById(R.id.iv_card_item_good_img1_narrow);
            exclusiveTv1Narrow = root.findViewById(R.id.tv_card_item_exclusive_price_1_narrow);

            // 加载 HMPrice-Bd 价格字体
            try {
                // Loads the price font from the app's assets. Any failure, such as a missing file,
                // is swallowed, and the price views keep the typeface set by the layout.
                Typeface priceTypeface = Typeface.createFromAsset(
                        AppContextHolder.getContext().getAssets(), "HMPrice-Bd.ttf");
                exclusiveTv1.setTypeface(priceTypeface);
                exclusiveTv2.setTypeface(priceTypeface);
                exclusiveTv1Narrow.setTypeface(priceTypeface);
            } catch (Throwable ignored) {
            }

            // 原价加删除线
            originalTv1.setPaintFlags(originalTv1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalTv2.setPaintFlags(originalTv2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Searches this view's whole subtree, so it must run after inflation. Any id absent from the
     * current layout leaves its field null, and later code null-checks these fields.
     */
    private void commonFind() {
        narrowGroup = findViewById(R.id.narrow_card_group);
        wideGroup = findViewById(R.id.wide_card_group);
        titleNarrowView = findViewById(R.id.tv_card_item_title_narrow);
        descNarrowView = findViewById(R.id.tv_card_item_desc_narrow);
        titleWideView = findViewById(R.id.tv_card_item_title_wide);
        descWideView = findViewById(R.id.tv_card_item_desc_wide);
    }

    /**
     * The narrow image is requested at cardMinWidth and the wide one at cardMaxWidth. The widths
     * therefore need to be set before bind to get the intended decode size.
     */
    private void bindPure(@Nullable KMineHemaXDetailRightEntity detail) {
        if (detail == null) {
            return;
        }
        loadImage(narrowImageView, detail.getNarrowStyleImageUrl(), cardMinWidth);
        loadImage(wideImageView, detail.getWideStyleImageUrl(), cardMaxWidth);
    }

    /**
     * Both backgrounds are set regardless of mode. The first coupon view is shown only in BIG
     * mode, and only when both coupon views were found.
     */
    private void bindCoupon(KMineHemaXContentCellsEntity content, @Nullable KMineHemaXDetailRightEntity detail, Mode mode) {
        if (detail == null) {
            return;
        }
        if (couponNarrowBg != null) {
            couponNarrowBg.setImageUrl(detail.getNarrowStyleImageUrl());
        }
        if (couponWideBg != null) {
            couponWideBg.setImageUrl(detail.getWideStyleImageUrl());
        }
        if (couponView1 != null && couponView2 != null) {
            couponView1.setVisibility(mode == Mode.BIG ? VISIBLE : GONE);
        }
    }

    /**
     * Both backgrounds are reloaded on every bind. Pictures and prices are rebuilt only when at
     * least two goods exist; with fewer, those views keep the content from the previous cell.
     */
    private void bindGood(KMineHemaXContentCellsEntity content, @Nullable KMineHemaXDetailRightEntity detail) {
        if (detail == null) {
            return;
        }

        if (goodWideBg != null) {
            goodWideBg.setImageUrl(detail.getWideStyleImageUrl());
        }
        if (goodNarrowBg != null) {
            goodNarrowBg.setImageUrl(detail.getNarrowStyleImageUrl());
        }

        // Only the first two entries are used, and any further goods are ignored.
        List<KMineHemaXContentGoodEntity> goods = detail.getGoodList();
        if (CollectionUtils.size(goods) >= 2) {
            KMineHemaXContentGoodEntity good1 = goods.get(0);
            KMineHemaXContentGoodEntity good2 = goods.get(1);

            if (goodIv1 != null) {
                goodIv1.setImageUrl(good1.getItemPic());
            }
            if (goodIv2 != null) {
                goodIv2.setImageUrl(good2.getItemPic());
            }
            // The narrow layout shows only the first product, reusing good1's picture and price.
            if (goodIv1Narrow != null) {
                goodIv1Narrow.setImageUrl(good1.getItemPic());
            }

            // The colors are parsed once and shared by both price strings.
            int priceColor = ColorParser.parse(detail.getPriceTextColor(), priceColorFallback);
            int subPriceColor = ColorParser.parse(detail.getSubPriceTextColor(), subPriceColorFallback);

            // 统一使用组合价格:专享价 [原价]
            // 原价单独行隐藏
            if (originalTv1 != null) {
                originalTv1.setVisibility(GONE);
            }
            if (originalTv2 != null) {
                originalTv2.setVisibility(GONE);
            }

            Spanned fixedPrice1 = PriceFormatter.format(good1.getFormattedFixPrice());
            String rawOrigin1 = good1.getFormattedOriginPrice();
            // An empty original price becomes null, which makes buildCombinedPriceText show the
            // exclusive price alone in the main color.
            Spanned originPrice1 = TextUtils.isEmpty(rawOrigin1)
                    ? null : PriceFormatter.format(rawOrigin1);
            buildCombinedPriceText(exclusiveTv1, fixedPrice1, originPrice1, priceColor, subPriceColor);
            buildCombinedPriceText(exclusiveTv1Narrow, fixedPrice1, originPrice1, priceColor, subPriceColor);

            Spanned fixedPrice2 = PriceFormatter.format(good2.getFormattedFixPrice());
            String rawOrigin2 = good2.getFormattedOriginPrice();
            Spanned originPrice2 = TextUtils.isEmpty(rawOrigin2)
                    ? null : PriceFormatter.format(rawOrigin2);
            buildCombinedPriceText(exclusiveTv2, fixedPrice2, originPrice2, priceColor, subPriceColor);

            // 在 OnPreDraw 中测量价格宽度,缩小两价字号直到单行能装下为止
            adjustUnifiedPriceSize(exclusiveTv1, exclusiveTv2);
        }
    }

    /**
     * Builds "fixed original" as one spanned line. It returns early when the view is null or the
     * fixed price is empty, leaving the previous text in place. Example: fixed "¥9.9" and origin
     * "¥19.9" give "¥9.9 ¥19.9", with the main color on 0..4, the space at 4, and the
     * original-price spans on 5..10.
     */
    private void buildCombinedPriceText(TextView priceView, CharSequence fixedPrice,
                                        @Nullable CharSequence originPrice,
                                        int mainColor, int subColor) {
        if (priceView == null || TextUtils.isEmpty(fixedPrice)) {
            return;
        }
        // This path sets the view's text color as a whole. The combined path below colors only
        // through spans, so there the view's own color applies only to the separating space.
        if (TextUtils.isEmpty(originPrice)) {
            priceView.setText(fixedPrice);
            priceView.setTextColor(mainColor);
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(fixedPrice);
        ssb.append(" ");
        int originStart = ssb.length();
        ssb.append(originPrice);
        int fixedEnd = fixedPrice.length();
        int originEnd = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(mainColor), 0, fixedEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(subColor), originStart, originEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The factor is relative to the view's current size. At the 14sp maximum the original
        // price draws at 10sp, and it shrinks along with the fitted size.
        ssb.setSpan(new RelativeSizeSpan(0.714285714f), originStart, originEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StrikethroughSpan(), originStart, originEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(ssb);
    }

    /**
     * 把两个价格 TextView 缩小到能够单行装下的字号。
     * 在绘制前取得控件宽度,用 {@link Layout#getDesiredWidth} 测量文本宽度,
     * 超出可见宽度时,从 PRICE_FONT_MAX_SP 按 0.5sp 逐步缩到 PRICE_FONT_MIN_SP。
     */
    private void adjustUnifiedPriceSize(TextView tv1, TextView tv2) {
        // With tv1 null, no reset or fitting happens and tv2 keeps its current size.
        if (tv1 == null) {
            return;
        }
        // 每次 bind 都重置回 MAX,再跟随当前数据重测
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, PRICE_FONT_MAX_SP);
        // tv2 is optional. When it is present it is reset to the maximum here and fitted on its
        // own below.
        if (tv2 != null) {
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, PRICE_FONT_MAX_SP);
        }
        // 新建 listener 前移除待执行的旧 listener,避免重复适配
        if (pricePreDrawListener != null && tv1.getViewTreeObserver().isAlive()) {
            tv1.getViewTreeObserver().removeOnPreDrawListener(pricePreDrawListener);
        }
        // A one-shot listener that unregisters itself before measuring, so it runs on a single
        // pre-draw pass. It returns true when both prices fit at the maximum. It returns false to
        // cancel that frame after shrinking, and the next pass then draws with the new sizes
        // without this listener.
        pricePreDrawListener = () -> {
            if (tv1.getViewTreeObserver().isAlive()) {
                tv1.getViewTreeObserver().removeOnPreDrawListener(pricePreDrawListener);
            }
            pricePreDrawListener = null;

            int w1 = tv1.getWidth();
            int w2 = tv2 != null ? tv2.getWidth() : 0;

            new StringBuilder().append("adjust: w1=").append(w1).append(" w2=").append(w2)
                    .append(" tv1.text=[").append(tv1.getText()).append("]")
                    .append(tv2 != null ? " tv2.text=[" + tv2.getText() + "]" : "").toString();
            // A zero width means tv1 has not been laid out yet. The frame draws at the maximum
            // size and no retry happens, because the listener has already been removed.
            if (w1 <= 0) {
                return true;
            }
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float size1 = findFittingSize(tv1, w1, dm);
            // Each view is fitted to its own width, so the two prices can end up at different
            // sizes.
            float size2 = (tv2 != null && w2 > 0) ? findFittingSize(tv2, w2, dm) : PRICE_FONT_MAX_SP;
            // 字号低于 MAX 即需要适配 → 返回 false 取消本帧绘制
            boolean needRelayout = false;
            if (size1 < PRICE_FONT_MAX_SP) {
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, size1);
                needRelayout = true;
            }
            if (tv2 != null && size2 < PRICE_FONT_MAX_SP) {
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size2);
                needRelayout = true;
            }
            return !needRelayout;
        };
        tv1.getViewTreeObserver().addOnPreDrawListener(pricePreDrawListener);
    }

    /**
     * Tries sizes from 14sp down to 10sp in 0.5sp steps, which gives nine candidates, and returns
     * the first at which the text's desired width is at most availWidth. If none fits, it returns
     * 10sp and the text may still overflow. Measuring uses a copy of the view's paint so the
     * view's own paint is not changed.
     */
    private float findFittingSize(TextView tv, int availWidth, DisplayMetrics dm) {
        if (tv == null || TextUtils.isEmpty(tv.getText())) {
            return PRICE_FONT_MAX_SP;
        }
        CharSequence text = tv.getText();
        TextPaint paint = new TextPaint(tv.getPaint());
        for (float sp = PRICE_FONT_MAX_SP; sp >= PRICE_FONT_MIN_SP; sp -= 0.5f) {
            paint.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, sp, dm));
            if (Layout.getDesiredWidth(text, paint) <= availWidth) {
                return sp;
            }
        }
        return PRICE_FONT_MIN_SP;
    }

    /**
     * A missing detail gives 0 (pure image). At least two goods give 2 (products). Anything else
     * also gives 0.
     */
    private int viewTypeOf(KMineHemaXContentCellsEntity content) {
        KMineHemaXDetailRightEntity detail = content.getDetailRightEntity();
        if (detail == null) {
            return 0;
        }
        if (CollectionUtils.size(detail.getGoodList()) >= 2) {
            return 2;
        }
        return 0;
    }

    /**
     * A null view is ignored. Otherwise the URL is handed to ImageLoader2 with the target width
     * and 0 as the next argument.
     */
    private void loadImage(HMTUrlImageView view, String url, int targetWidth) {
        if (view == null) {

            return;
        }
        ImageLoader2.load(url, targetWidth, 0, view);
    }

    /**
     * Sends the exposure event each time the view is attached while the switch is on, so a view
     * that is detached and attached again reports again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ExposureSwitch.isEnabled()) {
            SpmTracker.create()
                    .setPageName("Page_ComponentUsage")
                    .setControlId("component_expose")
                    .setSpmSite("a211289.component_usage")
                    .setSpm("mine.expose")
                    .putParam("module", "mine")
                    .putParam("component", "DualModeCardView")
                    .putParam("type", "View")
                    .sendEvent("19999");
        }
    }


    /**
     * Presentation chosen per bind. SMALL selects the narrow group and texts, and BIG selects the
     * wide ones.
     */
    public enum Mode {
        SMALL,
        BIG
    }
}
