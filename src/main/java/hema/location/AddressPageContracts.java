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

        void showAddressView(View view, int position, boolean scrollTop, KAddressModel listdata);

        void dismissDialog();

        void showAddressMessage(String title, boolean status, KAddressModel addressModel);

        void showMessage(String text);

        void removeAddressItem(int position, boolean boolean1, KAddressModel item);

        void updateAddressItem(int position, boolean boolean1, KAddressModel address);

        void showAddressList(boolean f, String no, boolean haveStatus, KQueryAllAddress queryAllAddress);

        void showAddressItem(int position, boolean boolean1, KAddressModel item);

        void showMessageAnchored(String title, View anchor, boolean flag, KAddressModel item);

        void showAddress(KAddressModel item);

        /**
         * The page names and activity are read from the view, so callers get them without holding
         * the activity themselves.
         */
        String getPageName2();

        AppCompatActivity getActivity();

        String getPageId();

        void showMessageRes(int index);
    }

    /**
     * Activity-side hooks: onStart loads the list, onPause is the back action, onDestroyView adds a
     * new address (the names the screens call them by).
     */
    public interface PageActivityHooks {
        String getPageName2();

        boolean shouldHideAddButton();

        boolean shouldHideOutScopeHeader();

        void onStart();

        void onPause();

        void onDestroyView();

        void confirmAddress(int position, boolean boolean1, KAddressModel item);

        /**
         * Has the same signature as confirmAddress; called when a row is chosen, confirmAddress when
         * one is long-pressed for deletion.
         */
        void onAddressSelected(int position, boolean boolean1, KAddressModel item);

        void onAddressChanged(KAddressModel item);

        void editAddress(KAddressModel item);

        void onNewIntent(Intent intent);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
