package com.garroto.hippo.bizcomponent.qa.model;

/** The mime types of the messages the app sends (a question). */
public enum RequestStreamMessageType {
    TEXT_PLAIN("text/plain");

    public final String mimeType;

    RequestStreamMessageType(String mimeType) {
        this.mimeType = mimeType;
    }
}
