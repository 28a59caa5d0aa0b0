package com.garroto.hippo.detail.ultron.viewholder.module;

import java.util.List;

/** The shining-point belt: the item's selling points under a title. */
public class MindBeltModule {
    public String title;
    public List<String> points;
}
