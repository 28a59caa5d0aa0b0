package hm;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The block kinds a markdown render context cuts out of a text, and the factories applied to each
 * node of a class as it is made, gathered by its configurators.
 */
public class MarkdownNodeRegistry {

    /** Makes the node of one match of a block pattern, from the match's first group. */
    public interface NodeFactory {
        CardNode create(String value);
    }

    /** Sets up each node of its class as it is made (e.g. adds renderers to it). */
    public interface NodeRendererFactory<N extends CardNode> {
        void apply(@NonNull N node);
    }

    final List<Pattern> patterns = new ArrayList<>();
    final List<NodeFactory> factories = new ArrayList<>();
    final Map<Class<?>, List<NodeRendererFactory<?>>> rendererFactories = new HashMap<>();

    @SuppressWarnings("unchecked")
    <N extends CardNode> N prepare(N node) {
        List<NodeRendererFactory<?>> list = rendererFactories.get(node.getClass());
        if (list != null) {
            for (NodeRendererFactory<?> factory : list) {
                ((NodeRendererFactory<N>) factory).apply(node);
            }
        }
        return node;
    }

    public static class Builder {
        final MarkdownNodeRegistry registry = new MarkdownNodeRegistry();

        /** Each match of the pattern in the text becomes a node of its own. */
        public Builder block(Pattern pattern, NodeFactory factory) {
            registry.patterns.add(pattern);
            registry.factories.add(factory);
            return this;
        }

        public <N extends CardNode> Builder register(Class<N> nodeType, NodeRendererFactory<N> factory) {
            List<NodeRendererFactory<?>> list = registry.rendererFactories.get(nodeType);
            if (list == null) {
                list = new ArrayList<>();
                registry.rendererFactories.put(nodeType, list);
            }
            list.add(factory);
            return this;
        }
    }
}
