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
 * renders a text block: "**bold**" becomes bold, the other characters stay as written.
 */
public class MarkdownRenderContext {

    private static final Pattern BOLD = Pattern.compile("\\*\\*(.+?)\\*\\*");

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

    private void split(String text, int patternIndex, List<CardNode> out) {
        if (patternIndex >= registry.patterns.size()) {
            if (text.trim().length() > 0) {
                out.add(new CardNode(text.trim()));
            }
            return;
        }
        Matcher matcher = registry.patterns.get(patternIndex).matcher(text);
        int start = 0;
        while (matcher.find()) {
            split(text.substring(start, matcher.start()), patternIndex + 1, out);
            out.add(registry.factories.get(patternIndex).create(matcher.group(1)));
            start = matcher.end();
        }
        split(text.substring(start), patternIndex + 1, out);
    }

    public CharSequence render(CardNode node) {
        String literal = node.getLiteral() == null ? "" : node.getLiteral();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = BOLD.matcher(literal);
        int start = 0;
        while (matcher.find()) {
            builder.append(literal, start, matcher.start());
            int boldStart = builder.length();
            builder.append(matcher.group(1));
            builder.setSpan(new StyleSpan(Typeface.BOLD), boldStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = matcher.end();
        }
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
