package com.garroto.hippo.interaction;

import android.content.Context;

/**
 * A listener for interaction messages, added through IInteractionProvider.addInteractionListener;
 * returns whether it handled the message.
 */
public interface InteractionListener {
    boolean onMessage(Context context, InteractionCallback callback, String msg);
}
