package com.garroto.hippo.makeup.companel.model;

import java.util.List;

/**
 * The exchange page's answer as its host view (ComposePanelView.showComposePanel) is handed it: the
 * catalogs of exchange goods, each with how many of its goods may be chosen.
 */
public class ComposePanelResponse {
    public List<Catalog> catalogs;

    public static class Catalog {
        public String catalog;
        public int limitNum;
        public List<Item> items;
    }

    public static class Item {
        public String itemId;
        public String title;
    }
}
