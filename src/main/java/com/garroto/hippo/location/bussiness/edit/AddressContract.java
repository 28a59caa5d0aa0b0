/*
 * Declares the calls the address editor's presenter makes on its page: the host activity, input
 * checking, save button state, a tip dialog, progress, the anomaly tip, the POI name and a POI
 * prompt.
 */
package com.garroto.hippo.location.bussiness.edit;

import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;

import java.util.Map;

/** The contract between the address editor page and its presenter (AddressEditPresenter). */
public interface AddressContract {

    interface EditAddressView {
        TrackFragmentActivity getHost();

        /**
         * Lets the presenter ask the page whether the input is valid before it goes on; the check
         * itself belongs to the page.
         */
        boolean isInputValid(KAddressModel model);

        void disableSaveBtn(boolean disable);

        void showEditTipDialog(String title);

        void showProgress();

        void hideProgress();

        void updateAddressAnomalyTip();

        void updateAddressPoiName(String poiName, String detail);

        void showPoiPromptIfNewAddress(Map<String, KPoi> pois);
    }
}
