package com.garroto.hippo.interaction;

import com.garroto.hippo.base.IModuleProvider;

/** The interaction module: hands its messages to the listeners added here. */
public interface IInteractionProvider extends IModuleProvider {
    void addInteractionListener(InteractionListener listener);
}
