package com.garroto.hippo.location.bussiness.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.location.bussiness.edit.EditAddressActivity;
import com.garroto.hippo.location.util.AddressSerializer;
import com.garroto.hippo.uikit.toolbar.HMToolbarLayout;

import hema.location.ActivityStack;

/**
 * Base of the address pages with a place search box (address switch, map pick): a toolbar with the
 * add-address entrance, the search box and its answers over the page's own content (setContent).
 * A tapped answer goes to onSearchItemClickImpl.
 */
public abstract class SearchAddressBaseActivity<T extends KPoi> extends TrackFragmentActivity implements View.OnClickListener {

    /** Request code of the address editor opened from these pages. */
    public static final int REQUEST_EDIT_ADDRESS = 2;

    protected View mRootView;
    protected HMToolbarLayout toolbarLayout;
    protected EditText mSearchText;
    protected TextView addAddress;
    protected SearchAddressPresenter mPresenter;
    private FrameLayout contentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hm_address_activity_search_base);
        mRootView = findViewById(R.id.search_base_root);
        toolbarLayout = findViewById(R.id.search_base_toolbar);
        mSearchText = findViewById(R.id.search_base_text);
        addAddress = findViewById(R.id.search_base_add_address);
        contentContainer = findViewById(R.id.search_base_content);
        addAddress.setOnClickListener(this);
        mPresenter = new SearchAddressPresenter(this, mSearchText, findViewById(R.id.search_base_result_list),
                findViewById(R.id.search_base_suggest));
    }

    /** The page's own content, under the search box. */
    public void setContent(int layoutRes) {
        getLayoutInflater().inflate(layoutRes, contentContainer, true);
    }

    public Activity getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    void onSearchItemClick(KPoi poi) {
        onSearchItemClickImpl((T) poi);
    }

    /** A place chosen from the search answers. */
    public abstract void onSearchItemClickImpl(T item);

    @Override
    public void onClick(View v) {
        if (v == addAddress) {
            launchAddressEditView(null);
        }
    }

    /** Opens the address editor: a new address for null, else this address. */
    public void launchAddressEditView(KAddressModel address) {
        Intent intent = new Intent(this, EditAddressActivity.class);
        if (address != null) {
            intent.putExtra("addressModel", AddressSerializer.toAddressModel(address));
        }
        startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
    }

    /** Closes the page and shows the home tab. */
    public void backHome() {
        ActivityStack.backToHome();
        finish();
    }
}
