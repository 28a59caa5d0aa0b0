package com.garroto.hippo.location.bussiness.choose.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;
import com.garroto.hippo.location.bussiness.choose.view.AddressChooseView;

/**
 * The device's location row: "locating", "located" with no place found, or the place where the
 * device is (a tap switches to it). Its relocate control locates again.
 */
public class LocateStatusViewHolder extends BaseViewHolder {

    private final TextView addressView;
    private KPoi current;

    public LocateStatusViewHolder(View itemView, int viewType, final AddressChooseView.AddressViewListener listener) {
        super(itemView, viewType);
        addressView = findView(R.id.tv_address);
        findView(R.id.ll_relocate).setOnClickListener(v -> {
            if (listener != null) {
                listener.relocation();
            }
        });
        itemView.setOnClickListener(v -> {
            if (listener != null && current != null) {
                listener.switchAddress(current);
            }
        });
    }

    /** "locating", "located" (nothing found) or the KPoi where the device is. */
    public void bindStatus(Object status) {
        current = status instanceof KPoi ? (KPoi) status : null;
        if (current != null) {
            addressView.setText(current.getPoiName());
        } else if ("locating".equals(status)) {
            addressView.setText(R.string.hm_address_locating);
        } else {
            addressView.setText(R.string.hm_address_locate_failed);
        }
    }
}
