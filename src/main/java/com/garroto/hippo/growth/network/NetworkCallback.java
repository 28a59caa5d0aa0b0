package com.garroto.hippo.growth.network;

/** A growth request's answer, as the popups' requests name it. */
public interface NetworkCallback extends ResponseCallback {
}
