package hema.location;

/** The trade pages' rich text view (text with coloured spans) widget, registered with a page's view manager by name. */
public class TradeRichTextViewBuilder {
}
