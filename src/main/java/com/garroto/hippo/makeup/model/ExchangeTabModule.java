package com.garroto.hippo.makeup.model;

/**
 * A catalog tab of the makeup exchange panel: its name, how many of its goods are chosen out of
 * how many may be, and whether it is the selected tab (ExchangeTabViews shows it).
 */
public class ExchangeTabModule {
    public String catalog;
    public int catalogChangeNum;
    public int catalogLimitNum;
    public boolean select;

    public String getCatalog() {
        return catalog;
    }

    public int getCatalogChangeNum() {
        return catalogChangeNum;
    }

    public int getCatalogLimitNum() {
        return catalogLimitNum;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
