package com.garroto.hippo.detailmodel.module;

/** One entry of a goods composition's property menu (propertyCdts): a property and its value, shown by CdtMenuContainer. */
public class PropertyBOModule {
    public String propertyText;
    public String valueText;
}
