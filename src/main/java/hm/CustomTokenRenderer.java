package hm;

import androidx.annotation.NonNull;

import java.util.Collection;

/** Styles the custom tags it names: returns the span, or an array of spans, for a tag's text (null for none). */
public interface CustomTokenRenderer {
    @NonNull
    Collection<String> getTokens();

    Object render(@NonNull MarkdownVisitor visitor, @NonNull MarkdownBuilder builder, @NonNull MarkdownTag tag);
}
