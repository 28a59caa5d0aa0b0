/*
 * Inflates a member-entrance button layout and fills its label, label color and background image
 * from a member entity. bindEntity takes the first title from the entity when it is non-empty,
 * otherwise a default label chosen by whether the current user is a member, and sizes the text by
 * screen class. When component tracking is enabled, each attach to a window sends a fixed
 * usage-exposure event.
 */
package com.garroto.hippo.mine.main.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.hema_mine_kmp.KMineHemaXBasicEntity;
import com.garroto.hippo.hema_mine_kmp.KMineHemaXEntity;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

import hema.location.CollectionUtils;
import hema.location.ComponentTrackConfig;
import hema.location.DeviceUtils2;
import hema.location.UserHemaxState;
import hema.location.SpmTracker;

public class MineHeaderMemberEntranceButton extends ConstraintLayout {

    private TextView titleText;
    private HMTUrlImageView arrowImage;
    private HMTUrlImageView backgroundImage;

    public MineHeaderMemberEntranceButton(Context context) {
        super(context);
        initViews();
    }

    public MineHeaderMemberEntranceButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MineHeaderMemberEntranceButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.mine_main_header_member_entrance_view, this, true);
        titleText = findViewById(R.id.tv_text);
        arrowImage = findViewById(R.id.iv_arrowright);
        backgroundImage = findViewById(R.id.iv_member_entrance_bg);
    }

    public void bindEntity(KMineHemaXEntity model) {
        // Both the model and its basic entity are dereferenced without checks, so neither may be
        // null.
        KMineHemaXBasicEntity basicEntity = model.getMineHemaXBasicEntity();

        // 优先使用下发的按钮文案，否则按会员状态显示默认文案
        if (CollectionUtils.isNotEmpty(basicEntity.getButtonTitleList()) &&
            !TextUtils.isEmpty(CollectionUtils.getFirst(basicEntity.getButtonTitleList()))) {
            titleText.setText(CollectionUtils.getFirst(basicEntity.getButtonTitleList()));
        } else {
            // Reached when the title list is empty or its first entry is empty; later entries are
            // never consulted.
            titleText.setText(UserHemaxState.getInstance().isHemax() ? "会员中心" : "立即入会");
        }

        // 14 dip on large screens, 12 dip otherwise.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtils2.isLargeScreen() ? 14f : 12f);

        String buttonMsgColor = basicEntity.getButtonMsgColor();
        if (!TextUtils.isEmpty(buttonMsgColor)) {
            try {
                // An unparsable color string throws, and the exception is swallowed so the text
                // keeps whatever color it already had.
                titleText.setTextColor(Color.parseColor(buttonMsgColor));
            } catch (Exception ignored) {
            }
        }

        // The arrow is hidden on every bind regardless of the entity.
        arrowImage.setVisibility(View.GONE);
        backgroundImage.setImageUrl(basicEntity.getButtonImg());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a view that is detached and attached again reports more than
        // once.
        if (ComponentTrackConfig.isComponentTrackEnabled()) {
            SpmTracker.create()
                .setPageName("Page_ComponentUsage")
                .setControlId("component_expose")
                .setSpmSite("SPM_SITE_ID.component_usage")
                .setSpm("mine.expose")
                .putParam("module", "mine")
                .putParam("component", "MineHeaderMemberEntranceButton")
                .putParam("type", "View")
                .sendEvent("19999");
        }
    }
}
