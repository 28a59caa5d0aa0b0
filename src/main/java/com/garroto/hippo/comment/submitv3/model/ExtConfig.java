package com.garroto.hippo.comment.submitv3.model;

/** Extra settings of a review block: the tags offered above the keyboard while typing. */
public class ExtConfig {
    public String[] keyboardTags;

    public String[] getKeyboardTags() { return keyboardTags; }
}
