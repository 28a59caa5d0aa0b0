package com.garroto.hippo.push;

import com.garroto.hippo.base.IModuleProvider;

/** The live view module: a pushed message posted to it under an action name. */
public interface ILiveMessageProvider extends IModuleProvider {

    void postMessage(String action, String message);
}
