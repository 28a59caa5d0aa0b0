package com.garroto.hippo.interaction;

/** Handed to an interaction listener with each message, for its answer to the sender. */
public interface InteractionCallback {
}
