package com.garroto.hippo.interaction;

/** A page of the interaction module (scan): its tracking page name and spm. */
public interface InteractionPage {

    String getPageName();

    String getSpmcnt();
}
