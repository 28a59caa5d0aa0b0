package com.garroto.hippo.growth;

/**
 * One floating view or dialog queued for display: run shows it, cancel takes it away.
 */
public interface GrowthTask extends FloatingViewHandle {

    void run();

    void cancel();
}
