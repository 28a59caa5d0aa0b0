package com.garroto.hippo.location.ui.pop;

/** What a shown pop does when the user leaves the page it shows on (close itself). */
public interface PopReadyTask {
    void run();
}
