package com.garroto.hippo.detailmodel.module;

/** One entry of a goods composition's property menu (propertyCdts), shown by its menu container. */
public class PropertyBOModule {
}
