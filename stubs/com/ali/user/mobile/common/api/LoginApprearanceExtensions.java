/* Stand-in for the sign-in SDK's page customisation holder (ali.user LoginApprearanceExtensions): keeps the classes the app hands in. */
package com.ali.user.mobile.common.api;

public class LoginApprearanceExtensions {

    private Class<?> guideFragment;
    private Class<?> loginFragment;
    private Class<?> mobileLoginFragment;
    private Class<?> twoStepMobileRegisterFragment;
    private Class<?> regSmsCodeFragment;
    private Class<?> oneKeyLoginFragment;
    private Class<?> oneKeyRegisterFragment;
    private Class<?> dialogHelper;
    private Class<?> abHelper;
    private Class<?> uccHelper;

    public boolean isNeedToolbar() {
        return false;
    }

    public boolean needLoginBackButton() {
        return false;
    }

    public void setFullyCustomizeGuideFragment(Class<?> c) {
        guideFragment = c;
    }

    public void setFullyCustomizeLoginFragment(Class<?> c) {
        loginFragment = c;
    }

    public void setFullyCustomizeMobileLoginFragment(Class<?> c) {
        mobileLoginFragment = c;
    }

    public void setFullyCustomizedTwoStepMobileRegisterFragment(Class<?> c) {
        twoStepMobileRegisterFragment = c;
    }

    public void setFullyCustomizedRegSmsCodeFragment(Class<?> c) {
        regSmsCodeFragment = c;
    }

    public void setFullyCustomizedOneKeyLoginFragment(Class<?> c) {
        oneKeyLoginFragment = c;
    }

    public void setFullyCustomizeOneKeyRegisterFragment(Class<?> c) {
        oneKeyRegisterFragment = c;
    }

    public void setDialogHelper(Class<?> c) {
        dialogHelper = c;
    }

    public void setABHelper(Class<?> c) {
        abHelper = c;
    }

    public void setUccHelper(Class<?> c) {
        uccHelper = c;
    }
}
