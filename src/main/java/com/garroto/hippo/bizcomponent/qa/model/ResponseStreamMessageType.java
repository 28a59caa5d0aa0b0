package com.garroto.hippo.bizcomponent.qa.model;

/**
 * The mime types of the streamed answer messages: progress, the answer text with its cards, an
 * error, and the extra part (suggested questions, thumbs up, extra cards).
 */
public enum ResponseStreamMessageType {
    BAR_PROGRESS("bar/progress"),
    MULTI_LOAD_IFRAME("multi_load/iframe"),
    ERROR("error"),
    SUGGESTION_QUERY("suggestion/query"),
    THUMBS_UP("thumbs_up"),
    EXTRA_IFRAME("extra/iframe");

    public final String mimeType;

    ResponseStreamMessageType(String mimeType) {
        this.mimeType = mimeType;
    }
}
