/*
 * Runs a shared address-list screen that subclasses specialise with a toolbar title and tracking
 * hooks, and routes user actions to a presenter. onCreate fixes the order: set the layout, build
 * the presenter with createPresenter, look up the views in initViews, then start the first load,
 * which hands the launch intent to the presenter before asking it to load. The presenter answers
 * through the PageView methods. showStatus and the subclasses' list methods use the view fields
 * that initViews fills to switch between the list and the empty-state container. The toolbar, back
 * key, refresh button and both add-address views all call into the presenter.
 */
package com.garroto.hippo.location.bussiness.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.location.bussiness.order.adapter.AvailableAddressAdapter;
import com.garroto.hippo.location.ui.layoutmanager.SafeLinearLayoutManager;
import com.garroto.hippo.location.util.ToolbarTextStyler;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;
import com.garroto.hippo.uikit.toolbar.HMToolbarLayout;

import hema.location.AddressPageContracts;
import hema.location.AddressPagePresenter;
import hema.location.DeviceUtils2;
import hema.location.EventTracker;
import hema.location.TrackHelper;

/**
 * The public view fields are read and written by subclasses. They stay null until initViews
 * assigns them during onCreate.
 */
public abstract class AbstractOrderAddressActivity extends TrackFragmentActivity implements View.OnClickListener, AddressPageContracts.PageView {
    public static transient volatile IpChange $ipChange;
    public TextView addAddressButton;
    public View addNewButton;
    public RelativeLayout addressContainer;
    public RecyclerView addressList;
    public AvailableAddressAdapter adapter;
    public HMExceptionLayout exceptionLayout;
    public HMLoadingView loadingView;
    /**
     * Built by createPresenter in onCreate, before any view is looked up. A subclass can override
     * createPresenter to supply a different PageActivityHooks.
     */
    public AddressPageContracts.PageActivityHooks presenter;
    public HMToolbarLayout toolbar;

    @Override
    public String getPageName2() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return null;
        }
        return (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
    }

    public abstract String getToolbarTitle();

    @Override
    public void onAddressItemLongClick(int position, boolean inScope, KAddressModel kAddressModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The base behaviour sends Delete_Address under getPageName before the presenter shows
            // the delete confirmation.
            EventTracker.trackEvent("Delete_Address", getPageName());
            this.presenter.confirmDeleteAddress(position, inScope, kAddressModel);
            return;
        }
        ipChange.ipc$dispatch("c9308e2c", new Object[]{this, new Integer(position), new Boolean(inScope), kAddressModel});
    }

    @Override
    public boolean needStatusBarWithLightStyle() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return true;
        }
        return ((Boolean) ipChange.ipc$dispatch("e729c5d7", new Object[]{this})).booleanValue();
    }

    @Override
    public AppCompatActivity getActivity() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this;
        }
        return (AppCompatActivity) ipChange.ipc$dispatch("b887807", new Object[]{this});
    }

    @Override
    public String getPageId() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The page id is the page name, so a subclass's getPageName drives both values.
            return getPageName();
        }
        return (String) ipChange.ipc$dispatch("5d9eff91", new Object[]{this});
    }

    @Override
    public void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            DeviceUtils2.setup(this);
            super.onCreate(bundle);
            setContentView(R.layout.hm_address_fragment_address_manage);
            // The presenter must exist before loadAddresses runs and before any listener set in
            // initViews is used. The layout must be set first, because findViewById in initViews
            // returns null without it.
            this.presenter = createPresenter();
            showLoading();
            initViews();
            loadAddresses();
            TrackHelper.register(this);
            return;
        }
        ipChange.ipc$dispatch("d9c272d2", new Object[]{this, bundle});
    }

    public AddressPageContracts.PageActivityHooks createPresenter() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return new AddressPagePresenter(this);
        }
        return (AddressPageContracts.PageActivityHooks) ipChange.ipc$dispatch("8671cf7d", new Object[]{this});
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.toolbar = (HMToolbarLayout) findViewById(R.id.hm_toolbar_layout);
            // The title is read once here; a later change needs setTitle to be called again.
            this.toolbar.setTitle(getToolbarTitle());
            // A click on the toolbar layout is treated like the back key and goes to the
            // presenter, the same as onBackPressed.
            this.toolbar.setOnClickListener(new View.OnClickListener() { // from class: com.garroto.hippo.location.bussiness.order.AbstractOrderAddressActivity.1
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        AbstractOrderAddressActivity.this.presenter.onBack();
                    } else {
                        ipChange2.ipc$dispatch("8dfcefe2", new Object[]{this, view});
                    }
                }
            });
            this.loadingView = (HMLoadingView) findViewById(R.id.lv_loading_progress);
            this.addressContainer = (RelativeLayout) findViewById(R.id.mine_address_container_login_nodata);
            this.addNewButton = findViewById(R.id.mine_address_addnew);
            this.exceptionLayout = (HMExceptionLayout) findViewById(R.id.nodata_exception_layout);
            this.exceptionLayout.setOnRefreshClickListener(new HMExceptionLayout.OnRefreshClickListener() { // from class: com.garroto.hippo.location.bussiness.order.AbstractOrderAddressActivity.2
                public static transient volatile IpChange $ipChange;

                @Override // com.garroto.hippo.uikit.exception.HMExceptionLayout.OnRefreshClickListener
                public void onClick(int type, View view) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // A refresh reloads through the presenter without handing over the intent
                        // again, unlike the first load.
                        AbstractOrderAddressActivity.this.presenter.loadAddresses();
                    } else {
                        ipChange2.ipc$dispatch("377993df", new Object[]{this, new Integer(type), view});
                    }
                }
            });
            this.addAddressButton = (TextView) findViewById(R.id.my_add_address);
            this.addressList = (RecyclerView) findViewById(R.id.address_mylist);
            ToolbarTextStyler.adjustToolbarText(this.toolbar, this.addAddressButton);
            this.adapter = new AvailableAddressAdapter(this, this);
            this.addressList.setAdapter(this.adapter);
            this.addressList.setLayoutManager(new SafeLinearLayoutManager(this, 1, false));
            this.addAddressButton.setOnClickListener(this);
            this.addNewButton.setOnClickListener(this);
            // Login state only decides the starting views. A valid session shows the still-empty
            // list, otherwise the no-address screen appears. addNewButton is left as the layout
            // defines it in both cases.
            if (HMLogin.isSessionValid()) {
                this.addressList.setVisibility(View.VISIBLE);
                this.addressContainer.setVisibility(View.GONE);
                this.exceptionLayout.hide();
                return;
            }
            this.addressContainer.setVisibility(View.VISIBLE);
            this.addressList.setVisibility(View.GONE);
            this.exceptionLayout.show(HMExceptionLayout.TYPE_NO_ADDRESS);
            return;
        }
        ipChange.ipc$dispatch("5dd2870", new Object[]{this});
    }

    /**
     * The launch intent is handed over before loadAddresses, so the first load can read it.
     */
    private void loadAddresses() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.presenter.onNewIntent(getIntent());
            this.presenter.loadAddresses();
            return;
        }
        ipChange.ipc$dispatch("5eb3ff1", new Object[]{this});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The superclass handles the result first. The presenter then receives the same
            // request code, result code and intent.
            super.onActivityResult(requestCode, resultCode, intent);
            this.presenter.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        ipChange.ipc$dispatch("4af7346f", new Object[]{this, new Integer(requestCode), new Integer(resultCode), intent});
    }

    public void showStatus(int status) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Every status shows the container and hides the list and the add button. Status 0
            // picks the system-error type and status 1 the network-error type, both shown with
            // true as the second argument.
            this.addressContainer.setVisibility(View.VISIBLE);
            this.addressList.setVisibility(View.GONE);
            this.addNewButton.setVisibility(View.GONE);
            if (status == 0) {
                this.exceptionLayout.show(HMExceptionLayout.TYPE_SYSTEM_ERROR, true);
            } else if (status == 1) {
                this.exceptionLayout.show(HMExceptionLayout.TYPE_NETWORK_ERROR, true);
            }
            // Loading is hidden for every status, including values that match neither branch.
            hideLoading();
            return;
        }
        ipChange.ipc$dispatch("a9d66c3a", new Object[]{this, new Integer(status)});
    }

    @Override
    public void onEditAddressClick(int position, boolean inScope, KAddressModel kAddressModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // status stays 0 when getStatus() is null or not a number. Only status 2 with a
            // position of 0 or more sends the update click, 1-based: position 4 is reported as
            // "5". The Edit_Address event and the presenter call happen for every status.
            int status = 0;
            try {
                status = Integer.parseInt(kAddressModel.getStatus());
            } catch (NumberFormatException unused) {
            }
            if (status == 2 && position >= 0) {
                trackUpdateAddressClick(String.valueOf(position + 1), inScope, kAddressModel);
            }
            EventTracker.trackEvent("Edit_Address", getPageName());
            this.presenter.onAddressChanged(kAddressModel);
            return;
        }
        ipChange.ipc$dispatch("903c752d", new Object[]{this, new Integer(position), new Boolean(inScope), kAddressModel});
    }

    @Override
    public void trackDeleteAddress(KAddressModel kAddressModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Uses the fixed page name "Page_GeoFence" rather than getPageName, so this event
            // carries the same page for every subclass.
            EventTracker.trackEvent("Delete_Address", "Page_GeoFence");
        } else {
            ipChange.ipc$dispatch("a058513a", new Object[]{this, kAddressModel});
        }
    }

    @Override
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Both add views trigger the same event and presenter call. Any other view id is
            // ignored.
            if (view.getId() == R.id.my_add_address) {
                EventTracker.trackEvent("Add_Address", getPageName());
                this.presenter.addAddress();
            } else if (view.getId() == R.id.mine_address_addnew) {
                EventTracker.trackEvent("Add_Address", getPageName());
                this.presenter.addAddress();
            }
        } else {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
        }
    }

    public void showLoading() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // loadingView is null until initViews assigns it; the check keeps earlier calls from
            // failing.
            HMLoadingView hMLoadingView = this.loadingView;
            if (hMLoadingView != null) {
                hMLoadingView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
    }

    public void hideLoading() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            HMLoadingView hMLoadingView = this.loadingView;
            if (hMLoadingView != null) {
                hMLoadingView.setVisibility(View.GONE);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("5c0f96e", new Object[]{this});
    }

    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Back is left entirely to the presenter. This method does not call
            // super.onBackPressed, so it never finishes the activity itself.
            this.presenter.onBack();
        } else {
            ipChange.ipc$dispatch("88afc63", new Object[]{this});
        }
    }

    // Routes patched super calls by method signature hash.
    public static Object ipc$super(AbstractOrderAddressActivity abstractOrderAddressActivity, String str, Object... objArr) throws InstantReloadException {
        // Two hashes are handled: one forwards to the superclass onCreate and the other to the
        // superclass onActivityResult, unboxing the arguments from objArr. Any other key throws
        // InstantReloadException.
        int hashCode = str.hashCode();
        if (hashCode != -641568046) {
            if (hashCode != 1257714799) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/location/bussiness/order/AbstractOrderAddressActivity"));
            }
            abstractOrderAddressActivity.super$onActivityResult(((Number) objArr[0]).intValue(), ((Number) objArr[1]).intValue(), (Intent) objArr[2]);
            return null;
        }
        abstractOrderAddressActivity.super$onCreate((Bundle) objArr[0]);
        return null;
    }

    /**
     * These private bridges let the static dispatcher reach the superclass versions, which a
     * static method cannot call through super directly.
     */
    private void super$onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
