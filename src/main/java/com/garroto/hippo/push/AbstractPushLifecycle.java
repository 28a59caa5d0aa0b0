/*
 * Abstract base for start/stop listeners; it adds no behavior, so subclasses supply both methods.
 */
package com.garroto.hippo.push;

public abstract class AbstractPushLifecycle implements PushLifecycleListener
{
}
