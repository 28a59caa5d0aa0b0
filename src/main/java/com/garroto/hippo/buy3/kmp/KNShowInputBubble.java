/*
 * Shows a drop-down bubble under the focused contact-name or phone input of the address component,
 * listing up to three history addresses with distinct phone numbers, and fills the inputs when one
 * is picked. handle checks the arguments and the focused widget, then scheduleBubble stores the
 * request in current, registers view-tree and attach listeners and posts a task that calls
 * showPopup. current, popup, showTask, observer and filling are shared state; dismiss resets the
 * first four and runs from every listener, from each failed check after scheduling, and before a
 * new target takes over. Posted tasks and item clicks check that their target is still the active
 * one, so stale callbacks do nothing.
 */
package com.garroto.hippo.buy3.kmp;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.buy3.BuyTradePresenter;
import com.garroto.hippo.hema_common_kmp.KmpBridgeHandler;
import com.garroto.hippo.uikit.bubble.HMBubblePopupWindow;

import hema.location.ComponentTrackUtil;
import hema.location.ComponentUtils2;
import hema.location.DensityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KNShowInputBubble implements KmpBridgeHandler {

    /**
     * Selects the bubble layout; handle picks PHONE_ONLY only when the phone input was requested
     * and the address already holds a contact name, and NAME_AND_PHONE otherwise.
     */
    public enum DisplayType {
        PHONE_ONLY,
        NAME_AND_PHONE
    }

    /**
     * Snapshot of the address component and its inputs that one bubble belongs to; callbacks
     * compare it with current by reference.
     */
    public static class BubbleTarget {
        public final DXRootView rootView;
        public final IDMComponent component;
        public final JSONObject fields;
        public final EditText focusedInput;
        public final EditText nameInput;
        public final EditText phoneInput;
        public final DisplayType displayType;

        public BubbleTarget(DXRootView rootView, IDMComponent component,
                            JSONObject fields, EditText focusedInput,
                            EditText nameInput, EditText phoneInput,
                            DisplayType displayType) {
            this.rootView = rootView;
            this.component = component;
            this.fields = fields;
            this.focusedInput = focusedInput;
            this.nameInput = nameInput;
            this.phoneInput = phoneInput;
            this.displayType = displayType;
        }

        /**
         * Compares by reference and leaves out nameInput and phoneInput, so two targets built from
         * the same root view, component, fields object, focused input and type count as the same
         * request.
         */
        public boolean matches(BubbleTarget other) {
            return other != null
                    && rootView == other.rootView
                    && component == other.component
                    && fields == other.fields
                    && focusedInput == other.focusedInput
                    && displayType == other.displayType;
        }
    }

    private final BuyTradePresenter presenter;
    /**
     * Target being scheduled or shown, or null when no bubble is active; listeners and posted
     * tasks read it to tell whether they are stale.
     */
    @Nullable private BubbleTarget current;
    @Nullable private HMBubblePopupWindow popup;
    @Nullable private Runnable showTask;
    @Nullable private ViewTreeObserver observer;
    /**
     * True only while fillAddress writes into the inputs, which makes isValid return false during
     * that window.
     */
    private boolean filling;

    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // A focus move to any view other than the target's focused input closes the bubble.
            if (current != null && newFocus != current.focusedInput) {
                dismiss();
            }
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Any scroll in the view tree closes the bubble rather than repositioning it.
            dismiss();
        }
    };

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Each layout pass rechecks the target, so the activity finishing or the component
            // leaving the root view closes the bubble.
            if (current != null && !isValid(current)) {
                dismiss();
            }
        }
    };

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Detaching the focused input from its window closes the bubble; attaching needs no
            // action.
            dismiss();
        }
    };

    public KNShowInputBubble(BuyTradePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    @Nullable
    public Object handle(@Nullable List<?> args) {
        try {
            // Returns null on every path, whether the bubble is scheduled, skipped, or an
            // exception is caught.
            if (presenter == null || presenter.activity == null || args == null || args.isEmpty()) {
                return null;
            }
            boolean nameOnly = false;
            boolean phoneOnly = false;
            // Only the strings "linkMan" and "linkPhone" count; when both appear, the phone flag
            // decides which input must have focus and which display type is used.
            for (Object arg : args) {
                if ("linkMan".equals(arg)) {
                    nameOnly = true;
                } else if ("linkPhone".equals(arg)) {
                    phoneOnly = true;
                }
            }
            if (!nameOnly && !phoneOnly) {
                return null;
            }

            IDMComponent component = ComponentUtils2.findAddressComponent((PurchasePresenter) presenter);
            if (component == null || component.getFields() == null) {
                return null;
            }
            JSONObject fields = ComponentUtils2.getInputAddress(component);
            if (fields == null) {
                return null;
            }
            String linkMan = fields.getString("linkMan");
            fields.getString("linkPhone");
            boolean hasNameValue = !TextUtils.isEmpty(linkMan);
            // Example: args ["linkPhone"] with linkMan "abc" in the fields give PHONE_ONLY; the
            // same args with an empty linkMan, or args ["linkMan"] alone, give NAME_AND_PHONE.
            DisplayType displayType = phoneOnly
                    ? (hasNameValue ? DisplayType.PHONE_ONLY : DisplayType.NAME_AND_PHONE)
                    : DisplayType.NAME_AND_PHONE;

            DXRootView rootView = ComponentUtils2.findFocusedRootView(presenter.activity, component);
            if (rootView == null) {
                return null;
            }
            EditText focusedInput = ComponentUtils2.getEditText(ComponentUtils2.getWidgetNodeById(rootView,
                    phoneOnly ? "linkPhone" : "linkMan"));
            EditText nameInput = ComponentUtils2.getEditText(ComponentUtils2.getWidgetNodeById(rootView, "linkMan"));
            EditText phoneInput = ComponentUtils2.getEditText(ComponentUtils2.getWidgetNodeById(rootView, "linkPhone"));

            // The bubble is offered only while the requested input holds focus; nameInput and
            // phoneInput may be null and are checked again before filling.
            if (focusedInput == null || !focusedInput.hasFocus()) {
                return null;
            }

            // At most three history addresses, each with a distinct non-empty phone; an empty
            // result means no bubble.
            List<AddressModel> addresses = loadAddresses(3);
            if (addresses.isEmpty()) {
                return null;
            }

            scheduleBubble(new BubbleTarget(rootView, component, fields, focusedInput,
                    nameInput, phoneInput, displayType), addresses);
        } catch (Exception e) {
            // Bubble failures are ignored.
        }
        return null;
    }

    private List<AddressModel> loadAddresses(int maxCount) {
        ILocationProvider provider = ServiceLocator.getInstance().findService(ILocationProvider.class);
        // A missing location service gives null candidates, which limitUniquePhones turns into an
        // empty list.
        List<AddressModel> candidates = provider == null ? null : provider.getHistoryAddresses(maxCount);
        return limitUniquePhones(candidates, maxCount);
    }

    // Keeps at most maxCount addresses, skipping empty and repeated phone numbers.
    public static List<AddressModel> limitUniquePhones(@Nullable List<AddressModel> candidates, int maxCount) {
        List<AddressModel> list = new ArrayList<>();
        if (candidates == null || maxCount <= 0) {
            return list;
        }
        Set<String> phones = new HashSet<>();
        for (AddressModel address : candidates) {
            // phones.add returns false for a number already kept, so phones A, empty, A, B, C with
            // maxCount 3 yield the addresses for A, B and C.
            if (address == null || TextUtils.isEmpty(address.linkPhone) || !phones.add(address.linkPhone)) {
                continue;
            }
            list.add(address);
            if (list.size() >= maxCount) {
                break;
            }
        }
        return list;
    }

    private boolean isValid(BubbleTarget target) {
        // Every condition must hold: no fill in progress, a live activity whose current focus is
        // the target input, the input shown and attached to a window, and the component still
        // inside the root view. presenter is read without a null check because handle rejects a
        // null presenter before anything is scheduled.
        Activity activity = presenter.activity;
        return target != null && !filling && activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && activity.getCurrentFocus() == target.focusedInput
                && target.focusedInput.hasFocus()
                && target.focusedInput.isShown()
                && target.focusedInput.getWindowToken() != null
                && ComponentUtils2.isComponentInView(target.rootView, target.component);
    }

    private void scheduleBubble(final BubbleTarget target, final List<AddressModel> addresses) {
        // A request matching the pending or shown target is dropped, so repeated bridge calls for
        // the same focused input do not rebuild the bubble.
        if (current != null && current.matches(target) && (showTask != null || popup != null)) {
            return;
        }
        // Tears down any previous target, listeners and popup before the new target is stored.
        dismiss();
        current = target;
        observer = target.focusedInput.getViewTreeObserver();
        // A dead observer cannot take listeners, so dismiss clears current and observer again.
        if (!observer.isAlive()) {
            dismiss();
            return;
        }
        observer.addOnGlobalFocusChangeListener(focusListener);
        observer.addOnScrollChangedListener(scrollListener);
        observer.addOnGlobalLayoutListener(layoutListener);
        target.focusedInput.addOnAttachStateChangeListener(attachListener);
        // The task runs later from the input's message queue; it gives up if dismiss or a newer
        // target has replaced current, and also needs the input to have a positive width.
        showTask = new Runnable() {
            @Override
            public void run() {
                if (current != target) {
                    return;
                }
                showTask = null;
                if (!isValid(target) || target.focusedInput.getWidth() <= 0) {
                    dismiss();
                    return;
                }
                showPopup(target, addresses);
            }
        };
        // If post returns false the task will not run, so the listeners just added are removed.
        if (!target.focusedInput.post(showTask)) {
            dismiss();
        }
    }

    private void showPopup(final BubbleTarget target, final List<AddressModel> addresses) {
        Activity activity = presenter.activity;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            dismiss();
            return;
        }

        // With only two display types showPhone is always true, so the else-if branch below runs
        // exactly for PHONE_ONLY.
        final boolean showName = target.displayType == DisplayType.NAME_AND_PHONE;
        final boolean showPhone = target.displayType == DisplayType.NAME_AND_PHONE
                || target.displayType == DisplayType.PHONE_ONLY;
        final HMBubblePopupWindow bubble = new HMBubblePopupWindow(activity);
        popup = bubble;
        bubble.setFocusable(false);
        bubble.setOutsideTouchable(true);
        bubble.setBubbleColor(0xE6333333);
        bubble.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Acts only if this bubble is still the active popup; dismiss clears popup and
                // this listener before closing it, so closing from dismiss does not re-enter.
                if (popup == bubble) {
                    dismiss();
                }
            }
        });
        if (showName) {
            CharSequence[] names = new CharSequence[addresses.size()];
            CharSequence[] phones = new CharSequence[addresses.size()];
            for (int i = 0; i < addresses.size(); i++) {
                AddressModel address = addresses.get(i);
                names[i] = maskName(address.linkMan);
                phones[i] = address.linkPhone == null ? "" : address.linkPhone;
            }
            bubble.setMaxFirstItemChars(5);
            bubble.setItems(names, phones, new HMBubblePopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Clicks fill only while this bubble is the active popup and the position lies
                    // inside the address list.
                    if (popup == bubble && position >= 0 && position < addresses.size()) {
                        fillAddress(target, addresses.get(position));
                    }
                }
            });
        } else if (showPhone) {
            CharSequence[] phones = new CharSequence[addresses.size()];
            for (int i = 0; i < addresses.size(); i++) {
                AddressModel address = addresses.get(i);
                phones[i] = address.linkPhone == null ? "" : address.linkPhone;
            }
            bubble.setItems(phones, -1, new HMBubblePopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (popup == bubble && position >= 0 && position < addresses.size()) {
                        fillAddress(target, addresses.get(position));
                    }
                }
            });
        }

        // The -12dp offset and the 12dp right margin cancel, so maxWidth is the distance from the
        // input's left edge to the visible frame's right edge; e.g. frame right 1080 and input x
        // 100 give 980 pixels.
        int xOffset = -DensityUtils.dp2px(12.0F);
        int[] screenLocation = new int[2];
        target.focusedInput.getLocationOnScreen(screenLocation);
        Rect visibleFrame = new Rect();
        target.focusedInput.getWindowVisibleDisplayFrame(visibleFrame);
        int maxWidth = Math.max(0, visibleFrame.right - screenLocation[0] - xOffset
                - DensityUtils.dp2px(12.0F));
        View contentView = bubble.getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = Math.min(contentView.getMeasuredWidth(), maxWidth);
        // Only PHONE_ONLY reaches this, raising the phone list to at least 120dp even when that
        // exceeds maxWidth.
        if (!showName || !showPhone) {
            width = Math.max(width, DensityUtils.dp2px(120.0F));
        }
        // The target is checked again here because focus or layout may have changed after the
        // posted task's check.
        if (width <= 0 || !isValid(target)) {
            dismiss();
            return;
        }
        bubble.setWidth(width);
        try {
            bubble.showAsDropDown(target.focusedInput, xOffset, 0);
            // Tracked only after showAsDropDown returns without throwing; a bubble that still is
            // not showing is then torn down.
            ComponentTrackUtil.track(1, "Address2_Usephonename",
                    "a211289.9739442.address2.usephonename", null);
            if (!bubble.isShowing()) {
                dismiss();
            }
        } catch (WindowManager.BadTokenException e) {
            // A BadTokenException from showing against a window that has lost its token tears the
            // bubble down instead of propagating.
            dismiss();
        }
    }

    private void fillAddress(BubbleTarget target, AddressModel address) {
        // A click for a stale or no longer valid target only closes the bubble.
        if (current != target || !isValid(target)) {
            dismiss();
            return;
        }
        // The finally block resets the flag even if setText throws.
        filling = true;
        try {
            // Dismissing first removes the listeners, so the text changes below cannot reach them.
            dismiss();
            ComponentTrackUtil.track(0, "Address2_Usephonename",
                    "a211289.9739442.address2.usephonename", null);
            boolean showName = target.displayType == DisplayType.NAME_AND_PHONE;
            boolean showPhone = target.displayType == DisplayType.NAME_AND_PHONE
                    || target.displayType == DisplayType.PHONE_ONLY;
            // NAME_AND_PHONE writes both inputs and PHONE_ONLY writes only the phone; empty values
            // and missing inputs are skipped, and the cursor moves to the end of the new text.
            if (showName && !TextUtils.isEmpty(address.linkMan) && target.nameInput != null) {
                target.nameInput.setText(address.linkMan);
                target.nameInput.setSelection(target.nameInput.length());
            }
            if (showPhone && !TextUtils.isEmpty(address.linkPhone) && target.phoneInput != null) {
                target.phoneInput.setText(address.linkPhone);
                target.phoneInput.setSelection(target.phoneInput.length());
            }
        } finally {
            filling = false;
        }
    }

    // Shortens names longer than five characters.
    private static String maskName(@Nullable String name) {
        // Example: "abcdefg" becomes "abcde..." while "abcde" stays as it is; null gives an empty
        // string.
        if (name == null) {
            return "";
        }
        return name.length() <= 5 ? name : name.substring(0, 5) + "...";
    }

    public void dismiss() {
        // current is cleared first, so posted tasks and clicks that compare against it see the
        // target as stale.
        BubbleTarget activeTarget = current;
        current = null;
        if (activeTarget != null) {
            if (showTask != null) {
                activeTarget.focusedInput.removeCallbacks(showTask);
            }
            activeTarget.focusedInput.removeOnAttachStateChangeListener(attachListener);
        }
        showTask = null;
        ViewTreeObserver alive = observer;
        // Listeners are removed only from an observer that is still alive; a dead one can no
        // longer be called.
        if (alive != null && alive.isAlive()) {
            alive.removeOnGlobalFocusChangeListener(focusListener);
            alive.removeOnScrollChangedListener(scrollListener);
            alive.removeOnGlobalLayoutListener(layoutListener);
        }
        observer = null;
        HMBubblePopupWindow oldPopup = popup;
        // popup is cleared and the dismiss listener removed before closing, so calling dismiss
        // again, even from a callback, finds nothing left to do.
        popup = null;
        if (oldPopup != null) {
            oldPopup.setOnDismissListener(null);
            oldPopup.dismiss();
        }
    }
}
