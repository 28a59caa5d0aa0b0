package com.garroto.hippo.smartengine;

/**
 * Scope of an experiment: TYPE_GLOBAL experiments apply to the whole app.
 */
public enum ExperimentTypeEnum {
    TYPE_GLOBAL
}
