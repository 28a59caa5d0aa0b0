/*
 * Hosts one card inside a FrameLayout and rebuilds its children whenever the bound data changes.
 * bindData stores the list and mix views, then startBind clears the children and picks a builder
 * by cardData.type: the empty, loading and progress types get a line of progress text, header gets
 * a full-width image, error gets a message with a refresh icon, and every other type gets a view
 * created and rendered by the presenter from a template, or a grey notice when no template or view
 * is found. Binding data equal to what is already shown keeps the existing children.
 * ProgressTextView adds cycling dots to the progress text only while attached to a window.
 * findFrom lets code holding any view inside a card reach that card.
 */
package com.garroto.hippo.bizcomponent.qa.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.ar;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.bizcomponent.qa.HMQAListView;
import com.garroto.hippo.bizcomponent.qa.mix.HMMixMessageView;
import com.garroto.hippo.bizcomponent.qa.model.CardData;
import com.garroto.hippo.dx.HMDXPresenter;

import hema.location.DXTemplateItem;
import hema.location.DensityUtils;

public class CardView extends FrameLayout {

    public static transient volatile IpChange $ipChange;
    /**
     * Values of cardData.type. startBind matches the literal strings rather than these constants,
     * and LABEL_PROGRESS_COT is not among the types it matches.
     */
    public static final String LABEL_HEADER = "LABEL_HEADER";
    public static final String LABEL_LOADING = "LABEL_LOADING";
    public static final String LABEL_PROGRESS = "LABEL_PROGRESS";
    public static final String LABEL_PROGRESS_COT = "LABEL_PROGRESS_COT";
    public static final String LABEL_ERROR = "LABEL_ERROR";
    public static final String LABEL_EMPTY = "LABEL_EMPTY";
    /**
     * Pixel sizes converted once in the constructor and reused by every builder.
     */
    private final int dp_20;
    private final int dp_15;
    private final int dp_12;
    private final int dp_9;
    @Nullable
    private HMQAListView qaListView;
    @Nullable
    private HMMixMessageView mixMessageView;
    /**
     * Last bound node and data; cardData is null after a failed bind, so the next bind always
     * rebuilds.
     */
    private CardViewEntry cardNode;
    private CardData cardData;

    public CardView(@NonNull final Context context) {
        this(context, null);
    }

    public CardView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CardView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Converted per view instance; the builders never recompute them.
        this.dp_20 = DensityUtils.dp2px(20.0f);
        this.dp_15 = DensityUtils.dp2px(15.0f);
        this.dp_12 = DensityUtils.dp2px(12.0f);
        this.dp_9 = DensityUtils.dp2px(9.0f);
    }

    public void setCardInfo(final CardViewEntry cardNode, final CardData cardData) {
        final IpChange $ipChange = CardView.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("fca8b7e9", new Object[] { this, cardNode, cardData });
            return;
        }
        this.cardNode = cardNode;
        this.cardData = cardData;
    }

    private String getSessionScene() {
        final IpChange $ipChange = CardView.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("12d1486d", new Object[] { this });
        }
        // Null when no list view was found or after the view was detached and not yet rebound.
        if (this.qaListView == null) {
            return null;
        }
        return this.qaListView.getSessionScene();
    }

    public CardViewEntry getCardNode() {
        final IpChange $ipChange = CardView.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (CardViewEntry)$ipChange.ipc$dispatch("3d868cbf", new Object[] { this });
        }
        return this.cardNode;
    }

    public CardData getCardData() {
        final IpChange $ipChange = CardView.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (CardData)$ipChange.ipc$dispatch("1aef5829", new Object[] { this });
        }
        return this.cardData;
    }

    public void bindData(@Nullable final HMDXPresenter hmdxPresenter, @Nullable final HMQAListView qaListView, @Nullable final HMMixMessageView mixMessageView, final CardViewEntry cardNode, @Nullable final CardData cardData, final int position) {
        final IpChange $ipChange = CardView.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("c6a04bb7", new Object[] { this, hmdxPresenter, qaListView, mixMessageView, cardNode, cardData, position });
            return;
        }
        // Stored before startBind because bindProgress reads the session scene through qaListView
        // and bindDxCard builds render options from both views.
        this.qaListView = qaListView;
        this.mixMessageView = mixMessageView;
        final boolean bound = this.startBind(hmdxPresenter, cardData, position);
        // A recycled row that cannot bind is emptied so it does not keep showing the previous
        // card.
        if (!bound) {
            this.removeAllViews();
        }
        // This must stay after startBind, which compares the incoming data with the previous
        // this.cardData. Storing first would make every bind look like a repeat and skip the
        // rebuild. An unbound card stores no data, so a later equal bind is not skipped.
        this.setCardInfo(cardNode, bound ? cardData : null);
    }

    // Picks the view to build from the card type; returns false when nothing could be bound.
    private boolean startBind(@Nullable final HMDXPresenter hmdxPresenter, @Nullable final CardData cardData, final int position) {
        final IpChange $ipChange = CardView.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (boolean)$ipChange.ipc$dispatch("e19d8567", new Object[] { this, hmdxPresenter, cardData, position });
        }
        // Null data is a failed bind, which bindData turns into an empty card.
        if (cardData == null) {
            return false;
        }
        // Equal data keeps the current children. A new position or presenter alone does not
        // rebuild, so a row bound again with the same data at position 5 instead of 4 still shows
        // what was rendered for 4.
        if (this.cardData != null && this.cardData.equals(cardData)) {
            return true;
        }
        // Cleared before any builder runs so only the new card's children remain.
        this.removeAllViews();
        // Three types share one progress layout; they differ only in text and status.
        if ("LABEL_EMPTY".equals(cardData.type) || "LABEL_LOADING".equals(cardData.type) || "LABEL_PROGRESS".equals(cardData.type)) {
            this.bindProgress(cardData);
            return true;
        }
        if ("LABEL_HEADER".equals(cardData.type)) {
            this.bindHeader(cardData);
            return true;
        }
        if ("LABEL_ERROR".equals(cardData.type)) {
            this.bindError(cardData, position);
            return true;
        }
        // Every other type, including a null type, goes to the template path, which is the only
        // one that can return false.
        return this.bindDxCard(hmdxPresenter, cardData, position);
    }

    private void bindHeader(final CardData cardData) {
        final IpChange $ipChange = CardView.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("b41b1751", new Object[] { this, cardData });
            return;
        }
        // A header with no content or an empty picUrl leaves the card empty, yet startBind still
        // reports success, so the data is stored and an equal rebind does nothing.
        if (cardData.getContent() == null) {
            return;
        }
        final String picUrl = cardData.getContent().getString("picUrl");
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        final TUrlImageView tUrlImageView = new TUrlImageView(this.getContext());
        tUrlImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Center-crop fills the full width and lets the image's own height drive the wrap-content
        // height.
        tUrlImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tUrlImageView.setImageUrl(picUrl);
        this.addView(tUrlImageView);
    }

    private void bindProgress(final CardData cardData) {
        final IpChange $ipChange = CardView.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("4b99fef1", new Object[] { this, cardData });
            return;
        }
        final LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        final ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only this session scene gets inner padding of 12dp at the sides and 9dp above and below;
        // all others have none.
        if ("RESTOCK_GUIDE".equals(this.getSessionScene())) {
            linearLayout.setPadding(this.dp_12, this.dp_9, this.dp_12, this.dp_9);
        }
        // A 12dp margin on both sides, as for the error and not-supported layouts.
        marginLayoutParams.rightMargin = this.dp_12;
        marginLayoutParams.leftMargin = this.dp_12;
        linearLayout.setLayoutParams(marginLayoutParams);
        final ProgressTextView progressTextView = new ProgressTextView(this.getContext());
        // The already-converted 15dp value is passed as pixels. The color is opaque 0xFF222222.
        progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.dp_15);
        progressTextView.setTextColor(-14540254);
        linearLayout.addView(progressTextView);
        // Without content the text view stays blank. Dots animate unless status is complete, so a
        // finished step shows its bare text.
        if (cardData.getContent() != null) {
            progressTextView.setProgressText(cardData.getContent().getString("text"), !"complete".equals(cardData.status));
        }
        this.addView(linearLayout);
    }

    private void bindError(final CardData cardData, final int position) {
        final IpChange $ipChange = CardView.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("ce24b973", new Object[] { this, cardData, position });
            return;
        }
        final LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        final TextView textView = new TextView(this.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.dp_15);
        textView.setTextColor(-14540254);
        final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the message take all remaining width, pushing the 20dp icon to the right
        // end.
        textParams.weight = 1.0f;
        // The assignment sets the text's right margin to 12dp and uses the same value as its left
        // padding.
        textView.setPadding(textParams.rightMargin = this.dp_12, 0, 0, 0);
        linearLayout.addView(textView, textParams);
        final TUrlImageView tUrlImageView = new TUrlImageView(this.getContext());
        tUrlImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tUrlImageView.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN01oXTRar1Rm7rUBJsqM_!!6000000002153-2-tps-82-82.png");
        final LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(this.dp_20, this.dp_20);
        // The icon also gets a 12dp right margin, so it sits 12dp from the row's end.
        iconParams.rightMargin = this.dp_12;
        linearLayout.addView(tUrlImageView, iconParams);
        // Only the icon is clickable; the message text has no click handling.
        tUrlImageView.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            public void onClick(final View view) {
                final IpChange $ipChange = this.$ipChange;
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("8dfcefe2", new Object[] { this, view });
                    return;
                }
                // The refresh is located from the clicked view itself, so it needs the icon to
                // still be inside the list.
                HMQAListView.refreshMessageFromView(view);
            }
        });
        textView.setText("\u62b1\u6b49\uff0c\u5f53\u524d\u7cfb\u7edf\u52a0\u8f7d\u5f02\u5e38\ud83d\ude2d\uff0c\u8bf7\u5237\u65b0\u91cd\u8bd5");
        final ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.rightMargin = this.dp_12;
        marginLayoutParams.leftMargin = this.dp_12;
        // The row is added with 12dp side margins, matching the progress and not-supported
        // layouts.
        this.addView(linearLayout, marginLayoutParams);
    }

    private boolean bindDxCard(@Nullable final HMDXPresenter hmdxPresenter, final CardData cardData, final int position) {
        final IpChange $ipChange = CardView.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (boolean)$ipChange.ipc$dispatch("52924c05", new Object[] { this, hmdxPresenter, cardData, position });
        }
        // Without a presenter the bind fails, so bindData empties the card and stores null data.
        if (hmdxPresenter == null) {
            return false;
        }
        final String type = cardData.type;
        // A null type cannot select a template, so the not-supported notice is shown and the bind
        // counts as done.
        if (type == null) {
            this.bindNotSupport();
            return true;
        }
        try {
            // Templates are looked up by the presenter's business type and the card type together.
            final DXTemplateItem template = HMDXPresenter.findTemplate(hmdxPresenter.getBizType(), type);
            if (template == null) {
                this.bindNotSupport();
                return true;
            }
            final View view = hmdxPresenter.createView(template);
            if (view == null) {
                this.bindNotSupport();
                return true;
            }
            // The view is added before rendering, so it stays in place even if rendering throws.
            this.addView(view);
            // Only ViewGroup results are rendered; any other view is added as created.
            if (view instanceof ViewGroup) {
                ar.a_2 renderOptions = null;
                // Render options exist only when a list view was found; the message mode is passed
                // as null when there is no mix view.
                if (this.qaListView != null) {
                    renderOptions = this.qaListView.genDXRenderOptions((this.mixMessageView != null) ? this.mixMessageView.getMessageMode() : null);
                }
                // The card content is given twice, once as the data to render and once in a later
                // argument position.
                hmdxPresenter.renderInternal(view, cardData.getContent(), position, null, cardData.getContent(), renderOptions, false);
            }
        }
        catch (Exception ex) {}
        // Reached also after an exception, so the data is stored and an equal later bind will not
        // retry.
        return true;
    }

    private void bindNotSupport() {
        final IpChange $ipChange = CardView.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("9c8d1a0", new Object[] { this });
            return;
        }
        final TextView textView = new TextView(this.getContext());
        textView.setText("\u5361\u7247\u7c7b\u578b\u6682\u4e0d\u652f\u6301\uff0c\u8bf7\u66f4\u65b0\u5ba2\u6237\u7aef");
        // 20dp padding on all sides keeps the notice's rounded background clear of its text.
        textView.setPadding(this.dp_20, this.dp_20, this.dp_20, this.dp_20);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.dp_15);
        // Opaque 0xFF666666 text on a 5dp-rounded 0xFFF2F2F2 background.
        textView.setTextColor(-10066330);
        textView.setGravity(Gravity.CENTER);
        final GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtils.dp2px(5.0f));
        background.setColor(-855310);
        textView.setBackground(background);
        final ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.rightMargin = this.dp_12;
        marginLayoutParams.leftMargin = this.dp_12;
        this.addView(textView, marginLayoutParams);
    }

    @Override
    public void onDetachedFromWindow() {
        final IpChange $ipChange = CardView.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("3896b092", new Object[] { this });
            return;
        }
        super.onDetachedFromWindow();
        // Only the list view is cleared; the mix view and bound data stay, and the next bindData
        // sets the list view again.
        this.qaListView = null;
    }

    /**
     * Checks the view itself first, then walks up its parents; returns null when no CardView
     * encloses it.
     */
    public static CardView findFrom(final View view) {
        final IpChange $ipChange = CardView.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (CardView)$ipChange.ipc$dispatch("68ff9448", new Object[] { view });
        }
        if (view instanceof CardView) {
            return (CardView)view;
        }
        for (ViewParent viewParent = view.getParent(); viewParent != null; viewParent = viewParent.getParent()) {
            if (viewParent instanceof CardView) {
                return (CardView)viewParent;
            }
        }
        return null;
    }

    public static Object ipc$super(final CardView cardView, final String methodName, final Object... args) throws InstantReloadException {
        // A matching hash calls super$onDetachedFromWindow; any other name throws.
        if (methodName.hashCode() == 949399698) {
            cardView.super$onDetachedFromWindow();
            return null;
        }
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/bizcomponent/qa/card/CardView"));
    }

    /**
     * Gives ipc$super a way to reach FrameLayout's onDetachedFromWindow, which a static method
     * cannot call directly.
     */
    private void super$onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Text view whose text can be followed by one to three dots, changed every 300ms while
     * attached.
     */
    public static class ProgressTextView extends AppCompatTextView
    {

        public static transient volatile IpChange $ipChange;
        private String baseText = "";
        /**
         * Number of dots the next tick appends, kept between 1 and 3 by the runnable.
         */
        private int dotCount = 1;
        private final int MAX_DOTS = 3;
        private final long ANIMATION_INTERVAL = 300L;
        /**
         * When false, the runnable still reposts itself every interval but writes the bare text.
         */
        private boolean shouldAnim = true;
        // Redraws the text with one to three trailing dots and schedules itself again.
        private final Runnable dotAnimationRunnable = new Runnable() {
            public static transient volatile IpChange $ipChange;

            public void run() {
                final IpChange $ipChange = this.$ipChange;
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("5c510192", new Object[] { this });
                    return;
                }
                final StringBuilder sb = new StringBuilder(ProgressTextView.this.baseText);
                if (ProgressTextView.this.shouldAnim) {
                    // For example, baseText "Loading" with dotCount 2 becomes "Loading..".
                    for (int i = 0; i < ProgressTextView.this.dotCount; ++i) {
                        sb.append(".");
                    }
                }
                ProgressTextView.super.setText(sb.toString());
                // Cycles 1 to 2, 2 to 3, and 3 back to 1 since 3 % 3 + 1 = 1.
                ProgressTextView.this.dotCount = ProgressTextView.this.dotCount % 3 + 1;
                // Reposts itself with no end; only the removeCallbacks calls in startAnim and
                // onDetachedFromWindow stop it.
                ProgressTextView.this.postDelayed(this, ProgressTextView.this.ANIMATION_INTERVAL);
            }
        };

        public ProgressTextView(@NonNull final Context context) {
            super(context);
        }

        public void setProgressText(final String text, final boolean shouldAnim) {
            final IpChange $ipChange = ProgressTextView.$ipChange;
            if ($ipChange != null && $ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("e39d9467", new Object[] { this, text, shouldAnim });
                return;
            }
            // A null text is shown as empty. One dot shows at once and the first tick, with
            // dotCount 1, shows one dot again, so the first visible change comes after two
            // intervals.
            this.shouldAnim = shouldAnim;
            this.baseText = ((text != null) ? text : "");
            this.dotCount = 1;
            super.setText(this.baseText + (this.shouldAnim ? "." : ""));
            this.startAnim();
        }

        private void startAnim() {
            final IpChange $ipChange = ProgressTextView.$ipChange;
            if ($ipChange != null && $ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("d8157c9a", new Object[] { this });
                return;
            }
            // Only posts while attached; otherwise onAttachedToWindow starts it. Removing first
            // keeps at most one pending run, so repeated calls do not speed up the dots.
            if (this.isAttachedToWindow()) {
                this.removeCallbacks(this.dotAnimationRunnable);
                this.postDelayed(this.dotAnimationRunnable, this.ANIMATION_INTERVAL);
            }
        }

        @Override
        public void onAttachedToWindow() {
            final IpChange $ipChange = ProgressTextView.$ipChange;
            if ($ipChange != null && $ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("60eb4d95", new Object[] { this });
                return;
            }
            super.onAttachedToWindow();
            // Restarts the dots when a recycled view is attached again.
            this.startAnim();
        }

        @Override
        public void onDetachedFromWindow() {
            final IpChange $ipChange = ProgressTextView.$ipChange;
            if ($ipChange != null && $ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("3896b092", new Object[] { this });
                return;
            }
            super.onDetachedFromWindow();
            // Stops the self-reposting runnable so a detached view gets no further text updates.
            this.removeCallbacks(this.dotAnimationRunnable);
        }

        public static Object ipc$super(final ProgressTextView progressTextView, final String methodName, final Object... args) throws InstantReloadException {
            // Each of the three hashes below calls its matching super$ helper; any other name
            // throws.
            final int hashCode = methodName.hashCode();
            if (hashCode == 197241946) {
                progressTextView.super$setText((CharSequence)args[0]);
                return null;
            }
            if (hashCode == 949399698) {
                progressTextView.super$onDetachedFromWindow();
                return null;
            }
            if (hashCode == 1626033557) {
                progressTextView.super$onAttachedToWindow();
                return null;
            }
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/bizcomponent/qa/card/CardView$ProgressTextView"));
        }

        /**
         * These helpers let ipc$super reach the AppCompatTextView methods this class overrides or
         * calls through super.
         */
        private void super$setText(final CharSequence text) {
            super.setText(text);
        }

        private void super$onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        private void super$onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }
    }
}
