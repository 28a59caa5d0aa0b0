package com.garroto.hippo.bizcomponent.qa.card;

import androidx.annotation.NonNull;

import hm.MarkdownConfigurator;
import hm.MarkdownNodeRegistry;

import java.util.regex.Pattern;

/** Cuts each card placeholder "[(id)]" of a message's markdown out as a CardViewEntry block. */
public class CardViewPlugin implements MarkdownConfigurator {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\[\\(([^)]+)\\)\\]");

    @Override
    public void configure(@NonNull MarkdownNodeRegistry.Builder builder) {
        builder.block(PLACEHOLDER, CardViewEntry::new);
    }
}
