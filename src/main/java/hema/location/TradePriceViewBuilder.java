package hema.location;

/** The trade pages' price view (a price with its unit) widget, registered with a page's view manager by name. */
public class TradePriceViewBuilder {
}
