/*
 * Builds a horizontal row in code: a text column (title over sub-title) that takes the free width,
 * then a button, then a close mark that stays hidden until setBottomStyle. updateData fills the
 * texts and keeps the module, and the button's tap later reads that module to open its jumpUrl
 * through NavBuilder, using the bound activity when there is one. The close mark records a close
 * with FatigueManager and hides the view. onDestroy drops the activity and the module, so later
 * taps open nothing.
 */
package com.garroto.hippo.detail.ultron.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.detail.ultron.manager.FatigueManager;
import com.garroto.hippo.detailmodel.module.UltronNewUserModule;
import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;

import hema.location.DetailData;

/**
 * The new customer's offer: its title and sub-title, and a button that opens its link. As the
 * footer's bottom card it also has a close control, after which it stays away for the module's
 * fatigue time.
 */
public class UltronNewUserView extends LinearLayout {
    private final TextView titleView;
    private final TextView subTitleView;
    private final TextView buttonView;
    private final TextView closeView;
    private Activity activity;
    private DetailData globalData;
    private UltronNewUserModule module;

    public UltronNewUserView(Context context) {
        this(context, null);
    }

    public UltronNewUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        subTitleView = new TextView(context);
        texts.addView(titleView);
        texts.addView(subTitleView);
        // Width 0 with weight 1 lets the text column take whatever width the button and close mark
        // leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttonView = new TextView(context);
        addView(buttonView);
        closeView = new TextView(context);
        closeView.setText(R.string.detail_new_user_close);
        closeView.setVisibility(GONE);
        addView(closeView);
        buttonView.setOnClickListener(v -> open());
        closeView.setOnClickListener(v -> {
            // The close is recorded under the fixed key "detail_newUser" before the view hides.
            FatigueManager.recordClose("detail_newUser");
            hideView();
        });
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    /** The footer's card form: closable. */
    public void setBottomStyle() {
        closeView.setVisibility(VISIBLE);
    }

    public void setGlobalData(DetailData data) {
        this.globalData = data;
    }

    public DetailData getGlobalData() {
        return globalData;
    }

    /** Shows the module's texts; entrance is the footer's new-user entrance (no sub-title). */
    public void updateData(UltronNewUserModule module, boolean entrance) {
        // The module is stored even when null, so open then does nothing while the old texts stay
        // on screen.
        this.module = module;
        if (module == null) {
            return;
        }
        titleView.setText(module.title);
        subTitleView.setText(module.subTitle);
        // With entrance true, a non-empty sub-title is still hidden. With entrance false, it shows
        // only when it has text.
        subTitleView.setVisibility(entrance || TextUtils.isEmpty(module.subTitle) ? GONE : VISIBLE);
        buttonView.setText(module.buttonText);
        buttonView.setVisibility(TextUtils.isEmpty(module.buttonText) ? GONE : VISIBLE);
    }

    private void open() {
        if (module != null && !TextUtils.isEmpty(module.jumpUrl)) {
            // Falls back to the view's own context when bindActivity was never called, or after
            // onDestroy cleared the activity.
            NavBuilder.from(activity != null ? activity : getContext()).openString(module.jumpUrl);
        }
    }

    public void showView() {
        setVisibility(VISIBLE);
    }

    public void hideView() {
        setVisibility(GONE);
    }

    public void onDestroy() {
        activity = null;
        module = null;
    }
}
