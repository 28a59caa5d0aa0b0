/* Stand-in for the sign-in SDK's login page fragment base (ali.user BaseLoginFragment): the attached activity and the protocol checkbox switch. */
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public class BaseLoginFragment extends Fragment {

    protected Activity mAttachedActivity;
    /** Whether the page asks the user to tick the protocol checkbox. */
    protected boolean mCheckBoxSwitch;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mAttachedActivity = (Activity) context;
        }
    }

    protected void setCheckBoxSwitch() {
        mCheckBoxSwitch = true;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getPageSpm() {
        return "";
    }
}
