package com.garroto.hippo.detailmodel.mtop.model.detail;

/**
 * One property of the item (origin, shelf life...): its name and value; "composition" is the entry
 * that opens the item's composition; a folded entry shows its value folded, with a tip under it.
 */
public class DetailProp {
    public String type;
    public String propertyText;
    public String valueText;
    public Boolean isFolded;
    public String foldTips;
}
