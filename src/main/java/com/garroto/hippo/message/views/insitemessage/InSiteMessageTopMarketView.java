/*
 * Binds one in-site message into a fixed layout. getLayoutId names the layout, and initView caches
 * its child views in the public fields. onBindViewHolder needs those fields, so it must run after
 * initView; it fills them from the message and wires the taps. textOf is the hook a subclass
 * overrides to change the line under the title, and getLayoutId can be overridden with another
 * layout that keeps the same view ids.
 */
package com.garroto.hippo.message.views.insitemessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garroto.hippo.message.model.InSiteMessageParam;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.quadaren.txd.retail.R;

/**
 * The in-site message shown at the top of the page: its picture, title and text, and its action
 * button; a tap runs the message's action, the close button dismisses it.
 */
public class InSiteMessageTopMarketView extends InSiteMessageBaseView {

    public HMTUrlImageView imageView;
    public TextView titleView;
    public TextView textView;
    public TextView actionBtn;
    public View closeView;

    public InSiteMessageTopMarketView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hm_msg_inner_top_view;
    }

    @Override
    public void initView() {
        imageView = findViewById(R.id.hm_msg_inner_top_img);
        titleView = findViewById(R.id.hm_msg_inner_top_title);
        textView = findViewById(R.id.hm_msg_inner_top_text);
        actionBtn = findViewById(R.id.hm_msg_inner_top_action_btn);
        closeView = findViewById(R.id.hm_msg_inner_top_close_btn);
    }

    /** The line under the title. */
    protected CharSequence textOf(InSiteMessageParam param) {
        return param.getText();
    }

    @Override
    public InSiteMessageBaseView onBindViewHolder(final InSiteMessageParam param) {
        // An empty or null picture URL hides the image instead of loading nothing.
        if (TextUtils.isEmpty(param.getPicUrl())) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageUrl(param.getPicUrl());
        }
        titleView.setText(param.getTitle());
        textView.setText(textOf(param));
        // The button shows only when the message carries action text.
        actionBtn.setVisibility(TextUtils.isEmpty(param.getActionText()) ? GONE : VISIBLE);
        actionBtn.setText(param.getActionText());
        // One listener serves both the whole card and the button, so either tap runs the same
        // action.
        OnClickListener action = v -> onClickGoAnsSeeAction(param);
        setOnClickListener(action);
        actionBtn.setOnClickListener(action);
        closeView.setOnClickListener(v -> dismiss());
        // Readiness is signalled only after every view has been filled and wired.
        notifyContentReady();
        return this;
    }
}
