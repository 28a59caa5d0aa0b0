package hema.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.location.util.AddressSerializer;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.nav.NavUtil;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.dialog.HMDialog;

import java.util.Map;

import kotlin.Unit;

/**
 * Presenter of the address list screens: the address book (/myaddress) and the checkout address
 * picker (/switchorderaddress, opened with fromOrder) and the order's address change
 * (/ordermodifyaddress). It loads the user's addresses, opens the editor for adding and editing,
 * deletes after a confirmation and returns the chosen address ("addressModel", "changeAddrResult"):
 * to checkout as RESULT_OK, to the order's change page as RESULT_ORDER_ADDRESS.
 */
public class AddressPagePresenter implements AddressPageContracts.PageActivityHooks {

    /** Request codes of the editor opened from the list; a saved address reloads the list. */
    public static final int REQUEST_ADD_ADDRESS = 1;
    public static final int REQUEST_EDIT_ADDRESS = 2;

    /** The result the order's address change (request 2000) takes an address with. */
    public static final int RESULT_ORDER_ADDRESS = 1001;

    private static final String EDITOR_HOST = "https://h5.retail.example/";

    private final AddressPageContracts.PageView view;

    private Map<String, String> params;
    private Bundle extras;
    private boolean fromOrder;
    private boolean orderModify;

    public AddressPagePresenter(AddressPageContracts.PageView view) {
        this.view = view;
    }

    /** A value given either as an extra or as a query parameter of the page's URL. */
    private String param(String key) {
        if (extras != null && extras.get(key) != null) {
            return String.valueOf(extras.get(key));
        }
        return params == null ? null : params.get(key);
    }

    private boolean flag(String key) {
        return "true".equalsIgnoreCase(param(key));
    }

    @Override
    public void onNewIntent(Intent intent) {
        params = NavUtil.getQueryParams(intent);
        extras = intent.getExtras();
        fromOrder = flag("fromOrder") || flag("fromOrderModify");
        orderModify = intent.getData() != null && "/ordermodifyaddress".equals(intent.getData().getPath());
    }

    @Override
    public String getPageName2() {
        return StringCodec.nullToEmpty(param("activity"));
    }

    @Override
    public boolean shouldHideAddButton() {
        return false;
    }

    @Override
    public boolean shouldHideOutScopeHeader() {
        return false;
    }

    /** Loads the list: type 2 (scoped by the checkout's shops) for the picker, 1 for the address book. */
    @Override
    public void loadAddresses() {
        if (!HMLogin.isSessionValid()) {
            return;
        }
        // the order's address change gives the order's address as addrId
        final String selectedId = param(orderModify ? "addrId" : "selectedAddressId");
        LocationManager2.INSTANCE.queryAddresses(fromOrder ? 2 : 1,
                StringCodec.nullToEmpty(LocationManager2.INSTANCE.getGeoCode()), param("shopIds"), false,
                (addresses, fromCache) -> {
                    view.showAddressList(false, selectedId, false, addresses);
                    return Unit.INSTANCE;
                },
                (errorCode, errorMsg) -> {
                    view.showAddressList(true, selectedId, false, null);
                    DialogToast.show(TextUtils.isEmpty(errorMsg) ? errorCode : errorMsg);
                    return Unit.INSTANCE;
                });
    }

    /** Back: the picker returns no address. */
    @Override
    public void onBack() {
        Activity activity = view.getActivity();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    /** Adds an address in the editor. */
    @Override
    public void addAddress() {
        openEditor("addaddress", null, REQUEST_ADD_ADDRESS);
    }

    /** Deletes the long-pressed address once the user confirms. */
    @Override
    public void confirmDeleteAddress(int position, boolean selectable, final KAddressModel item) {
        if (item == null || TextUtils.isEmpty(item.getAddreid())) {
            return;
        }
        final Activity activity = view.getActivity();
        new HMDialog(activity).setTitle(activity.getString(R.string.hm_address_tips))
                .setMessage(activity.getString(R.string.hippo_addr_is_del_address))
                .setLeftButton(activity.getString(R.string.hm_address_cancel), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(activity.getString(R.string.clear), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteAddress(item);
                    }
                })
                .show();
    }

    private void deleteAddress(KAddressModel item) {
        final Activity activity = view.getActivity();
        long id = StringCodec.parseLongOr(item.getAddreid(), 0L);
        new LocationRequestHelper().deleteUserAddress(id, HMLogin.getUserId(), "0", new SimpleCallback() {
            @Override
            public void onSuccess() {
                DialogToast.show(activity.getString(R.string.hippo_addr_del_succ));
                loadAddresses();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                DialogToast.show(activity.getString(R.string.hippo_addr_del_failed));
            }
        });
    }

    /** Chosen in the picker: an address in the checkout's range goes back as is; one out of it switches the shops first and closes checkout. */
    @Override
    public void onAddressSelected(int position, boolean inScope, final KAddressModel item) {
        if (item == null) {
            return;
        }
        if (inScope || !fromOrder) {
            finishWithAddress(item, 0);
            return;
        }
        LocationManager2.INSTANCE.switchAddress(item, entity -> {
            finishWithAddress(item, 1);
            return Unit.INSTANCE;
        }, (code, msg) -> {
            DialogToast.show(TextUtils.isEmpty(msg) ? view.getActivity().getString(R.string.hm_address_switch_fail) : msg);
            return Unit.INSTANCE;
        }, entity -> false);
    }

    private void finishWithAddress(KAddressModel item, int changeAddrResult) {
        Activity activity = view.getActivity();
        Intent data = new Intent();
        data.putExtra("addressModel", AddressSerializer.toAddressModel(item));
        data.putExtra("changeAddrResult", changeAddrResult);
        activity.setResult(orderModify ? RESULT_ORDER_ADDRESS : Activity.RESULT_OK, data);
        activity.finish();
    }

    /** Edits an address of the address book. */
    @Override
    public void onAddressChanged(KAddressModel item) {
        openEditor("editaddress", item, REQUEST_EDIT_ADDRESS);
    }

    /** Edits an address from the picker. */
    @Override
    public void editAddress(KAddressModel item) {
        openEditor("editaddress", item, REQUEST_EDIT_ADDRESS);
    }

    private void openEditor(String path, KAddressModel item, int requestCode) {
        Uri.Builder uri = Uri.parse(EDITOR_HOST + path).buildUpon();
        String shopIds = param("shopIds");
        if (!TextUtils.isEmpty(shopIds)) {
            uri.appendQueryParameter("shopIds", shopIds);
        }
        Bundle bundle = new Bundle();
        if (item != null) {
            bundle.putSerializable("addressModel", AddressSerializer.toAddressModel(item));
        }
        bundle.putBoolean("fromOrderModify", fromOrder);
        NavBuilder.from(view.getActivity()).withExtras(bundle).startForResult(requestCode).openUri(uri.build());
    }

    /** A saved or deleted address in the editor reloads the list. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && (requestCode == REQUEST_ADD_ADDRESS || requestCode == REQUEST_EDIT_ADDRESS)) {
            loadAddresses();
        }
    }
}
