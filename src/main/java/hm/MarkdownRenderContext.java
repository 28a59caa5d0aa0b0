/*
 * parse splits a text by the registry's block patterns, taken in the order the configurators added
 * them, into nodes made by each pattern's factory and trimmed plain CardNode runs. render turns
 * one node's literal into a spannable with bold spans and custom-tag spans. The registry is fixed
 * once Builder.build runs, after every configurator has added its patterns and renderer factories.
 * To style a tag, render creates a CustomTokenNode, lets the registry's factories for that class
 * add renderers to it, and then asks the node for the renderer of the tag's name.
 */
package hm;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a markdown text into blocks (text runs, and the blocks its configurators cut out) and
 * renders a text block.
 */
public class MarkdownRenderContext {

    /**
     * Group 1 is bold text. Groups 2 and 3 are a paired tag's name and inner text, and \2 makes
     * the closing name match the opening one. Group 4 is the name of a self-closing tag. The lazy
     * quantifiers stop at the nearest closing marker.
     */
    private static final Pattern INLINE = Pattern.compile(
            "\\*\\*(.+?)\\*\\*|<([A-Za-z][\\w-]*)>(.*?)</\\2>|<([A-Za-z][\\w-]*)\\s*/>");

    private final Context context;
    private final MarkdownNodeRegistry registry;

    MarkdownRenderContext(Context context, MarkdownNodeRegistry registry) {
        this.context = context;
        this.registry = registry;
    }

    public Context getContext() {
        return context;
    }

    /** The blocks of the text in order; blank text between blocks is dropped. */
    public List<CardNode> parse(CharSequence markdown) {
        List<CardNode> nodes = new ArrayList<>();
        if (markdown != null) {
            split(markdown.toString(), 0, nodes);
        }
        return nodes;
    }

    /**
     * Two-pattern trace: pattern 0 is matched over the whole text, and only the gaps between its
     * matches are searched with pattern 1. Whatever no pattern matched becomes text nodes. A match
     * of an earlier pattern is therefore never searched by later ones, and blocks keep their order
     * in the text.
     */
    private void split(String text, int patternIndex, List<CardNode> out) {
        if (patternIndex >= registry.patterns.size()) {
            // A gap that is empty or only whitespace yields no node.
            if (text.trim().length() > 0) {
                out.add(new CardNode(text.trim()));
            }
            return;
        }
        Matcher matcher = registry.patterns.get(patternIndex).matcher(text);
        int start = 0;
        while (matcher.find()) {
            split(text.substring(start, matcher.start()), patternIndex + 1, out);
            // The factory receives group 1, so each block pattern needs at least one capturing
            // group.
            out.add(registry.factories.get(patternIndex).create(matcher.group(1)));
            start = matcher.end();
        }
        split(text.substring(start), patternIndex + 1, out);
    }

    /**
     * The block's text, styled: "**bold**" is bold, and a custom tag "<name>text</name>" or
     * "<name/>" is styled by the renderer its node gets for the name (an empty tag keeps one
     * character for its span to draw on); a tag no renderer names shows its text plain.
     */
    public CharSequence render(CardNode node) {
        String literal = node.getLiteral() == null ? "" : node.getLiteral();
        MarkdownBuilder builder = new MarkdownBuilder();
        Matcher matcher = INLINE.matcher(literal);
        int start = 0;
        while (matcher.find()) {
            builder.append(literal, start, matcher.start());
            // from is this match's start in the builder. It differs from matcher.start() because
            // markers such as ** are not copied.
            int from = builder.length();
            if (matcher.group(1) != null) {
                builder.append(matcher.group(1));
                builder.setSpan(new StyleSpan(Typeface.BOLD), from, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String name = matcher.group(2) != null ? matcher.group(2) : matcher.group(4);
                // An empty or self-closing tag becomes the single object replacement character, so
                // the renderer's span still has one character to cover.
                String text = matcher.group(3) == null || matcher.group(3).isEmpty() ? "\uFFFC" : matcher.group(3);
                builder.append(text);
                // A new node per tag means the renderer found depends only on the registered
                // factories and the tag's name.
                CustomTokenRenderer renderer = registry.prepare(new CustomTokenNode(name)).rendererOf(name);
                // With no renderer for the name, spans stays null and the loop below sets nothing,
                // so the tag's text shows plain.
                Object spans = renderer == null ? null
                        : renderer.render(new MarkdownVisitor(this), builder, new MarkdownTag(name, from, builder.length()));
                // The renderer may return one span or an Object[], and each non-null entry covers
                // from to the builder's end. For "a<x>bc</x>", from is 1 and the end is 3.
                for (Object span : spans instanceof Object[] ? (Object[]) spans : new Object[]{spans}) {
                    if (span != null) {
                        builder.setSpan(span, from, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            start = matcher.end();
        }
        // Text after the last match, or the whole literal when nothing matched, is copied
        // unstyled.
        builder.append(literal, start, literal.length());
        return builder;
    }

    public static class Builder {
        private final Context context;
        private final MarkdownNodeRegistry.Builder registryBuilder = new MarkdownNodeRegistry.Builder();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder usePlugin(MarkdownConfigurator plugin) {
            // configure runs at once. The order of plugin calls is therefore the order in which
            // block patterns are tried.
            return addConfigurator(plugin);
        }

        public Builder addConfigurator(MarkdownConfigurator configurator) {
            configurator.configure(registryBuilder);
            return this;
        }

        public MarkdownRenderContext build() {
            return new MarkdownRenderContext(context, registryBuilder.registry);
        }
    }
}
