package com.garroto.hippo.push;

/**
 * A listener for push messages of the types it was registered for with
 * IPushProvider.addTags (MessageDispatcher calls it with each message's body).
 */
public interface SkeletonHelper {
    void onMessage(String message);
}
