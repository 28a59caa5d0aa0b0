/*
 * Inflates a mini cart docker bar and keeps it in step with cart JSON. updateData reads the
 * quantity, pay, submit, ext and tips fields, then switches the bar between a full-screen-width
 * expanded state and a 108dp collapsed button. It also picks the docker image and fills either the
 * pay-detail view or the older price, promotion and extra-fee views, depending on the new-UI flag.
 * Clicks on the next button and the docker body go to two optional listeners, gated by mComplete,
 * which updateNextTextView works out. Every method first checks the static $ipChange and, when it
 * is set, hands its arguments to ipc$dispatch and returns without running its own body.
 */
package com.garroto.hippo.cart2.mini;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.alicart.data.model.CartGlobal;
import com.garroto.hippo.cart2.view.HMSubmitPayDetailView;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.price.HMPriceTextView;

import hema.location.CartActionParams;
import hema.location.CartCalculator;
import hema.location.CartDataUtils;
import hema.location.ClickListenerWrapper;
import hema.location.DensityUtils;

/**
 * Holds the view state between updates: the quantity, the expanded flag, the image sources and the
 * next text. Setters only store values, which are applied on the next updateData or
 * updateNextTextView.
 */
public class CartDockerLayout extends FrameLayout {
    /**
     * Static, so one hook value is shared by every instance; while it is non-null, each guarded
     * method body below is skipped.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Next/submit button; its text, background and enabled state are set only in
     * updateNextTextView.
     */
    private TextView mNextView;
    /**
     * The "submit" object from the last updateData, possibly null; updateNextTextView reads its
     * status and title from here.
     */
    private JSONObject mSubmitObject;
    /**
     * Starts true so clicks are forwarded before any data arrives; updateNextTextView recomputes
     * it on each call.
     */
    private boolean mComplete = true;
    /**
     * Set by setEnableNewUi; when true, updateData gives the pay object to mPayDetailView and
     * skips the older views.
     */
    private boolean mNeedNewUi;
    /**
     * True after expandFloatDocker and false after collapseFloatDocker; it tracks the drawn width,
     * not the expend flag.
     */
    public boolean mFloatDockerShow;

    /**
     * Plain super calls kept under their own names so ipc$super can reach the FrameLayout versions
     * past the overrides below.
     */
    private void super$onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void super$onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Dispatches super calls requested by a hot patch.
     */
    public static Object ipc$super(CartDockerLayout layout, String methodName, Object... args)
            throws InstantReloadException {
        // Routes on the name's hash code: one of the two known hashes calls the detached super
        // method, the other calls the attached one, and any other name throws
        // InstantReloadException.
        int hashCode = methodName.hashCode();
        if (hashCode != 949399698) {
            if (hashCode != 1626033557) {
                throw new InstantReloadException(String.format(
                        "String switch could not find '%s' with hashcode %s in %s",
                        methodName, Integer.valueOf(methodName.hashCode()),
                        "com/wudaokou/hippo/cart2/mini/CartDockerLayout"));
            }
            layout.super$onAttachedToWindow();
            return null;
        }
        layout.super$onDetachedFromWindow();
        return null;
    }

    /**
     * Callbacks from the docker to its host; every call site checks that mOnDockerListener is
     * non-null first.
     */
    public interface OnDockerListener {
        void onDockerExpendChanged(View docker, boolean expend);

        void onNextClick(View view);

        void onNextTextChanged(String nextText, boolean complete);

        void onTopicGuideChanged(JSONObject jsonObject);

        void onExpendToggled(boolean toggle);

        void onDockerImgUpdated();

        void onExtDataUpdated(JSONObject ext);
    }

    /**
     * Second, optional listener for item clicks and the discount-detail action.
     */
    public interface ViewItemListener {
        void onViewItemClick(View view);

        void onViewItemAction();
    }

    /**
     * Price area used by the new UI; setEnableNewUi shows it or the original price layout, never
     * both.
     */
    private HMSubmitPayDetailView mPayDetailView;

    private OnDockerListener mOnDockerListener;
    private ViewItemListener mViewItemListener;

    private Context mContext;

    /**
     * Root of the inflated bar: expand/collapse changes its width, and clicking it toggles the
     * docker.
     */
    private View dockerLayout;
    private HMPriceTextView priceText;
    private TextView promotionText, quantityText, promotionDetailText;
    private View promotionTextParent;
    private LinearLayout centerLayout;
    private View mDockerImgParentView;
    private TUrlImageView promotionDetailArrowIcon;
    /**
     * Kept across updates and replaced only by non-empty values, so an empty submit title leaves
     * the last text.
     */
    private String mNextText;
    /**
     * Tips JSON from the last updateData; updateNextTextView reads its "complete" and "text" keys.
     */
    private JSONObject mTipsJson;
    /**
     * setDockerImgUrl overwrites these only with non-empty values, so passing an empty string
     * keeps the previous URL.
     */
    private String dockerImgUrl, dockerEmptyImgUrl;
    /**
     * When false, updateDockerImgView ignores the URLs and drawable ids and always loads the
     * default image.
     */
    private boolean enableDockerImg;
    public TextView mMiniExtraFee, mMiniExtraFeeDiscount;
    private TextView mBottomTipsView;
    private TextView mBottomSubTipsView;
    private TUrlImageView mBottomTipsIcon;
    private View mBottomTipsParentView;
    private TUrlImageView mDockerImgView;
    private View mMiniOriginParentView;//原来购物车金额布局
    public View mMiniExtraFeeParent;

    /**
     * 购物车内商品数量
     */
    private long mCartQuantity;
    /**
     * 屏幕宽
     */
    private int screenWidth;
    /**
     * 悬浮购物车是否展开
     */
    private boolean expend;
    /**
     * Drawable ids for the filled and empty docker; 0 means none set, so the image lookup falls
     * through to the next choice.
     */
    private int dockerDrawableId;
    private int dockerEmptyDrawableId;

    public CartDockerLayout(Context context) {
        super(context);
        init(context);
    }

    public CartDockerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CartDockerLayout(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CartDockerLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflation attaches the layout to this view, and all later lookups search under dockerLayout.
     * setListener runs last because it dereferences mNextView, dockerLayout and mPayDetailView.
     */
    private void init(Context context) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("609fd211", new Object[]{this, context});
            return;
        }
        mContext = context;
        // Read once at construction; every later expandFloatDocker uses this cached width.
        screenWidth = DensityUtils.getScreenWidth();
        LayoutInflater.from(context).inflate(R.layout.cart2_mini_docker_layout, this, true);
        dockerLayout = findViewById(R.id.hm_cart2_mini_float_docker);

        priceText =
                (HMPriceTextView) dockerLayout.findViewById(R.id.cart2_mini_docker_price_text);
        promotionText = (TextView) dockerLayout.findViewById(R.id.cart2_mini_docker_promotion_text);
        promotionTextParent = dockerLayout.findViewById(R.id.cart2_mini_docker_promotion_parent);
        promotionDetailText =
                (TextView) dockerLayout.findViewById(R.id.cart2_mini_docker_promotion_detail);
        promotionDetailArrowIcon = dockerLayout.findViewById(
                R.id.cart2_mini_docker_promotion_detail_arrow_icon);
        quantityText =
                (TextView) dockerLayout.findViewById(R.id.cart2_mini_docker_quantity_text);

        centerLayout = dockerLayout.findViewById(R.id.cart2_mini_docker_center);
        mNextView = dockerLayout.findViewById(R.id.docker_next_text);
        mDockerImgParentView = dockerLayout.findViewById(R.id.cart2_mini_docker_img_parent);
        mDockerImgView = dockerLayout.findViewById(R.id.cart2_mini_docker_img);

        mBottomTipsParentView = dockerLayout.findViewById(R.id.cart2_mini_docker_bottom_tips_llt);
        mBottomTipsIcon = dockerLayout.findViewById(R.id.cart2_mini_docker_bottom_tips_icon);
        mBottomTipsView = dockerLayout.findViewById(R.id.cart2_mini_docker_bottom_tips);
        mBottomSubTipsView = dockerLayout.findViewById(R.id.cart2_mini_docker_sub_tips);
        mMiniExtraFeeParent = dockerLayout.findViewById(R.id.cart2_mini_tv_extra_show_fee_parent);
        mMiniExtraFee = dockerLayout.findViewById(R.id.cart2_mini_tv_extra_show_fee);
        mMiniExtraFeeDiscount =
                dockerLayout.findViewById(R.id.cart2_mini_tv_extra_show_fee_discount);
        mMiniOriginParentView = dockerLayout.findViewById(R.id.cart2_mini_origin_price_parent);

        mPayDetailView = dockerLayout.findViewById(
                R.id.cart2_mini_new_price_parent);
        setListener();
    }

    /**
     * Wires the three click paths. The next button and the docker body are wrapped in
     * ClickListenerWrapper with 200L; the discount-detail click is set directly.
     */
    private void setListener() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("3d745cbd", new Object[]{this});
            return;
        }

        mNextView.setOnClickListener(new ClickListenerWrapper(200L, new OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override public void onClick(View v) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }

                // Both listeners get the click only while mComplete is true, so a disabled submit
                // status silences the next button even if the view still receives a click.
                if (mOnDockerListener != null && mComplete) {
                    mOnDockerListener.onNextClick(v);
                }
                if (mViewItemListener != null && mComplete) {
                    mViewItemListener.onViewItemClick(v);
                }
            }
        }));

        dockerLayout.setOnClickListener(new ClickListenerWrapper(200L, new OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override public void onClick(View v) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }

                // Toggling is not gated by mComplete; only the item-click callback is.
                toggleDocker();
                if (mViewItemListener != null && mComplete) {
                    mViewItemListener.onViewItemClick(v);
                }
            }
        }));

        mPayDetailView.setDiscountDetailClick(new OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override public void onClick(View v) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }

                // Nothing happens without a ViewItemListener. With one, the icon is re-synced from
                // CartCalculator's discountViewShown, but only in new-UI mode.
                if (mViewItemListener != null) {
                    mViewItemListener.onViewItemAction();
                    //点击了查看详情，顺便把图标状态置为对应状态
                    if (mNeedNewUi) {
                        setDiscountDetailTipIconState(
                                CartCalculator.getInstance().discountViewShown);
                    }
                }
            }
        });
    }

    /**
     * Only calls super; it exists as an override so the $ipChange hook can replace it.
     */
    @Override public void onAttachedToWindow() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("60eb4d95", new Object[]{this});
            return;
        }

        super.onAttachedToWindow();
    }

    @Override public void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("3896b092", new Object[]{this});
            return;
        }

        super.onDetachedFromWindow();
    }

    /**
     * Expanding an empty cart is refused with a toast. Example: quantity 0 and collapsed shows the
     * toast and changes nothing, while quantity 0 and expanded is still allowed to collapse.
     */
    private void toggleDocker() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("288e611b", new Object[]{this});
            return;
        }

        if (mCartQuantity == 0 && !expend) {
            //购物车为空，不展开
            DialogToast.show("您还未加购商品");
            return;
        }
        if (mOnDockerListener != null) {
            // The host learns the new value before setExpend runs, so it sees the toggle before
            // onDockerExpendChanged.
            mOnDockerListener.onExpendToggled(!expend);
        }
        setExpend(!expend);
        //点击了悬浮购物车，顺便收起优惠明细弹层
        CartCalculator.getInstance().hideDiscountView();
    }

    /**
     * Returns the logical expanded flag, which can be false while the bar is still drawn wide.
     */
    public boolean getExpend() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("e1f32b1f", new Object[]{this});
        }

        return expend;
    }

    /**
     * Returns early when the value is unchanged, so the animation and callbacks fire only on a
     * real change.
     */
    public void setExpend(boolean expend) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("f2d85e8d", new Object[]{this, expend});
            return;
        }

        if (this.expend == expend) return;

        this.expend = expend;
        doExpendAnimation();
        if (mOnDockerListener != null) {
            mOnDockerListener.onDockerExpendChanged(dockerLayout, expend);
            // The next text is refreshed on collapse, but only when a docker listener is set,
            // since the refresh is nested inside that check.
            if (!expend) {
                updateNextTextView();
            }
        }
    }

    /**
     * 悬浮购物车展开动画
     */
    private void doExpendAnimation() {
        // Expanding always widens the bar. Collapsing shrinks it to the button only when the cart
        // is empty; with items, expend becomes false but the bar stays full width.
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("b6a0b282", new Object[]{this});
            return;
        }

        if (expend) {
            expandFloatDocker();
            return;
        }
        if (mCartQuantity != 0) return;
        collapseFloatDocker();
    }

    /**
     * 悬浮购物车按钮展开
     */
    public void expandFloatDocker() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("98823029", new Object[]{this});
            return;
        }

        // Width 0 with weight 1 lets the center part take whatever space is left in the
        // full-screen-width bar.
        mFloatDockerShow = true;
        centerLayout.setVisibility(VISIBLE);
        centerLayout.getLayoutParams().width = 0;
        ((LinearLayout.LayoutParams) centerLayout.getLayoutParams()).weight = 1;
        dockerLayout.getLayoutParams().width = screenWidth;
        setDockerImgParentView(true);
        // Layout params were changed in place, so a layout request is needed for the new widths to
        // apply.
        dockerLayout.requestLayout();
    }

    /**
     * 悬浮购物车按钮收起
     */
    public void collapseFloatDocker() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("6b8c2b6", new Object[]{this});
            return;
        }

        // Hides the center content and fixes the bar at 108dp, leaving just the image button.
        mFloatDockerShow = false;
        centerLayout.setVisibility(GONE);
        dockerLayout.getLayoutParams().width = DensityUtils.dp2px(108.0F);
        setDockerImgParentView(false);
        dockerLayout.requestLayout();
    }

    /**
     * 改变购物车按钮位置
     */
    private void setDockerImgParentView(boolean isFloat) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("9163189d", new Object[]{this, isFloat});
            return;
        }

        // Bails out unless the parent's params are LinearLayout params, because the cast below
        // needs that type.
        if (mDockerImgParentView == null
                || null == mDockerImgParentView.getLayoutParams()
                || !(mDockerImgParentView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mDockerImgParentView.getLayoutParams();
        // The image sits 5dp from the left edge in the wide bar and 17dp in the 108dp button.
        layoutParams.leftMargin = isFloat ? DensityUtils.dp2px(5.0F) : DensityUtils.dp2px(17.0F);
        mDockerImgParentView.setLayoutParams(layoutParams);
    }

    /**
     * 更新数据
     *
     * @param params params
     * @param global global
     * @param data   data
     */
    public void updateData(CartActionParams params, CartGlobal global, JSONObject data,
            JSONObject tipsJson) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("ebe24705",
                    new Object[]{this, params, global, data, tipsJson});
            return;
        }

        // Stores tips and the submit object before updateNextTextView reads them, then updates
        // quantity, listeners, width and image, and finally the price area.
        mTipsJson = tipsJson;
        dockerLayout.setVisibility(VISIBLE);
        // Null data is treated as empty, which gives quantity 0, no submit, ext or pay, and hides
        // every optional text.
        data = (data == null) ? new JSONObject() : data;
        mSubmitObject = data.getJSONObject("submit");
        JSONObject ext = data.getJSONObject("ext");
        JSONObject pay = data.getJSONObject("pay");
        // While pay.calculatorIng is true, the quantity is kept from the previous call. Example:
        // previous 3, new data quantity 0 while calculating leaves 3 shown.
        if (pay == null || !pay.getBooleanValue("calculatorIng")) {
            mCartQuantity = data.getLongValue("quantity");
        }
        quantityText.setText(String.valueOf(mCartQuantity));
        // The badge is hidden at zero rather than showing "0".
        quantityText.setVisibility(0 == mCartQuantity ? View.GONE : View.VISIBLE);
        updateNextTextView();
        if (mOnDockerListener != null) {
            // Called on every update, even when ext is null; the topic guide callback below needs
            // a non-empty topicGuideTitle.
            mOnDockerListener.onExtDataUpdated(ext);
            if (ext != null && !TextUtils.isEmpty(ext.getString("topicGuideTitle"))) {
                mOnDockerListener.onTopicGuideChanged(ext);
            }
        }

        // A non-empty cart gets the filled image and a full-width bar. An empty cart gets the
        // empty image, is collapsed, and has setExpend(false) reset the flag and notify the
        // listener if it was expanded.
        if (0 != mCartQuantity) {
            updateDockerImgView(false);
            expandFloatDocker();
        } else {
            updateDockerImgView(true);
            collapseFloatDocker();
            setExpend(false);
        }

        // The new-UI path returns here, so none of the older views, including the sub tips, are
        // touched.
        if (mNeedNewUi && null != mPayDetailView) {
            mPayDetailView.updateData(params, pay, false, true);
            return;
        }

        // Defaults used when pay is null; values read from pay may still be null, and
        // TextUtils.isEmpty treats null as empty.
        long price = 0;
        String totalDiscountTitle = "";
        //额外展示的费用
        String extraShowFee = "";
        String extraShowFeeText = "";
        String extraShowFeeDiscount = "";
        if (pay != null) {
            price = pay.getLongValue("price");
            totalDiscountTitle = pay.getString("totalDiscountTitle");
            extraShowFee = pay.getString("extraShowFee");
            extraShowFeeDiscount = pay.getString("extraShowFeeDiscount");
            extraShowFeeText = pay.getString("extraShowFeeText");
        }
        String tipsIcon = data.getString("tipsIcon");
        String tips = data.getString("tips");
        String subTips = data.getString("subTips");

        // The extra-fee row needs extraShowFeeText. The second text then shows the discount struck
        // through, or else the plain fee, or else is hidden.
        if (!TextUtils.isEmpty(extraShowFeeText)) {
            mMiniExtraFeeParent.setVisibility(View.VISIBLE);
            mMiniExtraFee.setText(extraShowFeeText);
            mMiniExtraFee.setVisibility(View.VISIBLE);
            //有打折价时以中划线展示打折价，否则展示费用
            if (!TextUtils.isEmpty(extraShowFeeDiscount)) {
                // setFlags replaces the whole flag set with strike-through alone, which is why
                // anti-aliasing is set again on the next line.
                mMiniExtraFeeDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                mMiniExtraFeeDiscount.getPaint().setAntiAlias(true);//抗锯齿
                mMiniExtraFeeDiscount.setText(extraShowFeeDiscount);
                mMiniExtraFeeDiscount.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(extraShowFee)) {
                // Clears only the strike bit and keeps the other flags; it is needed because the
                // same view may still be struck through from an earlier update.
                mMiniExtraFeeDiscount.getPaint()
                        .setFlags(mMiniExtraFeeDiscount.getPaint().getFlags()
                                & (~Paint.STRIKE_THRU_TEXT_FLAG));
                mMiniExtraFeeDiscount.setText(extraShowFee);
                mMiniExtraFeeDiscount.setVisibility(View.VISIBLE);
            } else {
                mMiniExtraFeeDiscount.setVisibility(View.GONE);
            }
        } else {
            mMiniExtraFeeParent.setVisibility(View.GONE);
        }

        priceText.setPrice(price);
        // Non-empty tips take precedence: the promotion row is hidden and the bottom tips row
        // shows instead.
        if (!TextUtils.isEmpty(tips)) {
            promotionTextParent.setVisibility(View.GONE);
            mBottomTipsParentView.setVisibility(View.VISIBLE);
            // Tips are parsed as HTML, so markup in the string is rendered rather than shown
            // literally.
            mBottomTipsView.setText(Html.fromHtml(tips));
            if (!TextUtils.isEmpty(tipsIcon)) {
                mBottomTipsIcon.setVisibility(View.VISIBLE);
                mBottomTipsIcon.setImageUrl(tipsIcon);
            } else {
                mBottomTipsIcon.setVisibility(View.GONE);
            }
        } else {
            mBottomTipsParentView.setVisibility(View.GONE);
            String discountDetail = CartDataUtils.getDiscountDetail(global);
            // The promotion row is shown when either the total-discount title or the discount
            // detail has text.
            if (TextUtils.isEmpty(totalDiscountTitle) && TextUtils.isEmpty(discountDetail)) {
                promotionTextParent.setVisibility(View.GONE);
            } else {
                promotionTextParent.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(totalDiscountTitle)) {
                promotionText.setVisibility(View.VISIBLE);
                promotionText.setText(totalDiscountTitle);
            } else {
                promotionText.setVisibility(View.GONE);
            }
            // mNeedNewUi can only be true here when mPayDetailView is null, since the new-UI path
            // returned earlier.
            if (!TextUtils.isEmpty(discountDetail) && mNeedNewUi) {
                promotionDetailText.setVisibility(View.VISIBLE);
                promotionDetailArrowIcon.setVisibility(View.VISIBLE);
                promotionDetailText.setText(discountDetail);
                setDiscountDetailTipIconState(
                        CartCalculator.getInstance().discountViewShown);
            } else {
                promotionDetailText.setVisibility(View.GONE);
                promotionDetailArrowIcon.setVisibility(View.GONE);
            }
        }

        // Sub tips are handled apart from tips and can show while the promotion row is showing.
        if (TextUtils.isEmpty(subTips)) {
            mBottomSubTipsView.setVisibility(View.GONE);
        } else {
            mBottomSubTipsView.setVisibility(View.VISIBLE);
            mBottomSubTipsView.setText(subTips);
        }
    }

    /**
     * set mminiorder new ui
     */
    public void setEnableNewUi(boolean needNewUi) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("444dbdbe", new Object[]{this, needNewUi});
            return;
        }

        // Only swaps visibility now; updateData reads the flag on its next call to choose the
        // path.
        mNeedNewUi = needNewUi;
        if (mNeedNewUi) {
            mPayDetailView.setVisibility(View.VISIBLE);
            mMiniOriginParentView.setVisibility(View.GONE);
        } else {
            mMiniOriginParentView.setVisibility(View.VISIBLE);
            mPayDetailView.setVisibility(View.GONE);
        }
    }

    /**
     * set mminiorder docker new ui detail tip new state
     */
    public void setDiscountDetailTipIconState(boolean show) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("37be907c", new Object[]{this, show});
            return;
        }

        // Forwards to the pay detail view when it exists; otherwise it does nothing.
        if (null != mPayDetailView) {
            mPayDetailView.setDiscountDetailTipIconState(show);
        }
    }

    public void setOnDockerListener(OnDockerListener dockerListener) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("bbde06ee", new Object[]{this, dockerListener});
            return;
        }

        mOnDockerListener = dockerListener;
    }

    /**
     * Returns the image view, not dockerLayout, even though the click handler is on dockerLayout.
     */
    public View getToggleView() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (View) change.ipc$dispatch("1c1cfbd8", new Object[]{this});
        }

        return mDockerImgView;
    }

    /**
     * Picks the image in this order: disabled uses the default; empty uses the empty URL, then the
     * empty drawable id, then the default; filled uses the URL, then the drawable id, then the
     * default. The listener is told after each choice.
     */
    private void updateDockerImgView(boolean empty) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("52f73e0e", new Object[]{this, empty});
            return;
        }

        if (!enableDockerImg) {
            // 使用默认图片
            mDockerImgView.setImageUrl("https://img.example/cart_docker_default.png");
        } else if (empty) {
            if (!TextUtils.isEmpty(dockerEmptyImgUrl)) {
                mDockerImgView.setImageUrl(dockerEmptyImgUrl);
            } else if (dockerEmptyDrawableId != 0) {
                mDockerImgView.setImageResource(dockerEmptyDrawableId);
            } else {
                mDockerImgView.setImageUrl("https://img.example/cart_docker_default.png");
            }
        } else {
            if (!TextUtils.isEmpty(dockerImgUrl)) {
                mDockerImgView.setImageUrl(dockerImgUrl);
            } else if (dockerDrawableId != 0) {
                mDockerImgView.setImageResource(dockerDrawableId);
            } else {
                mDockerImgView.setImageUrl("https://img.example/cart_docker_default.png");
            }
        }
        if (mOnDockerListener != null) {
            mOnDockerListener.onDockerImgUpdated();
        }
    }

    /**
     * Stores values only; they show on the next updateData. enableDockerImg is shared with
     * setDockerImgUrl, so the last caller decides it.
     */
    public void setDockerDrawableId(int dockerId, int emptyDockerId, boolean enableDockerImg) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a5335b12",
                    new Object[]{this, dockerId, emptyDockerId, enableDockerImg});
            return;
        }

        this.dockerDrawableId = dockerId;
        this.dockerEmptyDrawableId = emptyDockerId;
        this.enableDockerImg = enableDockerImg;
    }

    /**
     * Empty arguments keep the earlier URLs, but the enable flag is always overwritten.
     */
    public void setDockerImgUrl(String dockerImgUrl, String dockerEmptyImgUrl, boolean enableDockerImg) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("ddfffd6b", new Object[]{this, dockerImgUrl, dockerEmptyImgUrl, enableDockerImg});
            return;
        }

        if (!TextUtils.isEmpty(dockerImgUrl)) {
            this.dockerImgUrl = dockerImgUrl;
        }
        if (!TextUtils.isEmpty(dockerEmptyImgUrl)) {
            this.dockerEmptyImgUrl = dockerEmptyImgUrl;
        }
        this.enableDockerImg = enableDockerImg;
    }

    /**
     * Stored only; it appears on the next updateNextTextView unless a non-empty submit title
     * replaces it.
     */
    public void setNextViewText(String text) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("cca1e58", new Object[]{this, text});
            return;
        }

        mNextText = text;
    }

    /**
     * mComplete starts true, then takes the tips "complete" value, then is overridden by the
     * submit status. Example: tips complete false and submit status "enable" gives true. A missing
     * status also gives true, since only "disable" disables.
     */
    public void updateNextTextView() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("ae4ae675", new Object[]{this});
            return;
        }

        if (mNextView == null) return;
        mComplete = true;
        if (mTipsJson != null && mTipsJson.containsKey("complete")) {
            mComplete = mTipsJson.getBoolean("complete");
            String tipText = mTipsJson.getString("text");
            if (mOnDockerListener != null && !TextUtils.isEmpty(tipText)) {
                // The host gets the tips' own complete value before any submit status overrides
                // it.
                mOnDockerListener.onNextTextChanged(tipText, mComplete);
            }
        }

        if (mSubmitObject != null) {
            String status = mSubmitObject.getString("status");
            mComplete = !TextUtils.equals("disable", status);
            if (!TextUtils.isEmpty(mSubmitObject.getString("title"))) {
                mNextText = mSubmitObject.getString("title");
            }
        }
        if (mContext != null) {
            // The gray background marks the incomplete state; the text colour comes from one color
            // state list for both states.
            mNextView.setBackground(
                    mContext.getResources()
                            .getDrawable(mComplete
                                    ? R.drawable.cart2_mini_next_new_bg
                                    : R.drawable.cart2_mini_next_gray_bg));
            mNextView.setTextColor(
                    mContext.getResources().getColorStateList(R.color.cart2_submit_text));
        }

        // A disabled view gets no clicks, and the click handler also checks mComplete.
        mNextView.setEnabled(mComplete);

        // Empty text leaves whatever the button already shows.
        if (!TextUtils.isEmpty(mNextText)) {
            mNextView.setText(mNextText);
        }
    }

    /**
     * 改变提交悬浮按钮的背景
     */
    public void setBackground(boolean isNormal) {
        // Despite the name, it takes a boolean and styles dockerLayout, not this view; it chooses
        // the normal or the special background.
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("66a7e1fd", new Object[]{this, isNormal});
            return;
        }

        if (dockerLayout != null) {
            dockerLayout.setBackgroundResource(
                    isNormal
                            ? R.drawable.cart2_mini_docker_bg
                            : R.drawable.cart2_mini_docker_bg_spec);
        }
    }

    public void setOnViewItemClickListener(ViewItemListener viewItemListener) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("1023d01b", new Object[]{this, viewItemListener});
            return;
        }

        // Stored only; each click handler reads this field when it runs.
        mViewItemListener = viewItemListener;
    }
}
