package com.garroto.hippo.base.login;

import com.ali.user.mobile.login.ui.BaseLoginFragment;

/**
 * The app's custom registration SMS code page, handed to the sign-in SDK as a class by HMLogin.init; the SDK creates
 * it when it opens that page.
 */
public class HMRegisterSMSVerificationFragment extends BaseLoginFragment {
}
