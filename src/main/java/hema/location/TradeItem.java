package hema.location;

/** One trade unit drawn by a template: the template it uses, its trace id and its tag. */
public class TradeItem extends DXTemplateItem {
    public String traceId;
    public long templateId;
    public String tag;
}
