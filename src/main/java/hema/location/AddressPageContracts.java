package hema.location;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.address.KQueryAllAddress;

/**
 * Groups the contracts between the address page view and its hosting activity.
 */
public class AddressPageContracts {

    /**
     * Page-side operations. Item events carry the list position together with the address model.
     */
    public interface PageView {

        void trackUpdateButtonExposure(View view, int position, boolean inScope, KAddressModel address);

        void trackOutScopeConfirmEvent();

        void trackUpdateAddressClick(String positionText, boolean inScope, KAddressModel addressModel);

        void trackUpdateConfirm(String outcome);

        void onEditAddressClick(int position, boolean inScope, KAddressModel item);

        void onAddressItemLongClick(int position, boolean inScope, KAddressModel address);

        void showAddressList(boolean loadFailed, String selectedId, boolean keepViewsWhenEmpty, KQueryAllAddress queryAllAddress);

        void onAddressItemClick(int position, boolean inScope, KAddressModel item);

        void trackAddressItemExposure(String positionText, View anchor, boolean inScope, KAddressModel item);

        void trackDeleteAddress(KAddressModel item);

        /**
         * The page names and activity are read from the view, so callers get them without holding
         * the activity themselves.
         */
        String getPageName2();

        AppCompatActivity getActivity();

        String getPageId();

        void trackOutScopeConfirmClick(int index);
    }

    /**
     * Activity-side hooks: loading the list, the back action, adding a new address and the row
     * actions.
     */
    public interface PageActivityHooks {
        String getPageName2();

        boolean shouldHideAddButton();

        boolean shouldHideOutScopeHeader();

        void loadAddresses();

        void onBack();

        void addAddress();

        void confirmDeleteAddress(int position, boolean inScope, KAddressModel item);

        /**
         * Has the same signature as confirmDeleteAddress; called when a row is chosen,
         * confirmDeleteAddress when one is long-pressed for deletion.
         */
        void onAddressSelected(int position, boolean inScope, KAddressModel item);

        void onAddressChanged(KAddressModel item);

        void editAddress(KAddressModel item);

        void onNewIntent(Intent intent);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
