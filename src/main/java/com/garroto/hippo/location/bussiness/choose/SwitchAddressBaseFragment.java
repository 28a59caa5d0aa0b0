package com.garroto.hippo.location.bussiness.choose;

import androidx.fragment.app.Fragment;

/** A tab of the address switch page; its host is the page. */
public abstract class SwitchAddressBaseFragment extends Fragment {

    public AddressSwitchView getSwitchView() {
        return getActivity() instanceof AddressSwitchView ? (AddressSwitchView) getActivity() : null;
    }
}
