package com.garroto.hippo.bizcomponent.dx;

import com.garroto.hippo.dx.IDxEventHandler;

/**
 * Base of the shared business components' DinamicX event handlers: a handler named by
 * getEventName that gets each event with its context, view and parameters.
 */
public abstract class DxEventHandler extends IDxEventHandler {
}
