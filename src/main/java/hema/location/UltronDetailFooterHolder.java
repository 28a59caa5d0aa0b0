/*
 * Drives the bottom action bar of an item detail page: up to two configurable action buttons, the
 * shop, customer-service and favorite entries, an ability tip, an optional bottom card, and a
 * combined multi-item add-to-cart bar. initView finds and sizes the views once. bindData then
 * fills them from a DetailFooterModule and DetailData and keeps the data in model, which later
 * click handlers and tracking methods read. The collected flag is shared by the standalone
 * favorite entry and by a left button of clickType 11, and the asynchronous collect-state query
 * overwrites it. The combined bar reaches the card-switching holder through the context on every
 * call, while outside callers drive it through updateMpuLayout, updateComboPrice and
 * updateSelectAllImage.
 */
package hema.location;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.base.fragment.search.BooleanCallback;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener2;
import com.garroto.hippo.detail.mtop.MtopDetail;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.adapter.CardSwitchingAdapter;
import com.garroto.hippo.detail.ultron.adapter.MpuCardBizData;
import com.garroto.hippo.detail.ultron.manager.FatigueManager;
import com.garroto.hippo.detail.ultron.utils.ArrivalRemindUtils;
import com.garroto.hippo.detail.ultron.utils.DrawableUtils;
import com.garroto.hippo.detail.ultron.utils.IconUtils;
import com.garroto.hippo.detail.ultron.utils.ModuleUtil;
import com.garroto.hippo.detail.ultron.utils.TrackUtils;
import com.garroto.hippo.detail.ultron.view.UltronNewUserView;
import com.garroto.hippo.detail.ultron.viewholder.module.ButtonBO;
import com.garroto.hippo.detail.ultron.viewholder.module.DetailFooterModule;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.detail.util.DetailTracker;
import com.garroto.hippo.detail.util.ScreenUtils;
import com.garroto.hippo.detailmodel.module.FloatWindowModule;
import com.garroto.hippo.detailmodel.module.TrackParamsDO;
import com.garroto.hippo.detailmodel.module.UltronNewUserModule;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.price.HMPriceTextView;
import com.garroto.hippo.uikit.price.PriceFormatter;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reminder state arrives from outside in two ways: a listener through setReminderListener, and the
 * chosen state through updateRemindState, which redraws the button labels.
 */
public class UltronDetailFooterHolder extends ModuleHolder<DetailFooterModule> implements TabProvider, ReminderCallbackHost{
    /**
     * The constructor is private, so instances come only through this method reference, and each
     * new instance registers itself with its context as soon as it is built.
     */
    public static final c FACTORY = UltronDetailFooterHolder::new;

    /**
     * Receives taps on buttons of clickType 4 or 5. It stays null until setReminderListener is
     * called, and until then such taps do nothing.
     */
    private ReminderListener reminderListener;
    /**
     * The last state stored by updateRemindState. handleButtonClick passes its negation to the
     * listener, so each tap asks for the opposite of what is currently shown.
     */
    private boolean remindSet;
    private boolean reachThreshold; // 阈值达成状态，用于埋点

    /**
     * Assigned first in bindData. The favorite-entry click dereferences it, and the combination
     * tracking methods return early while it is still null.
     */
    private DetailData model;
    private TextView addToCartView;
    private TextView addCartExtView;
    private RelativeLayout addCartLayout;
    private RelativeLayout remindLayout;
    private TextView remindMeView;
    private TextView remindExtView;
    /**
     * Made visible only for a left button of clickType 11, where it carries the favorite-state
     * icon loaded by updateAddToCartState.
     */
    private TUrlImageView leftIconImage;

    public LinearLayout collectionLayout;
    public HMIconFontTextView collectionIcon;
    public TextView collectionText;
    /**
     * This holder's view of the favorite state. Taps flip it before toggleCollect runs, and the
     * result of queryCollectState replaces it whenever that result arrives.
     */
    public boolean collected;
    /**
     * Kept from the last bind so that updateRemindState can restore the server-provided label
     * rather than the default string.
     */
    private ButtonBO leftButton;
    /**
     * Obtained from the context in the constructor, so it is the same instance the context hands
     * to any other caller.
     */
    private final CollectManager favoriteManager;

    private LinearLayout shopLayout;
    private TextView shopView;
    private TUrlImageView shopIcon;

    private LinearLayout secretaryLayout;
    private TextView secretaryView;
    private TUrlImageView serviceIcon;

    private TUrlImageView tipCloseIcon;
    private TextView abilityView;

    private LinearLayout footerLayout;
    /**
     * Holds at most one bottom card. bindBottomCard empties and hides it before it decides whether
     * a new card is needed.
     */
    private FrameLayout bottomCardContainer;

    /**
     * Inflated lazily from a view stub by showNewUserEntrance and then reused until onDestroy.
     */
    private UltronNewUserView newUserView;
    /**
     * Created inside the bottom card during a bind. Each rebind and onDestroy destroy it and set
     * it to null.
     */
    private UltronNewUserView newUserCardView;
    /**
     * Created in initView and bound to the context there, because bindSubscribeButton calls it
     * during every bind.
     */
    private DetailSubscribeController subscribeController;

    // ========== MPU 组合加购相关控件 ==========
    private View singleModeContainer;          // 单主商品模式容器
    private LinearLayout mpuContainer;         // MPU 模式容器
    private LinearLayout originalCartContainer; // 原加购按钮容器
    private TextView mpuAddCartView;             // 一键加购按钮
    private HMPriceTextView comboPriceView;       // 合计金额
    private TextView comboDiscountView;          // 节省文字
    private HMPriceTextView comboDiscountPriceView; // 节省金额
    private TUrlImageView selectAllImage;        // 全选图标
    private TextView selectAllText;              // 全选文字
    /**
     * Mirrors the select-all icon. Taps toggle it, and updateSelectAllImage sets it from outside.
     */
    private boolean selectAllChecked;            // 全选状态
    // 构造方法
    private UltronDetailFooterHolder(ViewEngine engine) {
        super(engine);
        // Registration happens in the constructor, so the context can hand this holder out before
        // initView has bound any view. This is why the combination-bar update methods null-check
        // their views.
        getUltronContext().registerHolder("native$bottonfooter", this);
        getUltronContext().setFooterHolder(this);
        favoriteManager = getUltronContext().getCollectManager();
    }
    // 返回布局Id
    @Override
    public int getLayoutId() {
        return R.layout.detail_ultron_footer_container;
    }

    /**
     * Runs once for each inflated view. It binds the child views, wires the favorite click and the
     * accessibility roles, and then applies either large-text sizing or pixel sizing. The two
     * sizing paths are exclusive because the large-text branch returns early.
     */
    @Override
    public void initView(View view) {
        //加购按钮的View绑定
        addCartLayout = (RelativeLayout) view.findViewById(R.id.ll_detail_add_cart);
        addToCartView = (TextView) view.findViewById(R.id.tv_detail_toolkit_add_to_cart);
        addCartExtView = (TextView) view.findViewById(R.id.tv_detail_add_cart_ext);
        leftIconImage = (TUrlImageView) view.findViewById(R.id.iv_left_icon);
        // The left button starts hidden and becomes visible only when bindLeftButton finds a
        // leftButton in the module.
        addCartLayout.setVisibility(View.GONE);

        //提醒按钮的View绑定
        remindLayout = (RelativeLayout) view.findViewById(R.id.rl_detail_remind);
        remindMeView = (TextView) view.findViewById(R.id.tv_detail_toolkit_remind_me);
        remindExtView = (TextView) view.findViewById(R.id.tv_detail_remind_ext);
        //店铺功能的View绑定
        shopLayout = (LinearLayout) view.findViewById(R.id.ll_detail_bottom_shop);
        shopView = (TextView) view.findViewById(R.id.tv_bottom_shop);
        shopIcon = (TUrlImageView) view.findViewById(R.id.iconfont_bottom_shop);

        //小秘书功能的View绑定
        secretaryLayout = (LinearLayout) view.findViewById(R.id.ll_detail_little_secretary);
        secretaryView = (TextView) view.findViewById(R.id.tv_secretary);
        serviceIcon = (TUrlImageView) view.findViewById(R.id.iv_service);

        //能力提示条的View绑定
        abilityView = (TextView) view.findViewById(R.id.detail_toolkit_item_ability);
        // The close icon gets its image once here. Whether it shows is left to
        // ModuleUtil.bindAbility on each bind.
        tipCloseIcon = (TUrlImageView) view.findViewById(R.id.iv_detail_tool_tip_close);
        tipCloseIcon.setImageUrl(
            "https://gw.alicdn.com/imgextra/i1/O1CN01wUQRHs1vMsHIkEj0k_!!6000000006159-2-tps-72-72.png");

        //收藏功能View绑定
        collectionLayout = (LinearLayout) view.findViewById(R.id.ll_detail_bottom_collection);
        collectionIcon = (HMIconFontTextView) view.findViewById(R.id.iconfont_bottom_collection);
        collectionText = (TextView) view.findViewById(R.id.tv_bottom_collection);

        //底栏绑定
        footerLayout = (LinearLayout) view.findViewById(R.id.ll_detail_footer);

        // The bottom card container is filled later by bindBottomCard.
        bottomCardContainer = (FrameLayout) view.findViewById(R.id.fl_bottom_card);

        // MPU 组合加购相关控件绑定
        bindMpuViews(view);

        subscribeController = new DetailSubscribeController();
        subscribeController.bind(getUltronContext(), this);

        IconUtils.setupIconFont(collectionIcon);

        // The tap flips collected first, passes the new value to toggleCollect and redraws at
        // once, so the entry changes before the collect request finishes. The handler reads model,
        // so it relies on bindData having run.
        collectionLayout.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collected = !collected;
                favoriteManager.toggleCollect(model, collected, collectionLayout, false);
                updateCollectionState(collected);
                // Click tracking carries the item and shop ids of the bound data along with a
                // fixed spm-url.
                Map<String, String> param = new HashMap<String, String>();
                param.put("itemid", String.valueOf(model.itemId));
                param.put("shopid", String.valueOf(model.shopId));
                param.put("spm-url", "a211289.8208021.shopping.collection");

                DetailTrackUtil.clickUT("shopping_collection", "Page_Detail", "a211289.8208021.shopping.collection", param);
            }
        }));

        // Reports these layouts to accessibility services with the Button class name, so screen
        // readers announce them as buttons rather than as plain containers.
        AccessibilityDelegateCompat buttonDelegate = new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                    AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        };
        ViewCompat.setAccessibilityDelegate(shopLayout, buttonDelegate);
        ViewCompat.setAccessibilityDelegate(collectionLayout, buttonDelegate);
        ViewCompat.setAccessibilityDelegate(secretaryLayout, buttonDelegate);
        ViewCompat.setAccessibilityDelegate(addCartLayout, buttonDelegate);
        ViewCompat.setAccessibilityDelegate(addCartLayout, buttonDelegate);
        ViewCompat.setAccessibilityDelegate(remindLayout, buttonDelegate);

        // In large-text mode only the three entry labels get a 14dp size and the three entries get
        // fixed widths. The return skips all the pixel sizing below.
        if (DeviceUtils2.isLargeTextMode()) {
            shopView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            collectionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            secretaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            ScreenUtils.setViewPxWidth(shopLayout, 103);
            ScreenUtils.setViewPxWidth(collectionLayout, 103);
            ScreenUtils.setViewPxWidth(secretaryLayout, 103);
            return;
        }

        // Reached only outside large-text mode. All values are the pixel units that the
        // ScreenUtils helpers take, which gives a fixed-height footer, smaller tip text and
        // equal-height action buttons.
        ScreenUtils.setViewPxHeight(footerLayout, 104);
        ScreenUtils.setPxTextSize(abilityView, 24);
        ScreenUtils.setViewPxHeight(abilityView, 48);
        ScreenUtils.setViewPxSize(tipCloseIcon, 36, 36);
        ScreenUtils.setPxMargin(tipCloseIcon, 0, 0, 24, 6);

        ScreenUtils.setPxTextSize(shopView, 22);
        ScreenUtils.setPxTextSize(collectionText, 22);
        ScreenUtils.setPxTextSize(secretaryView, 22);

        ScreenUtils.setViewPxSize(shopIcon, 48, 48);
        ScreenUtils.setViewPxSize(collectionIcon, 48, 48);
        ScreenUtils.setViewPxSize(serviceIcon, 48, 48);

        ScreenUtils.setViewPxHeight(addCartLayout, 80);
        ScreenUtils.setViewPxHeight(remindLayout, 80);

        ScreenUtils.setPxTextSize(addToCartView, 28);
        ScreenUtils.setPxTextSize(remindMeView, 28);
        ScreenUtils.setPxTextSize(addCartExtView, 20);

        // Both sizing paths give the shop, favorite and service entries the same width, so the
        // large-text branch repeats these three calls before it returns.
        ScreenUtils.setViewPxWidth(shopLayout, 103);
        ScreenUtils.setViewPxWidth(collectionLayout, 103);
        ScreenUtils.setViewPxWidth(secretaryLayout, 103);

    }
    //真正绑定并实现各个组件逻辑
    @Override
    public void bindData(final DetailFooterModule module, final DetailData cur) {
        // Order of the steps matters: leftButton and the left button's visibility are set before
        // the right button is bound, and bindBottomCard runs before the visibility checks at the
        // end.
        this.model = cur;
        bindLeftButton(module, cur);
        bindRightButton(module, cur);
        ModuleUtil.bindShop(module, shopLayout, shopIcon, shopView, getUltronContext());
        bindCustomerService(module, cur, secretaryLayout, serviceIcon, secretaryView, getRootView(), getUltronContext());
        ModuleUtil.bindAbility(module, abilityView, tipCloseIcon);

        // When the left button acts as the favorite toggle (clickType 11), the separate favorite
        // entry is hidden so that only one toggle is shown. Otherwise the entry appears only if
        // collectionInfo exists, starting from its ifCollection flag.
        if(null != module.leftButton && module.leftButton.clickType == 11){
            collectionLayout.setVisibility(View.GONE);
        }else{
            collectionLayout.setVisibility(cur.collectionInfo != null ? View.VISIBLE : View.GONE);
            if (cur.collectionInfo != null) {
                updateCollectionState(cur.collectionInfo.ifCollection);
            }
        }
        // The live query overrides the server flag. Its result goes to the left button or to the
        // entry by the same clickType 11 test, and the exposure tag is recorded afterwards. In
        // preview mode the query is skipped, and collected keeps its earlier value.
        if (!DebugUtils.isPreviewMode()) {
            favoriteManager.queryCollectState(cur, new CollectManager.FavoriteListener() {
                @Override
                public void onCollectChanged(boolean isCollected) {
                    collected = isCollected;
                    if(null != module.leftButton && module.leftButton.clickType == 11){
                        updateAddToCartState(isCollected);
                    }else if (cur.collectionInfo != null) {
                        updateCollectionState(isCollected);
                    }
                    DetailTrackUtil.setExposureTagWithId(null, "shopping_collection", "a211289.8208021.shopping.collection",
                        cur.itemId, cur.shopId);
                }
            });
        }

        // The bottom card is rebuilt on every bind, so stale cards from earlier data never stay.
        bindBottomCard(module, cur);

        // When the shop, service and favorite entries are all gone, 12dp of horizontal padding
        // keeps the action buttons away from the screen edges.
        if (shopLayout.getVisibility() == View.GONE && secretaryLayout.getVisibility() == View.GONE &&
                collectionLayout.getVisibility() == View.GONE) {
            footerLayout.setPadding(DensityUtils.dip2px(12.0F), 0, DensityUtils.dip2px(12.0F), 0);
        }
    }

    /**
     * Redraws the left button as a favorite toggle, with one icon and fixed label for the
     * favorited state and another pair otherwise. It is used both on first bind and after every
     * tap or query result.
     */
    private void updateAddToCartState(boolean isFavorite){
        if(isFavorite){
            ImageLoader.instance().load("https://gw.alicdn.com/imgextra/i3/O1CN01eCdAHa1VkzHM6sNdi_!!6000000002692-2-tps-34-33.png").into(leftIconImage);
            addToCartView.setText("\u5df2\u6536\u85cf");
        }else{
            ImageLoader.instance().load("https://gw.alicdn.com/imgextra/i2/O1CN01trWPRY22KlvfilT0H_!!6000000007102-2-tps-34-33.png").into(leftIconImage);
            addToCartView.setText("\u52a0\u5165\u6536\u85cf\u5939");
        }
    }

    /**
     * Redraws the standalone favorite entry: an orange filled icon-font glyph when favorited, a
     * black outline glyph otherwise, each with its own fixed label.
     */
    private void updateCollectionState(boolean collected) {
        if (collected) {
            collectionText.setText("\u5df2\u6536\u85cf");
            collectionIcon.setTextColor(Color.parseColor("#FF6200"));
            collectionIcon.setText(getActivity().getText(R.string.uik_icon_font_collect_fill_bold));
        } else {
            collectionText.setText("\u6536\u85cf");
            collectionIcon.setTextColor(Color.parseColor("#FF000000"));
            collectionIcon.setText(getActivity().getText(R.string.uik_icon_font_collect));
        }
    }

    /**
     * Releases both new-user views and nulls the fields, so a later call to the show, update or
     * hide methods finds nothing and does nothing instead of using a destroyed view.
     */
    @Override
    public void onDestroy() {
        if (newUserView != null) {
            newUserView.onDestroy();
            newUserView = null;
        }
        if (newUserCardView != null) {
            newUserCardView.onDestroy();
            newUserCardView = null;
        }
    }

    /**
     * Shows at most one card, picked in priority order: the value card from lifeServerInfo,
     * otherwise the upgrade card from firstBillUpgradeInfo, otherwise the card from
     * newNewHemaxInfo. Each is skipped when FatigueManager reports its key as fatigued for the
     * fatigueTime it carries.
     */
    private void bindBottomCard(DetailFooterModule module, DetailData cur) {
        // The previous card is destroyed before the container is cleared, so removing it from the
        // view tree never leaves a live view behind.
        if(null != newUserCardView){
            newUserCardView.onDestroy();
            newUserCardView = null;
        }
        bottomCardContainer.removeAllViews();
        bottomCardContainer.setVisibility(View.GONE);

        // Preview mode returns only after the clearing above, so a preview never shows a card from
        // an earlier bind.
        if (DebugUtils.isPreviewMode()){
            return;
        }

        // The module's hidden flag takes precedence. After that, the page must be isHemax or
        // report that it can show a float window.
        if (!ModuleUtil.isBottomCardHidden(module)) {
            if (!cur.isHemax && !cur.canShowFloatWindow()) {
                return;
            }
            // 底部浮层
            FloatWindowModule floatWindowModule = getUltronContext().getModule("floatingWindow", FloatWindowModule.class);
            // When lifeServerInfo is present it alone decides the card. A fatigued value card
            // leaves the container empty instead of falling back to the other two cards.
            if (null != floatWindowModule && null != floatWindowModule.lifeServerInfo) {
                if (FatigueManager.isFatigued("detail_valuecard", floatWindowModule.lifeServerInfo.getLongValue("fatigueTime"))){
                    return;
                }
                // createView may return null, and the container then stays hidden.
                View view = getUltronContext().getDxViewCreator().createView("detail_valuecard", floatWindowModule.lifeServerInfo);
                if (null != view) {
                    bottomCardContainer.addView(view);
                    bottomCardContainer.setVisibility(View.VISIBLE);
                    // The normal and the close tracking parameters are both attached to the card.
                    // The WeakReference lets the card view be garbage-collected even if the
                    // tracker keeps the reference.
                    TrackUtils.trackWithView(floatWindowModule.lifeServerInfo.getJSONObject("trackParams"), false, new WeakReference<View>(view));
                    TrackUtils.trackWithView(floatWindowModule.lifeServerInfo.getJSONObject("closeTrackParams"), false, new WeakReference<View>(view));
                }
            } else {
                // 底部浮窗
                if (null != floatWindowModule && null != floatWindowModule.firstBillUpgradeInfo) {
                    if (!FatigueManager.isFatigued("detail_newUser", floatWindowModule.firstBillUpgradeInfo.fatigueTime)) {
                        // Built in code for each bind, bound to the activity, given the bottom
                        // style and the page data. It passes false to updateData, as
                        // updateNewUserCardData does on later refreshes.
                        newUserCardView = new UltronNewUserView(getActivity());
                        newUserCardView.bindActivity(getActivity());
                        newUserCardView.setBottomStyle();
                        newUserCardView.setGlobalData(cur);
                        newUserCardView.updateData(floatWindowModule.firstBillUpgradeInfo, false);
                        bottomCardContainer.addView(newUserCardView);
                        bottomCardContainer.setVisibility(View.VISIBLE);

                        // trackParams is a typed object, so it is first converted to a JSON
                        // object, while closeTrackParams is passed as it is.
                        TrackParamsDO trackParams = floatWindowModule.firstBillUpgradeInfo.trackParams;
                        if(trackParams != null){
                            TrackUtils.trackWithView((JSONObject) JSON.toJSON(trackParams), false, new WeakReference<View>(newUserCardView));
                        }
                        TrackUtils.trackWithView(floatWindowModule.firstBillUpgradeInfo.closeTrackParams, false, new WeakReference<View>(newUserCardView));
                        // A separate exposure event records that the upgrade card was shown,
                        // together with the item and shop ids.
                        getUltronContext().getTrackHelper().newTracker()
                                .spmC("first")
                                .spmD("trade_new")
                                .addParam("itemid", cur.itemId)
                                .addParam("shopid", cur.shopId)
                                .exposure();
                    }
                } else if(null != floatWindowModule && null != floatWindowModule.newNewHemaxInfo){
                    // The last fallback uses the same fatigue check and the same dynamic-view path
                    // as the value card, under its own key.
                    if (!FatigueManager.isFatigued("detail_hemax", floatWindowModule.newNewHemaxInfo.getLongValue("fatigueTime"))) {
                        View view = getUltronContext().getDxViewCreator().createView("detail_hemax", floatWindowModule.newNewHemaxInfo);
                        if (null != view) {
                            bottomCardContainer.addView(view);
                            bottomCardContainer.setVisibility(View.VISIBLE);
                            TrackUtils.trackWithView(floatWindowModule.newNewHemaxInfo.getJSONObject("trackParams"), false, new WeakReference<View>(view));
                            TrackUtils.trackWithView(floatWindowModule.newNewHemaxInfo.getJSONObject("closeTrackParams"), false, new WeakReference<View>(view));
                        }
                    }

                }
            }
        }
    }

    /**
     * Configures the left button from module.leftButton, or hides it when that is absent. ${price}
     * placeholders are replaced in place on the module object. For example, content "${price} off"
     * becomes the formatted contentPrice followed by " off", and a later bind of the same module
     * finds no placeholder left.
     */
    private void bindLeftButton(final DetailFooterModule module, final DetailData cur) {
        leftButton = module.leftButton;
        if (module.leftButton == null) {
            addCartLayout.setVisibility(View.GONE);
        } else {
            addCartLayout.setVisibility(View.VISIBLE);
            addCartLayout.setEnabled(module.leftButton.enabled);
            // An empty content string leaves whatever text the view already has.
            if (!TextUtils.isEmpty(module.leftButton.content)) {
                if(module.leftButton.content.contains("${price}")){
                    module.leftButton.content = module.leftButton.content.replace("${price}", PriceFormatter.format(module.leftButton.contentPrice));
                }
                addToCartView.setText(module.leftButton.content);
            }
            // The tag is shown only for non-empty tagText. An empty tagText does not hide a tag
            // shown by an earlier bind.
            if (!TextUtils.isEmpty(module.leftButton.tagText)) {
                if(module.leftButton.tagText.contains("${price}")){
                    module.leftButton.tagText = module.leftButton.tagText.replace("${price}", PriceFormatter.format(module.leftButton.tagPrice));
                }
                addCartExtView.setText(module.leftButton.tagText);
                addCartExtView.setVisibility(View.VISIBLE);
            }
            // The last argument picks a background variant: 1 when a right button also exists, 0
            // when the left button stands alone. bindRightButton uses 2 for its side of a pair.
            if (!TextUtils.isEmpty(module.leftButton.backgroundColor)) {
                if (module.rightButton != null) {
                    addCartLayout.setBackground(DrawableUtils.createButtonBackground(ColorUtils.parseColor(module.leftButton.backgroundColor), 1));
                } else {
                    addCartLayout.setBackground(DrawableUtils.createButtonBackground(ColorUtils.parseColor(module.leftButton.backgroundColor), 0));
                }
            }
            if (!TextUtils.isEmpty(module.leftButton.contentTextColor)) {
                addToCartView.setTextColor(ColorUtils.parseColor(module.leftButton.contentTextColor));
            }
            // The handler reads module.leftButton when tapped, so it acts on the button data of
            // the module it was bound with.
            addCartLayout.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleButtonClick(module.leftButton, module, cur, addCartLayout);
                }
            }));
            // For clickType 11 the icon is shown and starts from collectionInfo.ifCollection, and
            // false is used when that is missing. The collect-state query in bindData corrects it
            // later.
            if(null != module.leftButton && module.leftButton.clickType == 11){
                leftIconImage.setVisibility(View.VISIBLE);
                boolean isFavorite = false;
                if( cur.collectionInfo != null && cur.collectionInfo.ifCollection){
                    isFavorite = true;
                }
                updateAddToCartState(isFavorite);
            }else{
                leftIconImage.setVisibility(View.GONE);
            }
            // Subscription and exposure run on every bind, not on taps.
            bindSubscribeButton(module.leftButton, module, cur);
            trackButtonExposure(module.leftButton, module, cur);
        }
    }

    /**
     * Mirrors bindLeftButton for module.rightButton, with the reminder views and background
     * variant 2 when paired with a left button, 0 when alone. Its placeholders are also replaced
     * in place on the module.
     */
    private void bindRightButton(final DetailFooterModule module, final DetailData cur) {
        if (module.rightButton == null) {
            remindLayout.setVisibility(View.GONE);
        } else {
            remindLayout.setVisibility(View.VISIBLE);
            remindLayout.setEnabled(module.rightButton.enabled);
            if (!TextUtils.isEmpty(module.rightButton.content)) {
                if(module.rightButton.content.contains("${price}")){
                    module.rightButton.content = module.rightButton.content.replace("${price}", PriceFormatter.format(module.rightButton.contentPrice));
                }
                remindMeView.setText(module.rightButton.content);
            }
            if (!TextUtils.isEmpty(module.rightButton.tagText)) {
                if(module.rightButton.tagText.contains("${price}")){
                    module.rightButton.tagText = module.rightButton.tagText.replace("${price}", PriceFormatter.format(module.rightButton.tagPrice));
                }
                remindExtView.setText(module.rightButton.tagText);
                remindExtView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(module.rightButton.backgroundColor)) {
                if (module.leftButton != null) {
                    remindLayout.setBackground(DrawableUtils.createButtonBackground(ColorUtils.parseColor(module.rightButton.backgroundColor), 2));
                } else {
                    remindLayout.setBackground(DrawableUtils.createButtonBackground(ColorUtils.parseColor(module.rightButton.backgroundColor), 0));
                }
            }
            if (!TextUtils.isEmpty(module.rightButton.contentTextColor)) {
                remindMeView.setTextColor(ColorUtils.parseColor(module.rightButton.contentTextColor));
            }
            remindLayout.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleButtonClick(module.rightButton, module, cur, remindLayout);
                }
            }));
            bindSubscribeButton(module.rightButton, module, cur);
            trackButtonExposure(module.rightButton, module, cur);
        }
    }

    /**
     * Skipped in preview mode. clickType 100 sends the combined add-to-cart exposure, and
     * clickType 1 or 2 sends the addcart exposure with the visible button labels. Any button that
     * has trackParams also sends them, whatever its type.
     */
    private void trackButtonExposure(ButtonBO btnBo, DetailFooterModule module, DetailData data) {
        if (!DebugUtils.isPreviewMode()) {
            if (btnBo.clickType == 100) {
                getUltronContext().getTrackHelper().exposeMpuAddCart(data.itemId, data.skuId, data.shopId);
            } else if (btnBo.clickType == 1 || btnBo.clickType == 2) {
                Map<String, String> param = new HashMap<String, String>();
                param.put("itemid", String.valueOf(data.itemId));
                param.put("shopid", String.valueOf(data.shopId));
                param.put("spm-url", "a211289.8208021.addcart.addcart");
                // btnName always comes from the left label and remandBtnName from the right label,
                // whichever button triggered the call, and each only while its layout is visible.
                if (addCartLayout != null && addCartLayout.getVisibility() == View.VISIBLE) {
                    param.put("btnName", addToCartView.getText().toString().trim());
                }
                if (remindLayout != null && remindLayout.getVisibility() == View.VISIBLE) {
                    param.put("remandBtnName", remindMeView.getText().toString().trim());
                }
                if (data.isFutureStock) {
                    param.put("isFutureStock", "true");
                }
                // trackArgs are added last, so page-level arguments overwrite any key set above,
                // itemid and shopid included.
                if (CollectionUtils.isNotEmpty(data.trackArgs)) {
                    param.putAll(data.trackArgs);
                }
                DetailTrackUtil.exposureEvent("addcart_addcart", param);
            }
            if (null != btnBo.trackParams) {
                TrackUtils.track(btnBo.trackParams, false);
            }
        }
    }

    /**
     * Dispatches on clickType, and exactly one branch runs. CPS reporting and trackParams tracking
     * then run after every type, including the favorite and reminder branches that need no login.
     */
    private void handleButtonClick(final ButtonBO buttonBO, DetailFooterModule module, final DetailData data, final View view) {
        // Same toggle as the favorite entry, flipping collected before the request, but it redraws
        // the left button instead of the entry.
        if (buttonBO.clickType == 11) {
            collected = !collected;
            favoriteManager.toggleCollect(data, collected, view, false);
            updateAddToCartState(collected);
            Map<String, String> param = new HashMap<>();
            param.put("itemid", String.valueOf(data.itemId));
            param.put("shopid", String.valueOf(data.shopId));
            param.put("spm-url", "a211289.8208021.shopping.collection");
            DetailTrackUtil.clickUT("shopping_collection", "Page_Detail", "a211289.8208021.shopping.collection", param);
        } else if (buttonBO.clickType == 100) {
            // Login-gated: the add to cart and its click tracking happen only inside onLogin, so a
            // cancelled login sends neither.
            HMLogin.requireLogin(new LoginListener2() {
                @Override
                public void onLogin() {
                    getUltronContext().addToCartWithFlags(data, view, 0, 0, true, true, false, null);
                    getUltronContext().getTrackHelper().clickMpuAddCart(data.itemId, data.skuId, data.shopId);
                }
            });
        } else if (buttonBO.clickType == 150) {
            // The same login gate, with a callback that hands the add-to-cart result to
            // ArrivalRemindUtils with its last flag set to true.
            HMLogin.requireLogin(new LoginListener2() {
                @Override
                public void onLogin() {
                    getUltronContext().addToCartWithFlags(data, view, 0, 0, true, false, true,
                            new BooleanCallback() {
                                @Override
                                public void onResult(boolean state) {
                                    ArrivalRemindUtils.handleAddCartResult(getUltronContext(), data, state, true);
                                }
                            });
                }
                });
        } else if (buttonBO.clickType == 4
                || buttonBO.clickType == 5) {
            // Passes the negated remindSet, so the listener learns the requested new state.
            // Nothing happens when no listener is set.
            if (reminderListener != null) {
                reminderListener.onReminderClick(!remindSet, module);
            }
        } else if (buttonBO.clickType == 3 && !data.buyByCart) {
            HMLogin.requireLogin(new LoginListener2() {
                @Override
                public void onLogin() {
                    NavBuilder.from(getActivity()).openString(buttonBO.jumpUrl);
                }
            });
        } else {
            HMLogin.requireLogin(new LoginListener2() {
                @Override
                public void onLogin() {
                    // Because && binds tighter than ||, this reads (presale and not yet started)
                    // or preorder. For example, a started presale that is not a preorder gives 0,
                    // and a preorder gives 1. clickType 2 then forces 1.
                    int preOrder = data.isPresale && !data.isPresaleStarted || data.isPreorder ? 1 : 0;
                    if (buttonBO.clickType == 2) {
                        preOrder = 1;
                    }

                    // Only clickType 1 passes the button's addCardNum, and every other type passes
                    // 0.
                    int addCardNum = 0;
                    if (buttonBO.clickType == 1) {
                        addCardNum = buttonBO.addCardNum;
                    }
                    getUltronContext().addToCart(data, view, preOrder, addCardNum, true,
                            new BooleanCallback() {
                                @Override
                                public void onResult(boolean state) {
                                    // Buttons that have their own trackParams skip the
                                    // arrival-reminder handling of the result.
                                    if (null == buttonBO.trackParams) {
                                        ArrivalRemindUtils.handleAddCartResult(getUltronContext(), data, state, false);
                                    }
                                }
                            });
                }
            });
        }
        // Reported after every click that gets here. The ttid is read from the context's detail
        // info and paired with the item's cpsParams.
        if (getUltronContext() != null && getUltronContext().getDetailInfo() != null) {
            String ttid = getUltronContext().getDetailInfo().ttid;
            MtopDetail.reportCpsTrack(ttid, data.cpsParams);
        }
        if (null != buttonBO.trackParams) {
            // Adds the two page-source values into the "agrs" object before the click is tracked.
            // This changes the button's JSON in place, so later taps overwrite the same keys.
            if (null != buttonBO.trackParams.getJSONObject("agrs")) {
                JSONObject agrs = buttonBO.trackParams.getJSONObject("agrs");
                agrs.put("spm-pre", DetailTracker.getSpmPreByActivity(getActivity()));
                agrs.put("spm-pre-pre", DetailTracker.getSpmPrePreByActivity(getActivity()));
            }
            TrackUtils.track(buttonBO.trackParams, true);
        }
    }

    /**
     * For clickType 4 or 5, subscribeController.onSubscribeClick is called while binding, not on a tap.
     * Preview mode skips it.
     */
    private void bindSubscribeButton(ButtonBO data, DetailFooterModule module, DetailData cur) {
        // Preview mode never triggers the subscription call.
        if (DebugUtils.isPreviewMode()){
            return;
        }
        if (data.clickType == 4 ||
                data.clickType == 5) {
            subscribeController.onSubscribeClick(module, cur);
        }
    }

    @Override
    public void setReminderListener(ReminderListener reminderListener) {
        this.reminderListener = reminderListener;
    }

    /**
     * Returns the whole left button layout rather than its text view.
     */
    public View getAddCartView() {
        return addCartLayout;
    }

    /**
     * Redraws the reminder labels for the given state. It returns without storing remindSet when
     * the module or data is missing, and for items that are invalid, off shelf, not remindable or
     * isHemax.
     */
    @Override
    public void updateRemindState(boolean set) {
        final DetailData cur = getDetailData();
        if (getModule() == null || cur == null) {
            return;
        }

        if (cur.isInvalid) {
            return;
        }
        if (cur.isOffShelf || !cur.canRemind) {
            return;
        }
        if (cur.isHemax) {
            return;
        }

        remindSet = set;
        // The left label is rewritten only while it is visible and stockNum is negative. When
        // unset, the server label in leftButton.content wins over the default string.
        if (addToCartView.getVisibility() == View.VISIBLE && getDetailData().stockNum < 0) {
            if (!set) {
                String text = AppContextHolder.getContext().getString(R.string.detail_toolkit_button_arrival_reminding);
                if (leftButton != null && !TextUtils.isEmpty(leftButton.content)) {
                    text = leftButton.content;
                }
                addToCartView.setText(text);
            } else {
                String text = AppContextHolder.getContext().getString(R.string.detail_toolkit_button_arrival_reminder_set_up);
                // The two leading spaces give the span something to replace: the span covers index
                // 0 only, so the check icon takes the first space and the second stays as a gap
                // before the text.
                Spannable spannable = new SpannableString("  " + text);
                ImageSpan span = new ImageSpan(AppContextHolder.getContext(), R.drawable.check_button, ImageSpan.ALIGN_BASELINE);
                spannable.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                addToCartView.setText(spannable);
            }
        }
        if (remindLayout.getVisibility() == View.VISIBLE) {
            if (!set) {
                // When unset, presale and coming-soon items get one default string and all other
                // items get another. The server label of the right button is not restored here.
                if (cur.isPresale || cur.isComingSoon) {
                    String text = AppContextHolder.getContext().getString(R.string.detail_toolkit_button_sell_remind);
                    remindMeView.setText(text);
                } else {
                    String text = AppContextHolder.getContext().getString(R.string.detail_toolkit_button_rob_remind);
                    remindMeView.setText(text);
                }
            } else {

                String text = AppContextHolder.getContext().getString(R.string.detail_toolkit_button_reminder_set_up);
                Spannable spannable = new SpannableString("  " + text);
                ImageSpan span = new ImageSpan(AppContextHolder.getContext(), R.drawable.check_button, ImageSpan.ALIGN_BASELINE);
                spannable.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                remindMeView.setText(spannable);
            }
        }
    }

    /**
     * Does nothing unless the context has a newUserEntrance module. The stub is inflated only on
     * the first call. ViewStub.inflate removes the stub from the hierarchy, so the null check on
     * newUserView prevents a second lookup that would find nothing.
     */
    public void showNewUserEntrance() {
        if (!getUltronContext().hasModule("newUserEntrance")) {
            return;
        }
        if (newUserView == null) {
            ViewStub stub = (ViewStub) getRootView().findViewById(R.id.detail_toolkit_newperson);
            newUserView = (UltronNewUserView) stub.inflate();
            ScreenUtils.setPxMargin(newUserView, 24, 0, 24, 18);
            newUserView.bindActivity(getActivity());
        }
        newUserView.showView();

        // Data is copied from the holder registered under this key. When no holder is found, the
        // view is still shown with whatever data it already had.
        NewUserHolder holder = (NewUserHolder) getUltronContext().findViewHolder("native$newuserentrance");
        if (null != holder) {
            newUserView.setGlobalData(holder.getGlobalData());
            newUserView.updateData(holder.getModule(), true);
        }
    }

    /**
     * Does nothing before showNewUserEntrance has inflated the view.
     */
    public void updateNewUserEntrance(final UltronNewUserModule newUserModule) {
        if (getUltronContext().hasModule("newUserEntrance")) {
            if (null != newUserView) {
                newUserView.updateData(newUserModule, true);
            }
        }
    }

    /**
     * Does nothing before showNewUserEntrance has inflated the view, and it only hides the view
     * without destroying it.
     */
    public void hideNewUserEntrance() {
        if (getUltronContext().hasModule("newUserEntrance")) {
            if (null != newUserView) {
                newUserView.hideView();
            }
        }
    }

    /**
     * False both before the view is inflated and while it is hidden.
     */
    public boolean isNewUserEntranceShowing() {
        return null != newUserView && newUserView.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing when the last bind built no upgrade card.
     */
    public void updateNewUserCardData(UltronNewUserModule newUserModule) {
        if (null != newUserCardView) {
            newUserCardView.updateData(newUserModule, false);
        }
    }

    /**
     * Hides the card view but leaves the container visible.
     */
    public void hideNewUserCard() {
        if (null != newUserCardView) {
            newUserCardView.hideView();
        }
    }

    /**
     * Shows the service entry unless coustomServiceBO is missing or has contentType 3. On a tap,
     * types 0 and 1 open content as a navigation target, type 2 confirms and then dials content as
     * a phone number, and any other type only records the click.
     */
    public void bindCustomerService(final DetailFooterModule module, final DetailData cur, LinearLayout serviceLayout, TUrlImageView serviceIcon,
            TextView secretaryView, View rootView, final UltronContext ultronContext) {
        if (module.coustomServiceBO != null && module.coustomServiceBO.contentType != 3) {
            serviceLayout.setVisibility(View.VISIBLE);
            // An empty icon is replaced by a default image address written into the module itself,
            // so later binds see it as set.
            if(TextUtils.isEmpty(module.coustomServiceBO.icon)){
                module.coustomServiceBO.icon = "https://gw.alicdn.com/imgextra/i4/O1CN01UXAY3x1XIhttdE3s7_!!6000000002901-2-tps-84-80.png";
            }
            ImageLoader.instance().load(module.coustomServiceBO.icon).into(serviceIcon);
            // A null title leaves the previous text and content description unchanged.
            if(null != module.coustomServiceBO.title) {
                secretaryView.setText(module.coustomServiceBO.title);
                serviceLayout.setContentDescription(module.coustomServiceBO.title);
            }
            serviceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (module.coustomServiceBO.contentType == 1 ||
                            module.coustomServiceBO.contentType == 0) {
                        if (!TextUtils.isEmpty(module.coustomServiceBO.content)) {
                            NavBuilder.from(ultronContext.getContext()).openString(module.coustomServiceBO.content);
                        }
                    } else if (module.coustomServiceBO.contentType == 2) {
                        if(!TextUtils.isEmpty(module.coustomServiceBO.content)){
                            new AlertDialog.Builder(ultronContext.getContext())
                                    .setMessage(module.coustomServiceBO.content)
                                    .setPositiveButton(ultronContext.getContext().getResources().getString(R.string.detail_activity_call),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // If no app can handle the dial intent, the
                                                    // exception is swallowed and the tap simply has no
                                                    // effect.
                                                    try{
                                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                                                + module.coustomServiceBO.content));
                                                        ultronContext.getContext().startActivity(intent);
                                                    }catch (ActivityNotFoundException e){
                                                    }
                                                }
                                            })
                                    .setNegativeButton(ultronContext.getContext().getResources().getString(R.string.detail_activity_cancel), null)
                                    .create().show();
                        }
                    }

                    // The click is tracked for every contentType, even when content is empty and
                    // nothing opened.
                    getUltronContext().getTrackHelper().newTracker().spmC("shopping").spmD("consult")
                            .addParam("itemid", cur.itemId)
                            .addParam("shopid", cur.shopId)
                            .addParam("consult_type", module.coustomServiceBO.title)
                            .click(true);
                }
            });

            // Exposure is sent on every bind in which the entry is visible.
            getUltronContext().getTrackHelper().newTracker().spmC("shopping").spmD("consult")
                    .addParam("itemid", cur.itemId)
                    .addParam("shopid", cur.shopId)
                    .addParam("consult_type", module.coustomServiceBO.title)
                    .exposure();
        } else {
            // The listener is cleared so that a hidden entry holds no reference to the old module
            // and data.
            serviceLayout.setOnClickListener(null);
            serviceLayout.setVisibility(View.GONE);
        }


    }

    /**
     * 设置阈值达成状态，埋点时上报
     */
    public void setReachThreshold(boolean reached) {
        // Read only by the add-to-cart exposure and click tracking, and only when
        // CombinationUtils.appendTrackParams returns true.
        this.reachThreshold = reached;
    }

    /**
     * 初始化 MPU 组合加购相关视图：单主模式容器、MPU 模式容器、
     * 合计价格、节省信息、全选图片、全选文字、一键加购按钮。
     */
    private void bindMpuViews(View view) {
        // Binds the combined-bar views once and installs their listeners. The select-all text is
        // optional and guarded, while the image is assumed present.
        singleModeContainer = view.findViewById(R.id.cl_single_mode_container);
        mpuContainer = (LinearLayout) view.findViewById(R.id.ll_mpu_container);
        originalCartContainer = (LinearLayout) view.findViewById(R.id.ll_original_cart_container);
        mpuAddCartView = (TextView) view.findViewById(R.id.tv_mpu_addcart);

        // 一键加购按钮橙色圆角背景
        mpuAddCartView.setBackground(DrawableUtils.createRoundBackground("#FF6200", DensityUtils.dp2px(48)));

        mpuAddCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected items are added through CombinationUtils, and the click is tracked
                // afterwards, reading the selection as it stands.
                CombinationUtils.addSelectedToCart(getActivity());
                trackCombinationAddCart();
            }
        });

        // 合计金额、节省信息
        comboPriceView = (HMPriceTextView) view.findViewById(R.id.tv_mpu_combo_price);
        comboPriceView.setPriceSize(22, 15, 15);
        // The total shows zero until the first updateComboPrice call.
        comboPriceView.setPrice(0L);
        comboDiscountView = (TextView) view.findViewById(R.id.tv_mpu_combo_discount);
        comboDiscountPriceView = (HMPriceTextView) view.findViewById(R.id.tv_mpu_combo_discount_price);
        comboDiscountPriceView.setPriceSize(14, 14, 14);

        // 全选按钮（图片+文字，点击文字也触发同样的逻辑）
        selectAllImage = (TUrlImageView) view.findViewById(R.id.iv_mpu_select_all);
        selectAllText = (TextView) view.findViewById(R.id.tv_mpu_select_all);
        selectAllImage.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01oBQ2sZ1m4Fr8xRF3q_!!6000000004900-2-tps-96-96.png");
        // One listener serves both the image and the text. It flips the state, swaps the image,
        // applies the selection and then tracks, so the tracked item count reflects the new
        // selection.
        View.OnClickListener mSelectAllClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllChecked = !selectAllChecked;
                selectAllImage.setImageUrl(selectAllChecked
                        ? "https://gw.alicdn.com/imgextra/i2/O1CN01mnVXobX7ETD083Vo_!!6000000005562-2-tps-64-64.png"
                        : "https://gw.alicdn.com/imgextra/i1/O1CN01oBQ2sZ1m4Fr8xRF3q_!!6000000004900-2-tps-96-96.png");
                dispatchCardSwitching(selectAllChecked);
                trackCombinationSelect(selectAllChecked);
            }
        };
        selectAllImage.setOnClickListener(mSelectAllClickListener);
        if (selectAllText != null) {
            selectAllText.setOnClickListener(mSelectAllClickListener);
        }
    }

    /**
     * 通知卡片切换模块全选/取消全选
     */
    private void dispatchCardSwitching(boolean checked) {
        // Each missing piece returns silently. If the card-switching holder is absent, the tap
        // still flips the icon, but no selection is applied.
        UltronContext ctx = getUltronContext();
        if (ctx == null) {
            return;
        }
        com.alibaba.android.ultron.vfw.viewholder.a_2 holder = ctx.findViewHolder("native$cardswitchingmodule");
        if (!(holder instanceof MpuTabViewHolder)) {
            return;
        }
        CardSwitchingAdapter adapter = ((MpuTabViewHolder) holder).getAdapter();
        if (adapter == null) {
            return;
        }
        // The adapter selection is applied first, then the summary is refreshed, and onSelectAll
        // runs only when checking, never on uncheck.
        adapter.setAllSelected(checked);
        CombinationUtils.refreshSummary(getActivity());
        if(checked){
            CombinationUtils.onSelectAll(getActivity());
        }
    }

    /**
     * 更新一键加购按钮、组合金额和节省信息
     */
    public void updateComboPrice(int selectedCount, long comboPriceFen, long originalComboPriceFen) {
        // Sets the button and prices from the given counts. With 0 items the base label shows on a
        // disabled grey button, and with 3 items the label carries the count 3 and the button is
        // orange and enabled.
        if (mpuAddCartView != null) {
            if (selectedCount == 0) {
                mpuAddCartView.setText("\u4e00\u952e\u52a0\u8d2d");
                mpuAddCartView.setEnabled(false);
                mpuAddCartView.setBackground(DrawableUtils.createRoundBackground("#ffCCCCCC", DensityUtils.dp2px(48)));
            } else {
                mpuAddCartView.setText("\u4e00\u952e\u52a0\u8d2d\uff08" + selectedCount + "\u4ef6\uff09");
                mpuAddCartView.setEnabled(true);
                mpuAddCartView.setBackground(DrawableUtils.createRoundBackground("#FF6200", DensityUtils.dp2px(48)));
            }
        }
        if (comboPriceView != null) {
            comboPriceView.setPrice(comboPriceFen);
        }
        // The saving is the original total minus the combo total. For example, 5000 and 4200 give
        // 800, which is shown. Equal totals, or a combo total above the original, hide both saving
        // views.
        long saved = originalComboPriceFen - comboPriceFen;
        if (saved > 0) {
            if (comboDiscountView != null) {
                comboDiscountView.setVisibility(View.VISIBLE);
            }
            if (comboDiscountPriceView != null) {
                comboDiscountPriceView.setVisibility(View.VISIBLE);
                comboDiscountPriceView.setPrice(saved);
            }
        } else {
            if (comboDiscountView != null) {
                comboDiscountView.setVisibility(View.GONE);
            }
            if (comboDiscountPriceView != null) {
                comboDiscountPriceView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新全选图标状态
     */
    public void updateSelectAllImage(boolean checked) {
        // Returns early when nothing changed, so the image is not reloaded. It never calls
        // dispatchCardSwitching, so an outside sync of the icon cannot echo back into the adapter.
        if (selectAllChecked == checked) {
            return;
        }
        selectAllChecked = checked;
        if (selectAllImage != null) {
            selectAllImage.setImageUrl(selectAllChecked
                ? "https://gw.alicdn.com/imgextra/i2/O1CN01mnVXobX7ETD083Vo_!!6000000005562-2-tps-64-64.png"
                : "https://gw.alicdn.com/imgextra/i1/O1CN01oBQ2sZ1m4Fr8xRF3q_!!6000000004900-2-tps-96-96.png");
        }
    }

    /**
     * 切换底部布局：
     *   true  → MPU 组合模式（显示合计金额、一键加购）
     *   false → 单主商品模式
     */
    public void updateMpuLayout(boolean hasComboData) {
        // Single-item mode and combined mode are exclusive: the single and original containers
        // always take the opposite visibility of the combined container and its add-to-cart
        // button.
        if (singleModeContainer != null) {
            singleModeContainer.setVisibility(hasComboData ? View.GONE : View.VISIBLE);
        }
        if (originalCartContainer != null) {
            originalCartContainer.setVisibility(hasComboData ? View.GONE : View.VISIBLE);
        }
        if (mpuContainer != null) {
            mpuContainer.setVisibility(hasComboData ? View.VISIBLE : View.GONE);
        }
        if (mpuAddCartView != null) {
            mpuAddCartView.setVisibility(hasComboData ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 从 cardSwitching 模块获取组合匹配入口 ID（用于 UT 埋点）
     */
    private String getCombinationEntryId() {
        // Any exception while reading the module is swallowed, and null is returned. Null is also
        // returned when the context or the cardSwitching module is missing.
        try {
            UltronContext ctx = getUltronContext();
            if(null!=ctx){
                JSONObject cardSwitching = ctx.getModuleJson("cardSwitching");
                if (cardSwitching != null) {
                    return cardSwitching.getString("combinationMatchingEntryId");
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 获取当前 MPU 选中的商品数量
     */
    private int getCardSwitchingCount() {
        // Returns 0 when the context, the holder or its adapter is missing.
        UltronContext ctx = getUltronContext();
        if (ctx == null) {
            return 0;
        }
        com.alibaba.android.ultron.vfw.viewholder.a_2 holder = ctx.findViewHolder("native$cardswitchingmodule");
        if (!(holder instanceof MpuTabViewHolder)) {
            return 0;
        }
        CardSwitchingAdapter adapter = ((MpuTabViewHolder) holder).getAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter.getSelectedItems().size();
    }

    /**
     * 获取当前 MPU 选中的商品 ID 列表，以下划线拼接
     */
    private String getCardSwitchingItemIds() {
        // For selected items 11, 22 and 33 it returns "11_22_33". It returns an empty string when
        // nothing is selected or any lookup fails.
        UltronContext ctx = getUltronContext();
        if (ctx == null) {
            return "";
        }
        com.alibaba.android.ultron.vfw.viewholder.a_2 holder = ctx.findViewHolder("native$cardswitchingmodule");
        if (!(holder instanceof MpuTabViewHolder)) {
            return "";
        }
        CardSwitchingAdapter adapter = ((MpuTabViewHolder) holder).getAdapter();
        if (adapter == null) {
            return "";
        }
        List<MpuCardBizData> selected = adapter.getSelectedItems();
        if (selected.isEmpty()) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < selected.size(); i++) {
            if (i > 0) {
                ids.append('_');
            }
            ids.append(selected.get(i).getItemId());
        }
        return ids.toString();
    }

    /**
     * 查询当前 MPU 选中的商品中是否包含需要 SKU 面板的商品
     */
    private boolean isSkuPanelRequired() {
        // Returns false when any lookup fails, so the needskupanel parameter is then left out of
        // tracking.
        UltronContext ctx = getUltronContext();
        if (ctx == null) {
            return false;
        }
        com.alibaba.android.ultron.vfw.viewholder.a_2 holder = ctx.findViewHolder("native$cardswitchingmodule");
        if (!(holder instanceof MpuTabViewHolder)) {
            return false;
        }
        CardSwitchingAdapter adapter = ((MpuTabViewHolder) holder).getAdapter();
        if (adapter == null) {
            return false;
        }
        return adapter.needSkuPanel();
    }

    //******* UT 埋点方法 *******

    /**
     * 组合加购栏曝光
     */
    public void exposeCombinationTrack() {
        // Returns before bindData has run. The entry id is computed once and shared by both
        // exposures, and the result of appendTrackParams decides between sending threshold_status
        // and sending entryId.
        if (model == null) {
            return;
        }
        String entryId = getCombinationEntryId();

        // 一键加购曝光
        if (mpuAddCartView != null) {
            DetailTracker tracker = getUltronContext().getTrackHelper().newTracker()
                    .spmC("combination_bar")
                    .spmD("addcart")
                    .addParam("itemid", model.itemId)
                    .addParam("shopid", model.shopId)
                    .addParam("_leadcart", "1");
            if(isSkuPanelRequired()){
                tracker.addParam("needskupanel", "1");
            }
            // When CombinationUtils contributes its own parameters, the threshold status recorded
            // by setReachThreshold is sent instead of the entry id.
            if(CombinationUtils.appendTrackParams(getActivity(), tracker)){
                tracker.addParam("threshold_status", reachThreshold ? "reach_threshold" : "unreach_threshold");
            }else {
                tracker.addParam("entryId", entryId);
            }
            tracker.exposureTag(mpuAddCartView);
        }

        // 全选区域曝光
        if (selectAllImage != null) {
            // The select-all exposure never carries threshold_status, only entryId when
            // appendTrackParams returns false.
            DetailTracker tracker = getUltronContext().getTrackHelper().newTracker()
                .spmC("combination_bar")
                .spmD("all")
                .addParam("itemid", model.itemId)
                .addParam("shopid", model.shopId);
            if(!CombinationUtils.appendTrackParams(getActivity(), tracker)) {
                tracker.addParam("entryId", entryId);
            }
            tracker.exposureTag(selectAllImage);
        }
    }

    /**
     * 点击一键加购时上报 combination_bar / addcart
     */
    private void trackCombinationAddCart() {
        // The count and item ids are read from the adapter after addSelectedToCart was started,
        // and this click records shopid but not the page item's itemid.
        if (model == null) {
            return;
        }
        DetailTracker tracker = getUltronContext().getTrackHelper().newTracker()
                .spmC("combination_bar")
                .spmD("addcart")
                .addParam("shopid", model.shopId)
                .addParam("item_Num", String.valueOf(getCardSwitchingCount()))
                .addParam("itemids", getCardSwitchingItemIds())
                .addParam("_leadcart", "1");
        if (isSkuPanelRequired()) {
            tracker.addParam("needskupanel", "1");
        }
        if (CombinationUtils.appendTrackParams(getActivity(), tracker)) {
            tracker.addParam("threshold_status", reachThreshold ? "reach_threshold" : "unreach_threshold");
        } else {
            tracker.addParam("entryId", getCombinationEntryId());
        }
        tracker.click(false);
    }

    /**
     * 点击全选/取消全选时上报 combination_bar / all
     */
    private void trackCombinationSelect(boolean selectAll) {
        // Called after dispatchCardSwitching, so item_Num counts the selection as it stands after
        // the toggle, and button_type names the direction that was just applied.
        if (model == null) {
            return;
        }
        DetailTracker tracker = getUltronContext().getTrackHelper().newTracker()
                .spmC("combination_bar")
                .spmD("all")
                .addParam("itemid", model.itemId)
                .addParam("shopid", model.shopId)
                .addParam("item_Num", String.valueOf(getCardSwitchingCount()))
                .addParam("button_type", selectAll ? "selection" : "invert_selection");
        if(!CombinationUtils.appendTrackParams(getActivity(), tracker)){
            tracker.addParam("entryId", getCombinationEntryId());
        }
        tracker.click(false);
    }

}
