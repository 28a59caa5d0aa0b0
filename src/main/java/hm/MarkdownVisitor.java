package hm;

/** The walk over one text block being rendered; handed to the renderers of its custom tags. */
public class MarkdownVisitor {

    private final MarkdownRenderContext renderContext;

    MarkdownVisitor(MarkdownRenderContext renderContext) {
        this.renderContext = renderContext;
    }

    public MarkdownRenderContext getRenderContext() {
        return renderContext;
    }
}
