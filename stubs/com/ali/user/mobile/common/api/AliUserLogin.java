/* Stand-in for the sign-in SDK's page settings entry (ali.user AliUserLogin): keeps the app's customisation. */
package com.ali.user.mobile.common.api;

public class AliUserLogin {

    private static volatile LoginApprearanceExtensions appearanceExtensions;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        appearanceExtensions = extensions;
    }
}
