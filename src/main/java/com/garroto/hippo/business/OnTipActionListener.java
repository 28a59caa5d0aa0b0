package com.garroto.hippo.business;

/** Hears a tap on an action of the trade goods tips sheet: its tag, linkage key and key word. */
public interface OnTipActionListener {
    void onTipAction(String tag, String linkageKey, String keyWord);
}
