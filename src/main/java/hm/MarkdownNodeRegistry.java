package hm;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** The block kinds a markdown render context cuts out of a text, gathered by its configurators. */
public class MarkdownNodeRegistry {

    /** Makes the node of one match of a block pattern, from the match's first group. */
    public interface NodeFactory {
        CardNode create(String value);
    }

    final List<Pattern> patterns = new ArrayList<>();
    final List<NodeFactory> factories = new ArrayList<>();

    public static class Builder {
        final MarkdownNodeRegistry registry = new MarkdownNodeRegistry();

        /** Each match of the pattern in the text becomes a node of its own. */
        public Builder block(Pattern pattern, NodeFactory factory) {
            registry.patterns.add(pattern);
            registry.factories.add(factory);
            return this;
        }
    }
}
