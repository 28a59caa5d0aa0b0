/*
 * Two-method contract for components that can be started and stopped.
 */
package com.garroto.hippo.push;

public interface PushLifecycleListener
{
    void start();
    
    void stop();
}
