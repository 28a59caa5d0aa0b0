package hema.location;

/** The trade pages' text input (a remark or phone field) widget, registered with a page's view manager by name. */
public class TradeTextInputBuilder {
}
