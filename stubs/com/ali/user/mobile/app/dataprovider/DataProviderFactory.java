/* Stand-in for the sign-in SDK's settings holder (ali.user DataProviderFactory): the provider that Login.init was given. */
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

import com.taobao.login4android.login.DefaultTaobaoAppProvider;

public class DataProviderFactory {

    private static volatile DefaultTaobaoAppProvider dataProvider;

    public static void setDataProvider(DefaultTaobaoAppProvider provider) {
        dataProvider = provider;
    }

    public static DefaultTaobaoAppProvider getDataProvider() {
        if (dataProvider == null) {
            dataProvider = new DefaultTaobaoAppProvider();
        }
        return dataProvider;
    }

    public static Context getApplicationContext() {
        return getDataProvider().context;
    }
}
