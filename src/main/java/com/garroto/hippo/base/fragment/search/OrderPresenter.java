package com.garroto.hippo.base.fragment.search;

/** The page asking for a SKU dialog on behalf of an order (it receives the chosen SKU). */
public interface OrderPresenter {
}
