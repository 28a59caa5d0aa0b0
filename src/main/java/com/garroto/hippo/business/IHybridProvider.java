package com.garroto.hippo.business;

import android.app.Application;
import android.content.Context;

import com.garroto.hippo.base.IModuleProvider;
import com.garroto.hippo.hybrid.HybridPageController;

public interface IHybridProvider extends IModuleProvider {

    void init(Application app);

    void registerPlugin(String name, String jsClassName);

    void putValue(String name, String value);

    void preload(String url);

    void sendEvent(String eventName, String param);

    HybridPageController createHybridView(Context context);

    boolean isEnabled(String sn);

    String getValue(String key);

    void remove(String key);

    /** Offers a user-centre message to the open web page; the handler gets what to show, or null. */
    void processData(String data, ResultHandler handler);
}
