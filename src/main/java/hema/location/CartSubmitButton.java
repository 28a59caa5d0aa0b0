/*
 * Drives the cart's submit button. It styles the button, sets its text and enabled state from the
 * bound component, and, in national delivery, colours its background from AtmosphereConfig. A
 * click goes through collectSelectedComponents, which rejects the selection with a toast, sends a
 * group-charge submit itself, or returns the list for a normal "cartSubmit" event. The popup view,
 * its provider and the extra submit listener are static and shared by every instance.
 */
package hema.location;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.alicart.groupcharge.GroupChargeData;
import com.garroto.hippo.alicart.groupcharge.GroupChargeHelper;
import com.garroto.hippo.cart2.CartManager;
import com.garroto.hippo.cart2.view.groupCharge.CartGroupChargeView;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.uikit.dialog.DialogToast;

import java.util.List;

public class CartSubmitButton {

    /**
     * Image URL from the last atmosphere callback; a callback that repeats it is ignored.
     */
    private String lastValue;
    /**
     * Theme colour read from AtmosphereConfig at the last national-delivery bind; callback colours
     * equal to it are not reapplied.
     */
    private String cachedThemeColor;
    /**
     * Non-null once registered, which stops later binds from adding another callback.
     */
    private AtmosphereCallback atmosphereCallback;

    public TextView button;
    private String defaultColor;
    private String currentColor;
    public int position;
    public CartPresenter cartContext;
    private IDMComponent component;

    public static IGrowthProvider growthProvider;
    public static CartGroupChargeView groupChargeView;
    /**
     * Static although set through an instance method, so the last setter wins for every button. It
     * is called after a normal submit, and with a null view after the popup is dismissed.
     */
    public static View.OnClickListener submitClickListener = null;

    public CartSubmitButton(TextView button, int postion, CartPresenter context, IDMComponent component) {
        this.button = button;
        this.position = postion;
        this.cartContext = context;
        this.component = component;

        // With no view, nothing is styled or bound. applyTextStyle has no null check of its own,
        // so it must not run in this case.
        if (this.button == null)
            return;

        defaultColor = CartColors.defaultSubmitColor;
        currentColor = defaultColor;
        applyTextStyle();
        bindClickListener();
    }

    public void setCartContext(CartPresenter cartContext) {
        this.cartContext = cartContext;
    }

    public void applyTextStyle() {
        AccessibilityChecker.apply(button);
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        boolean useLargeTheme = DeviceUtils2.isLargeDisplay();
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, useLargeTheme ? 18.0f : 16.0f);
    }

    public void applyBackgroundColor(String color) {
        if (this.button == null)
            return;
        try {
            // Stored before parsing, so a value that then fails to parse is still remembered as
            // current while the old background stays.
            this.currentColor = color;
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            if (TextUtils.isEmpty(color)) {
                color = defaultColor;
            }
            // Adds the prefix Color.parseColor needs, e.g. "FF5000" becomes "#FF5000". A null
            // default makes parseColor throw, and the catch absorbs that.
            if (color != null && !color.contains("#")) {
                color = "#" + color;
            }
            gradientDrawable.setColor(Color.parseColor(color));
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(19));
            button.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }

    public void bindComponent(IDMComponent component) {
        if (this.button == null)
            return;

        this.component = component;

        subscribeCartUpdates();

        String title = ComponentUtils.getValue(component, String.class, "submit", "title");
        button.setEnabled(isSubmitEnabled(component));
        // Uses a state list, so the text colour can differ between the enabled and disabled states
        // set just above.
        button.setTextColor(button.getResources().getColorStateList(R.color.cart2_submit_text));
        button.setText(title);
    }

    private void subscribeCartUpdates() {
        // Outside national delivery, or with no presenter, the default colour is restored only if
        // another colour is showing.
        if (cartContext == null || !cartContext.isNationalDelivery()) {
            if (!TextUtils.equals(currentColor, defaultColor)) {
                applyBackgroundColor(defaultColor);
            }
            return;
        }

        final String cached = AtmosphereConfig.getInstance().getCartThemeColor();
        cachedThemeColor = cached;
        if (!TextUtils.isEmpty(cached)) {
            applyBackgroundColor(cached);
        }

        if (atmosphereCallback != null)
            return;

        // The first bind in national delivery mode registers one callback per instance with
        // AtmosphereConfig. Nothing here removes it.
        atmosphereCallback = new AtmosphereCallback() {
            @Override
            public void onAtmosphereChanged(String key, String fallbackColor, String imageUrl) {
                // Because lastValue starts as null, a first notification whose image URL is null
                // is also dropped.
                if (TextUtils.equals(lastValue, imageUrl))
                    return;

                lastValue = imageUrl;
                String color = defaultColor;
                // The fallback colour is used only while the presenter is still in national
                // delivery; otherwise the button resets to the default.
                if (!TextUtils.isEmpty(fallbackColor) && cartContext != null && cartContext.isNationalDelivery()) {
                    color = fallbackColor;
                }
                // Compared with cachedThemeColor, not currentColor, so a colour equal to the
                // cached theme is never reapplied here.
                if (!TextUtils.equals(cachedThemeColor, color)) {
                    applyBackgroundColor(color);
                }
            }
        };
        AtmosphereConfig.getInstance().addCallback(atmosphereCallback);
    }

    /**
     * Returns false when submit.status is "disable" or pay.calculatorIng is true; a missing pay
     * object counts as not calculating. For example, status "normal" with calculatorIng false
     * gives true.
     */
    public static boolean isSubmitEnabled(IDMComponent component) {
        String status = ComponentUtils.getValue(component, String.class, "submit", "status");
        boolean enabled = !TextUtils.equals(status, "disable");
        if (!enabled)
            return false;

        JSONObject pay = ComponentUtils.getValue(component, JSONObject.class, "pay");
        return pay == null || !pay.getBooleanValue("calculatorIng");
    }

    public void bindClickListener() {
        if (this.button == null)
            return;

        // Falls back to 1000 when reading the config or parsing it throws, e.g. for a value of
        // "abc".
        int limitTime = 1000;
        try {
            String submitLimitTime = ConfigCenter.getConfig("hema_cartnew", "submitLimitTime", "1000");
            limitTime = Integer.parseInt(submitLimitTime);
        } catch (Exception e) {
        }

        button.setOnClickListener(new ClickListenerWrapper(limitTime, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<IDMComponent> componentList = collectSelectedComponents();
                // A null list means the click was rejected or already sent as a group-charge
                // submit, so no "cartSubmit" event follows.
                if (componentList != null && cartContext != null && component != null) {
                    TradeEvent cartSubmitEvent = cartContext.getTradeEventHandler().buildEvent();
                    cartSubmitEvent.setEventType("cartSubmit");
                    cartSubmitEvent.setComponent(component);
                    cartSubmitEvent.setTriggerArea("");
                    cartSubmitEvent.setEventParams(componentList);
                    cartContext.getTradeEventHandler().dispatchEvent(cartSubmitEvent);
                    if (submitClickListener != null)
                        submitClickListener.onClick(v);

                    cartContext.dismissCoupon();
                }
            }
        }));
    }

    /**
     * Returns the selected components for a normal submit, or null when nothing is selected,
     * the limit is exceeded or a group-charge submit was dispatched instead.
     */
    private List<IDMComponent> collectSelectedComponents() {
        if (cartContext == null || cartContext.getCartManager() == null || button == null)
            return null;

        CartManager cartManager = cartContext.getCartManager();
        List<IDMComponent> components = cartManager.getComponents();
        int itemCount = components != null ? components.size() : 0;
        if (itemCount <= 0) {
            DialogToast.show("您还没有选择商品哦！");
            return null;
        }

        int wantPromotionMax = cartManager.getCheckMax();
        // A non-positive maximum means no limit. For example, 5 items with a maximum of 3 shows
        // the tip formatted with 3 and stops.
        if (itemCount > wantPromotionMax && wantPromotionMax > 0) {
            DialogToast.show(button.getContext().getString(R.string.ack_charge_max_tips, wantPromotionMax));
            return null;
        }

        // Changes each matching component's own fields: an assembleItem with neither mutex nor
        // exclude gets "HEMA" for both before canGroupCharge inspects the list, and the marks stay
        // afterwards.
        for (IDMComponent component : components) {
            if ("assembleItem".equalsIgnoreCase(component.getTag()) && TextUtils.isEmpty(GroupChargeHelper.getMutex(component)) && TextUtils.isEmpty(GroupChargeHelper.getExclude(component))) {
                component.getFields().put("mutex", "HEMA");
                component.getFields().put("exclude", "HEMA");
            }
        }

        boolean canGroupCharge = GroupChargeHelper.canGroupCharge(cartManager, components);
        // Here component is the bound field again, not the loop variable. The list and
        // GroupChargeData go out in the group event, and the method returns null so the caller
        // sends no normal submit.
        if (canGroupCharge && cartContext != null) {
            GroupChargeData groupChargeData = GroupChargeHelper.buildGroupChargeData(cartManager, components);
            TradeEvent event = cartContext.getTradeEventHandler().buildEvent();
            event.setEventType("cartGroupSubmit");
            event.setComponent(component);
            event.setTriggerArea("");
            event.setEventParams(components);
            event.putExtraData("GroupChargeTotalData", groupChargeData);
            cartContext.getTradeEventHandler().dispatchEvent(event);
            return null;
        }
        return components;
    }

    public static void showGroupChargePopup(Activity activity, GroupChargeData groupChargeData,CartPresenter cartContext, IDMComponent component) {
        if (growthProvider == null) {
            growthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
        }

        GrowthConfig config = new GrowthConfig.Builder(activity)
                .setBizName("group_charge")
                .setCancelable(false)
                .setGravity(Gravity.BOTTOM)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
                .setDimBehind(true)
                .setPriority(998)
                .build();

        // Replaces the shared reference, so only the newest popup can be closed through
        // dismissGroupChargePopup.
        groupChargeView = new CartGroupChargeView(activity);
        groupChargeView.setData(groupChargeData, cartContext, component);
        growthProvider.showPopup(groupChargeView, config);
    }

    public static void dismissGroupChargePopup() {
        if (groupChargeView == null)
            return;

        if (growthProvider == null) {
            growthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
        }

        // The view is hidden, dismissed and cleared only when a provider is available; otherwise
        // the reference stays for a later attempt.
        if (growthProvider != null) {
            groupChargeView.setVisibility(View.GONE);
            growthProvider.dismissPopup(groupChargeView);
            groupChargeView = null;
        }

        if (submitClickListener != null) {
            submitClickListener.onClick(null);
        }
    }

    public void setSubmitClickListener(View.OnClickListener submitClickListener) {
        this.submitClickListener = submitClickListener;
    }
}
