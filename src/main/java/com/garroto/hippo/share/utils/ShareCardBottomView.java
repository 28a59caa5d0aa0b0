package com.garroto.hippo.share.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garroto.hippo.share.ui.activity.baseInfo.AbstractMiniProPanelActivity;
import com.garroto.hippo.uikit.choice.HMCheckBox;
import com.quadaren.txd.retail.R;

/**
 * The foot of a share card: the code of the shared link and, on a goods list, the select-all box.
 * View types: -1 a chosen list (no box), 0 a poster, 1 one item, 2 several items (with select-all).
 */
public class ShareCardBottomView extends LinearLayout {

    public HMCheckBox checkBox;
    private ImageView qrCodeView;

    public ShareCardBottomView(Context context) {
        this(context, null);
    }

    public ShareCardBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.hm_share_card_bottom_view, this, true);
        checkBox = findViewById(R.id.hm_share_card_select_all);
        qrCodeView = findViewById(R.id.hm_share_card_qr_code);
    }

    public void setViewType(int viewType) {
        checkBox.setVisibility(viewType == 2 ? View.VISIBLE : View.GONE);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /** Shows the code of the link; an empty link leaves the code as it is. */
    public void setQrCodeImg(String url) {
        android.graphics.Bitmap code = AbstractMiniProPanelActivity.decodeQrCode(url);
        if (code != null) {
            qrCodeView.setImageBitmap(code);
            qrCodeView.setContentDescription(url);
        }
    }

    public ImageView getQrCodeView() {
        return qrCodeView;
    }
}
