/* Stand-in for the sign-in SDK's app settings provider (login4android DefaultTaobaoAppProvider): the flags the app sets for its sign-in pages. */
package com.taobao.login4android.login;

import android.content.Context;

/**
 * Keeps sign-in page flags as public fields; its getters return those fields, but
 * supportOneKeyLogin, supportOneKeyRegister, useNewMtopApi and getAuthSDKInfo give fixed false or
 * empty results.
 */
public class DefaultTaobaoAppProvider {

    /** The application context, set by Login.init. */
    public Context context;
    public boolean isTaobaoApp;
    public boolean supportTwoStepMobileRegister;
    public boolean refreshCookieDegrade;
    public int site;
    public boolean needEnterPriseRegister;
    public boolean needAlipaySsoGuide;
    public boolean needTaobaoSsoGuide;
    public boolean needPwdGuide;
    public boolean supportMobileLogin;
    public boolean showHistoryFragment;
    public String alipaySsoDesKey;
    public int orientation;
    public int loginStyle;
    public int maxHistoryAccount;
    public boolean alwaysSMSLoginPriority;

    public boolean supportOneKeyLogin() {
        return false;
    }

    public boolean supportOneKeyRegister() {
        return false;
    }

    public boolean useNewMtopApi() {
        return false;
    }

    public String getAuthSDKInfo() {
        return "";
    }

    public boolean isNeedTaobaoSsoGuide() {
        return needTaobaoSsoGuide;
    }

    public boolean isNeedAlipaySsoGuide() {
        return needAlipaySsoGuide;
    }

    public boolean isNeedPwdGuide() {
        return needPwdGuide;
    }

    public String getAlipaySsoDesKey() {
        return alipaySsoDesKey;
    }
}
