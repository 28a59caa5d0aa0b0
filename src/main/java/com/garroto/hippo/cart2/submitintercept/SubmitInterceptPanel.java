/*
 * Fills an already inflated intercept view from a SubmitInterceptInfo. The constructor stores the
 * info and the close callback, then bindViews sets the title, the product list through
 * SubmitInterceptItemAdapter, a row of action buttons and the close button. The close button, each
 * action click after its optional navigation, and a null info all end by running onClose. The
 * static getOnClose and performAction read onClose and call onActionClicked for the anonymous
 * listeners.
 */
package com.garroto.hippo.cart2.submitintercept;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.DensityUtils;

public final class SubmitInterceptPanel {
    public static transient volatile IpChange $ipChange;
    private final Context context;
    /**
     * Set in bindViews; it stays null when info is null.
     */
    private SubmitInterceptItemAdapter itemAdapter;
    private final SubmitInterceptInfo info;
    private final Runnable onClose;

    public static Runnable getOnClose(SubmitInterceptPanel submitInterceptPanel) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? submitInterceptPanel.onClose : (Runnable) ipChange.ipc$dispatch("c6e02737", new Object[]{submitInterceptPanel});
    }

    public static void performAction(SubmitInterceptPanel submitInterceptPanel, SubmitInterceptAction submitInterceptAction) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            submitInterceptPanel.onActionClicked(submitInterceptAction);
        } else {
            ipChange.ipc$dispatch("b41c34d3", new Object[]{submitInterceptPanel, submitInterceptAction});
        }
    }

    public SubmitInterceptPanel(View view, SubmitInterceptInfo submitInterceptInfo, Runnable runnable) {
        this.context = view.getContext();
        this.info = submitInterceptInfo;
        this.onClose = runnable;
        // A clickable root consumes taps on the panel, so they do not reach views behind it.
        view.setClickable(true);
        // Binding runs inside the constructor, so with null info onClose has already run by the
        // time the constructor returns.
        bindViews(view);
    }

    private void bindViews(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
        } else if (this.info == null) {
            this.onClose.run();
        } else {
            TextView textView = view.findViewById(R.id.submit_intercept_title);
            RecyclerView recyclerView = view.findViewById(R.id.submit_intercept_item_list);
            LinearLayout linearLayout = view.findViewById(R.id.submit_intercept_action_container);
            View closeView = view.findViewById(R.id.submit_intercept_close);
            // Html.fromHtml lets the title carry markup; if it throws, the raw title is shown
            // instead.
            try {
                textView.setText(Html.fromHtml(this.info.title));
            } catch (Exception unused) {
                textView.setText(this.info.title);
            }
            // Orientation 1 is vertical, and the layout is not reversed.
            recyclerView.setLayoutManager(new LinearLayoutManager(this.context, 1, false));
            this.itemAdapter = new SubmitInterceptItemAdapter(this.context);
            recyclerView.setAdapter(this.itemAdapter);
            this.itemAdapter.setItems(this.info.items);
            // When info came from SubmitInterceptInfo.parse, actions without a type or text are
            // already removed.
            buildActions(linearLayout);
            closeView.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        SubmitInterceptPanel.getOnClose(SubmitInterceptPanel.this).run();
                    } else {
                        ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
                    }
                }
            });
        }
    }

    /**
     * Adds one button per non-null action to the container, or hides the container when there are
     * no actions; a null container is left as is. Each button has width 0 and weight 1, so the row
     * is split evenly, and a height of 40dp.
     */
    private void buildActions(LinearLayout linearLayout) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("920f557f", new Object[]{this, linearLayout});
        } else if (linearLayout == null) {
        } else {
            if (this.info.actions == null || this.info.actions.isEmpty()) {
                linearLayout.setVisibility(View.GONE);
                return;
            }
            int buttonHeight = DensityUtils.dp2px(40.0f);
            int buttonGap = DensityUtils.dp2px(12.0f);
            int addedCount = 0;
            for (final SubmitInterceptAction submitInterceptAction : this.info.actions) {
                if (submitInterceptAction != null) {
                    TextView textView = new TextView(this.context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, buttonHeight, 1.0f);
                    // addedCount counts only the buttons actually added, so null entries leave no extra
                    // gap. For example, three actions give three equal buttons separated by two
                    // 12dp gaps.
                    if (addedCount > 0) {
                        layoutParams.leftMargin = buttonGap;
                    }
                    textView.setLayoutParams(layoutParams);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setText(submitInterceptAction.text);
                    // When the action's color strings are empty or invalid, the text falls back to
                    // -1 and the fill and border fall back to 0.
                    textView.setTextColor(parseColor(submitInterceptAction.textColor, -1));
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    // A 20dp radius on a 40dp-tall button makes both ends full semicircles.
                    gradientDrawable.setCornerRadius((float) DensityUtils.dp2px(20.0f));
                    gradientDrawable.setColor(parseColor(submitInterceptAction.bgColor, 0));
                    gradientDrawable.setStroke(DensityUtils.dp2px(1.0f), parseColor(submitInterceptAction.borderColor, 0));
                    textView.setBackground(gradientDrawable);
                    // The listener captures the final loop variable, so each button reports its
                    // own action.
                    textView.setOnClickListener(new View.OnClickListener() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onClick(View view) {
                            IpChange ipChange = $ipChange;
                            if (ipChange == null || !(ipChange instanceof IpChange)) {
                                SubmitInterceptPanel.performAction(SubmitInterceptPanel.this, submitInterceptAction);
                            } else {
                                ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
                            }
                        }
                    });
                    linearLayout.addView(textView);
                    addedCount++;
                }
            }
        }
    }

    /**
     * Same rules as the adapter's parseColor: empty or unparsable text gives defaultColor.
     */
    private static int parseColor(String colorString, int defaultColor) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("8123ad04", new Object[]{colorString, new Integer(defaultColor)})).intValue();
        } else if (TextUtils.isEmpty(colorString)) {
            return defaultColor;
        } {
            try {
                return Color.parseColor(colorString);
            } catch (Exception unused) {
                return defaultColor;
            }
        }
    }

    /**
     * Records the click, opens the url only for a jump action with a non-empty url, then runs
     * onClose. Example: a type of "close", or a jump with no url, just closes. A jump whose
     * navigation throws still closes, because the Throwable is caught.
     */
    private void onActionClicked(SubmitInterceptAction submitInterceptAction) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("95d215fe", new Object[]{this, submitInterceptAction});
            return;
        }
        // Tracking runs before the type check, so it sees every clicked action, whatever its type.
        SubmitInterceptHelper.trackClick(submitInterceptAction);
        if (!(submitInterceptAction == null || !SubmitInterceptAction.TYPE_JUMP.equals(submitInterceptAction.type) || TextUtils.isEmpty(submitInterceptAction.url))) {
            try {
                NavBuilder.from(this.context).openString(submitInterceptAction.url);
            } catch (Throwable unused) {
            }
        }
        // Runs for every action type, so any button click also dismisses the sheet when
        // SubmitInterceptDialogFragment hosts the panel.
        this.onClose.run();
    }
}
