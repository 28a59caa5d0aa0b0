package com.garroto.hippo.base.login;

import com.ali.user.mobile.login.ui.BaseLoginFragment;

/**
 * The app's custom one-key registration page, handed to the sign-in SDK as a class by HMLogin.init; the SDK creates
 * it when it opens that page.
 */
public class HMOneKeyRegisterFragment extends BaseLoginFragment {
}
