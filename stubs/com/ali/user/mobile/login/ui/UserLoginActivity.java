/* Stand-in for the sign-in SDK's login page (ali.user UserLoginActivity); the stand-in's Login shows no page, so nothing opens it. */
package com.ali.user.mobile.login.ui;

import com.ali.user.mobile.base.ui.BaseActivity;

public class UserLoginActivity extends BaseActivity {

    public boolean supportTaobaoOrAlipay;
}
