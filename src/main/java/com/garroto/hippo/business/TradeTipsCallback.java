package com.garroto.hippo.business;

/** Hears the action chosen in the trade goods tips sheet (its code, value and extra data). */
public interface TradeTipsCallback extends AdditionActionCallback {
}
