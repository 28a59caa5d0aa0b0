package com.garroto.hippo.detail;

/** Switches of the item detail page. Mock answers from assets stay off: the detail loads from the server. */
public class DetailConfig {
    public static boolean mockEnabled = false;
}
