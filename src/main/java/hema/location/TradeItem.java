package hema.location;

/** One trade unit a template draws: the template's name, version and address. */
public class TradeItem extends DXTemplateItem {
}
