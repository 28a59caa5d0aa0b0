package com.garroto.hippo.business;

/**
 * Receives the outcome of a message offered to a web page: the message to go on with (possibly
 * changed by the page), or null when the page consumed it.
 */
public interface ResultHandler {
    void onHandleResult(String result);
}
