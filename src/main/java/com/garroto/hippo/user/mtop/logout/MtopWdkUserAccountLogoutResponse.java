/*
 * Output type for account deletion. RemoteBusiness fills it when UserMtopService passes this class
 * to startRequest, and getData narrows BaseOutDo's return type to the typed data.
 */
package com.garroto.hippo.user.mtop.logout;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Body of the account-deletion answer.
 */
public class MtopWdkUserAccountLogoutResponse extends BaseOutDo {
    private MtopWdkUserAccountLogoutResponseData data;

    @Override
    public MtopWdkUserAccountLogoutResponseData getData() {
        return data;
    }

    public void setData(MtopWdkUserAccountLogoutResponseData data) {
        this.data = data;
    }
}
