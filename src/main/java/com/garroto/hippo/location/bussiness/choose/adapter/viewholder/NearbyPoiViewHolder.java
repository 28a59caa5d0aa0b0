/*
 * Shows one nearby POI row and reports its exposure and clicks. bindPoi sets the name, stores the
 * KPoi under the item_tag key and the position as the plain tag. On click, an Integer plain tag
 * marks a bound row: the position is tracked, then the stored KPoi goes to listener.switchAddress.
 * The static helpers only forward to instance members.
 */
package com.garroto.hippo.location.bussiness.choose.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;
import com.garroto.hippo.location.bussiness.choose.view.AddressChooseView;

import hema.location.EventTracker;
import hema.location.LocationManager2;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

public class NearbyPoiViewHolder extends BaseViewHolder {
    public TextView titleView;
    /**
     * Key for the keyed tag, so the KPoi and the plain position tag can coexist on one view.
     */
    private final int itemTagId = R.id.item_tag;

    public NearbyPoiViewHolder(View itemView, int spanSize, AddressChooseView.AddressViewListener listener) {
        super(itemView, spanSize);
        titleView = (TextView) findView(R.id.title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until bindPoi runs there is no Integer tag and the click is ignored. The click
                // reports the stored zero-based position, while the exposure in bindPoi reports
                // position + 1.
                if (v.getTag() instanceof Integer) {
                    NearbyPoiViewHolder.reportSiteSelection(NearbyPoiViewHolder.this, String.valueOf(v.getTag()));
                    EventTracker.track("Nearby", "Page_Site");
                    KPoi poi = (KPoi) v.getTag(NearbyPoiViewHolder.getItemTagId(NearbyPoiViewHolder.this));
                    // Tracking runs even when the listener is null; only the switch is skipped.
                    if (null != listener) {
                        listener.switchAddress(poi);
                    }
                }
            }
        });
    }

    public void bindPoi(KPoi model, int position) {
        titleView.setText(model.getPoiName());
        // The colour is set on every bind, so a reused holder always shows the in-scope colour.
        titleView.setTextColor(itemView.getContext().getResources().getColor(R.color.hm_address_nearby_inscope));
        itemView.setTag(itemTagId, model);
        // Set after the keyed tag; the click handler uses this Integer as its bound check.
        itemView.setTag(position);

        trackNearbyExposure(itemView, String.valueOf(position + 1));
    }

    private static void reportSiteSelection(NearbyPoiViewHolder holder, String position) {
        holder.trackSiteSelection(position);
    }

    private static int getItemTagId(NearbyPoiViewHolder holder) {
        return holder.itemTagId;
    }

    private void trackNearbyExposure(View view, String position) {
        Map<String, String> params = new HashMap<>();
        // Shop ids come from LocationManager2 at the time of binding, not from the row.
        params.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
        UtTracker.trackExposure(view, "ChooseAddr_AddressNearby", "a211289.9783951.AddressNearby." + position, params);
    }

    private void trackSiteSelection(String position) {
        Map<String, String> params = new HashMap<>();
        params.put("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr());
        UtTracker.trackClick("SelectSite", "ChooseAddr_AddressNearby", "a211289.9783951.AddressNearby." + position, params);
    }
}
