package com.garroto.hippo.business;

/** What a business page gives for adding a SKU to the cart in its own way. */
public interface BusinessSkuProvider {
}
