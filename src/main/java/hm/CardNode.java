package hm;

/**
 * One block of a parsed markdown text: a run of text, or (subclasses) a block a plugin cut out of
 * it, such as a card placeholder.
 */
public class CardNode {

    private final String literal;

    public CardNode(String literal) {
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }
}
