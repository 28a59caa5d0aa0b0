package hm;

import androidx.annotation.NonNull;

/** Adds node kinds and renderers to a markdown render context while it is built. */
public interface MarkdownConfigurator {
    void configure(@NonNull MarkdownNodeRegistry.Builder builder);
}
