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

        void onAddressLongClick(View view, int position, boolean scrollTop, KAddressModel listdata);

        void refreshAddressList();

        void onAddressItemClicked(String title, boolean status, KAddressModel addressModel);

        void showMessage(String text);

        void onAddressEdit(int position, boolean boolean1, KAddressModel item);

        void onAddressDelete(int position, boolean boolean1, KAddressModel address);

        void onAddressListLoaded(boolean f, String no, boolean haveStatus, KQueryAllAddress queryAllAddress);

        void onAddressClicked(int position, boolean boolean1, KAddressModel item);

        void showAddressPopup(String title, View anchor, boolean flag, KAddressModel item);

        void onAddressSelected(KAddressModel item);

        /**
         * The location name, current city and activity are read from the view, so callers get them
         * without holding the activity themselves.
         */
        String getLocationName();

        AppCompatActivity getActivity();

        String getCurrentCity();

        void selectTab(int index);
    }

    /**
     * Activity-side hooks. The lifecycle methods mirror the activity callbacks of the same names
     * and are expected to be forwarded from them.
     */
    public interface PageActivityHooks {
        String getPreferTab();

        boolean isBackHome();

        boolean onBackPressed();

        void onResume();

        void onPause();

        void onDestroy();

        void handleAddressItem(int position, boolean boolean1, KAddressModel item);

        /**
         * Has the same signature as handleAddressItem but returns a boolean, so an implementation
         * can report a result for the item.
         */
        boolean interceptAddressItem(int position, boolean boolean1, KAddressModel item);

        void onAddressSelected(KAddressModel item);

        void handleIntent(Intent intent);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
