package com.garroto.hippo.business;

/**
 * Hears the choice made in the add-on order sheet at checkout: its action code (e.g. "addition",
 * "additionQuit"), value and extra data.
 */
public interface AdditionActionCallback {
    void onAction(String code, String value, String extra);
}
