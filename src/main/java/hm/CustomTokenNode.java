package hm;

import java.util.ArrayList;
import java.util.List;

/** A custom tag met while rendering; the configurators' factories add the renderers of its tokens. */
public class CustomTokenNode extends CardNode {

    private final List<CustomTokenRenderer> renderers = new ArrayList<>();

    public CustomTokenNode(String name) {
        super(name);
    }

    public void addRenderer(CustomTokenRenderer renderer) {
        renderers.add(renderer);
    }

    /** The first renderer naming the tag, or null. */
    CustomTokenRenderer rendererOf(String name) {
        for (CustomTokenRenderer renderer : renderers) {
            if (renderer.getTokens().contains(name)) {
                return renderer;
            }
        }
        return null;
    }
}
