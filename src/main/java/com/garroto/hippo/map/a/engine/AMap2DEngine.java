package com.garroto.hippo.map.a.engine;

/**
 * The 2D map engine that LocationProvider.refreshLocation registers with MapEngineRegistry. The map
 * SDK isn't rebuilt here, so the engine carries no drawing; MapEngineRegistry keeps it as the app's
 * engine.
 */
public class AMap2DEngine {
}
