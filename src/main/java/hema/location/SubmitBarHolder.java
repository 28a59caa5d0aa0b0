/*
 * Renders the cart's bottom submit bar and handles its clicks. The view engine builds it through
 * the static creator. The constructor looks up the cart presenter from the engine and registers
 * the holder as its submitter. onCreateView inflates the layout and wires the views. onBindData
 * shows either the normal layout, with its price data, or the manage layout, then binds the charge
 * button and sets the select-all checkbox from the component's fields. A select-all click updates
 * the cart manager, and the delete, share and clean buttons act on the presenter's selection or
 * the bound component and send tracking clicks.
 */
package hema.location;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.ultron.vfw.viewholder.a_2;
import com.alibaba.android.ultron.vfw.viewholder.c;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.cart2.CartConfig;
import com.garroto.hippo.cart2.CartManager;
import com.garroto.hippo.cart2.view.HMSubmitPayDetailView;
import com.garroto.hippo.uikit.button.HMStyleTextView;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitBarHolder extends a_2 implements View.OnClickListener {
    public static transient volatile IpChange $ipChange;
    /**
     * Factory the view engine calls to build a new holder for each request.
     */
    public static final c creator = new c() {
        public static transient volatile IpChange $ipChange;

        @Override
        public a_2 create(ViewEngine engine) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (a_2) ipChange.ipc$dispatch("7ac16ff6", new Object[]{this, engine});
            }
            return new SubmitBarHolder(engine);
        }
    };
    public HMTUrlImageView chargeCheckboxImage;
    public LinearLayout checkboxContainer;
    public TextView chargeButton;
    public ViewGroup normalStatusLayout;
    public ViewGroup bottomManageLayout;
    private TextView checkAllText;
    private HMStyleTextView deleteTitle;
    private HMStyleTextView shareTitle;
    private HMStyleTextView cleanTitle;
    private HMSubmitPayDetailView priceView;
    private CartSubmitButton chargeController;
    /**
     * The displayed select-all state; onClick flips this value rather than rereading the
     * component.
     */
    private boolean allChecked;
    /**
     * Resolved once in the constructor. currentService starts as the same object and is what
     * getService hands to the discount listener.
     */
    private final CartPresenter cartService;
    private CartPresenter currentService;

    /**
     * Static accessor the discount listener uses to reach currentService.
     */
    public static CartPresenter getService(SubmitBarHolder holder) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CartPresenter) ipChange.ipc$dispatch("6e3af4c1", new Object[]{holder});
        }
        return holder.currentService;
    }

    public SubmitBarHolder(ViewEngine engine) {
        super(engine);
        // When this lookup yields null, the null checks later in the class skip the presenter
        // calls that have them.
        this.cartService = mEngine.a(CartPresenter.class);
        this.currentService = this.cartService;
        if (this.currentService != null) {
            this.currentService.setSubmitter(this);
        }
    }

    @Override
    public View onCreateView(@Nullable ViewGroup parent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("14914f88", new Object[]{this, parent});
        }
        // Without a parent, the ActivityStack app context is used for inflation; attachToRoot
        // false leaves adding the view to the caller.
        View rootView = LayoutInflater.from(parent != null ? parent.getContext() : ActivityStack.getAppContext()).inflate(R.layout.cart2_submit_layout, parent, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        this.checkAllText = view.findViewById(R.id.checkbox_all);
        this.chargeCheckboxImage = view.findViewById(R.id.checkbox_charge);
        this.checkboxContainer = view.findViewById(R.id.checkbox_container);
        this.chargeButton = view.findViewById(R.id.button_cart_charge);
        this.deleteTitle = view.findViewById(R.id.button_delete_title);
        this.shareTitle = view.findViewById(R.id.button_share_title);
        this.cleanTitle = view.findViewById(R.id.button_clean_title);
        this.normalStatusLayout = view.findViewById(R.id.layout_normal_status);
        this.bottomManageLayout = view.findViewById(R.id.bottom_manage_layout);
        // Only the checkbox container and the three title buttons get this holder as their click
        // listener; the charge button goes to CartSubmitButton instead.
        this.checkboxContainer.setOnClickListener(this);
        this.deleteTitle.setOnClickListener(this);
        this.cleanTitle.setOnClickListener(this);
        this.shareTitle.setOnClickListener(this);
        this.priceView = view.findViewById(R.id.cart2_new_price_parent);
        // Built with mComponent as it stands at view creation, which may still be null; onBindData
        // later binds the real component.
        this.chargeController = new CartSubmitButton(this.chargeButton, 0, this.currentService, this.mComponent);
        // Runs after priceView is found, because setDiscountTipIconState returns early while
        // priceView is null; the tip icon starts closed.
        setDiscountTipIconState(false);
        applyTextSizes();
        bindDiscountClick();
    }

    private void bindDiscountClick() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        this.priceView.setDiscountDetailClick(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
                    return;
                }
                try {
                    // Errors from showing the discount or from tracking are caught and ignored, so
                    // the click has no further effect.
                    CartCalculator.showDiscountForOrder(SubmitBarHolder.getService(SubmitBarHolder.this));
                    int cartType = CartConfig.getInstance().getCartType();
                    // The spm is built from "Discount", "1" and the cart type read from
                    // CartConfig.
                    String buildSpm = CartSpm.buildSpm("Discount", "1", cartType);
                    UtTracker.trackClick(CartSpm.getPageName(cartType), "Discount", buildSpm, null);
                } catch (Exception unused) {
                }
            }
        });
    }

    private void applyTextSizes() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        try {
            if (this.currentService != null) {
                // Notifies the presenter's submitter before the labels are set up.
                this.currentService.notifySubmitter();
            }
            AccessibilityChecker.applyAccessibility(this.checkboxContainer);
            AccessibilityChecker.applyAccessibility(this.deleteTitle);
            AccessibilityChecker.applyAccessibility(this.cleanTitle);
            AccessibilityChecker.applyAccessibility(this.shareTitle);
            // An exception at any earlier step, such as a missing view, skips all the size
            // settings below it.
            boolean largeText = DeviceUtils2.isLargeTextMode();
            // 16dip in large-text mode and 14dip otherwise, applied to all four labels.
            this.checkAllText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeText ? 16.0f : 14.0f);
            this.deleteTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeText ? 16.0f : 14.0f);
            this.cleanTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeText ? 16.0f : 14.0f);
            this.shareTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeText ? 16.0f : 14.0f);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onBindData(@NonNull IDMComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a1fbfb67", new Object[]{this, component});
            return;
        }
        this.mComponent = component;
        // Manage mode needs both a presenter and a cart manager; without either one the normal
        // layout is shown.
        CartManager cartManager = this.cartService != null ? this.cartService.getCartManager() : null;
        boolean isManageMode = cartManager != null && cartManager.isManageMode();
        if (isManageMode) {
            this.normalStatusLayout.setVisibility(View.GONE);
            this.bottomManageLayout.setVisibility(View.VISIBLE);
        } else {
            this.normalStatusLayout.setVisibility(View.VISIBLE);
            this.bottomManageLayout.setVisibility(View.GONE);
            if (cartManager != null) {
                // Price data is updated only when a cart manager exists; the component's "pay"
                // object goes in together with the data context.
                this.priceView.updateSubmitData(cartManager.getDataContext(), ComponentUtils.getFieldByPath(component, JSONObject.class, new String[]{"pay"}), com.alibaba.android.ultron.trade.utils.e.a(mEngine.o()));
            }
        }
        this.chargeController.bindComponent(component);
        // Manage mode reads "isManagingChecked" and normal mode reads "isChecked"; missing fields
        // mean unchecked. Example: in manage mode with isManagingChecked true, the checkbox shows
        // as checked.
        String checkedKey = isManageMode ? "isManagingChecked" : "isChecked";
        updateCheckAllState(Boolean.valueOf(component.getFields() != null ? component.getFields().getBooleanValue(checkedKey) : false).booleanValue());
    }

    private void updateCheckAllState(boolean checked) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ab8b84aa", new Object[]{this, new Boolean(checked)});
            return;
        }
        // Returns while initViews has not run, leaving allChecked unchanged.
        if (this.chargeCheckboxImage == null || this.checkboxContainer == null) {
            return;
        }
        this.allChecked = checked;
        // Switches the checkbox image and the accessibility description together.
        if (checked) {
            this.chargeCheckboxImage.setImageUrl("https://img.example/imgextra/i3/O1CN01t1PFqS1u3oQDB3iIv_!!6000000005982-2-tps-96-96.png");
            this.checkboxContainer.setContentDescription("已选中，全选");
        } else {
            this.chargeCheckboxImage.setImageUrl("https://img.example/imgextra/i1/O1CN01gJ5oUP1jhEc6QC0nm_!!6000000004579-2-tps-72-72.png");
            this.checkboxContainer.setContentDescription("未选中，全选");
        }
    }

    @Override
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
            return;
        }
        // Select-all flips the displayed state at once. The cart manager is updated only after a
        // component has been bound, and only when the engine resolved a presenter.
        if (view.getId() == R.id.checkbox_container) {
            // Example: with allChecked false, checked becomes true, the image switches at once,
            // and setAllChecked(true) follows if a component is bound.
            boolean checked = !this.allChecked;
            updateCheckAllState(checked);
            if (this.mComponent == null || this.cartService == null) {
                return;
            }
            CartManager cartManager = this.cartService.getCartManager();
            cartManager.setAllChecked(checked);
        } else if (this.currentService == null) {
        } else {
            List<IDMComponent> selectedComponents = this.currentService.getSelectedComponents();
            if (view.getId() == R.id.button_delete_title) {
                // Tracking is sent before the selection check, so a delete with nothing selected
                // is still tracked.
                HashMap trackParams = new HashMap();
                trackParams.put("spm-url", "a211289.8241374.manager.del");
                UtTracker.trackClick("Page_Cart", "manager_del", "a211289.8241374.manager.del", trackParams);
                if (selectedComponents == null || selectedComponents.isEmpty()) {
                    DialogToast.show("您还没有选择商品哦！");
                    return;
                }
                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("deleteItemList", selectedComponents);
                // The deletion itself runs through a "deleteClick" event that carries the selected
                // components as "deleteItemList".
                ComponentUtils.dispatchEvent(this.cartService, "deleteClick", this.mComponent, eventParams);
            } else if (view.getId() == R.id.button_share_title) {
                if (selectedComponents == null || selectedComponents.isEmpty()) {
                    DialogToast.show("您还没有选择商品哦！");
                } else {
                    CartHelper.shareItems(selectedComponents, "CART_CHOOSE_CAPTURE");
                }
                // Unlike delete, share is tracked after acting, whether or not any items were
                // selected.
                HashMap trackParams = new HashMap();
                trackParams.put("spm-url", "a211289.8241374.manager.share");
                UtTracker.trackClick("Page_Cart", "manager_share", "a211289.8241374.manager.share", trackParams);
            } else if (view.getId() == R.id.button_clean_title) {
                // Clean does not look at the selection; it dispatches a "cleanCart" event for the
                // bound component through cartService.
                TradeEvent event = this.cartService.getTradeEventHandler().buildEvent();
                event.setEventType("cleanCart");
                event.setComponent(this.mComponent);
                this.cartService.getTradeEventHandler().dispatchEvent(event);
                HashMap trackParams = new HashMap();
                trackParams.put("spm-url", "a211289.8241374.manager.clear");
                UtTracker.trackClick("Page_Cart", "manager_clear", "a211289.8241374.manager.clear", trackParams);
            }
        }
    }

    public void setCheckboxVisible(boolean visible) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(visible)});
            return;
        }
        if (this.checkboxContainer == null) {
            return;
        }
        // GONE also frees the checkbox's space in the layout.
        this.checkboxContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDiscountTipIconState(boolean open) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9d6ac0b", new Object[]{this, new Boolean(open)});
            return;
        }
        if (this.priceView == null) {
            return;
        }
        this.priceView.setDiscountDetailTipIconState(open);
    }

    public String getChargeText() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        } else if (this.chargeButton == null || this.chargeButton.getText() == null) {
            return "";
        } else {
            return this.chargeButton.getText().toString();
        }
    }

    /**
     * Fallback for super-call dispatch that always throws InstantReloadException, naming the
     * requested method and its hash.
     */
    public static Object ipc$super(SubmitBarHolder sub, String str, Object... objArr) throws InstantReloadException {
        String className = "hm/cqk";
        int hashCode = str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(hashCode), className));
    }
}
