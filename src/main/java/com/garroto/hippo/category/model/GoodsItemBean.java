package com.garroto.hippo.category.model;

import java.io.Serializable;

/**
 * The goods part of a category list entry.
 */
public class GoodsItemBean implements Serializable {
    public String serviceId;
    public String picUrl;
    public int stock;
    public ItemShowTpl itemShowTpl;

    /**
     * The DX template the goods card is shown with.
     */
    public static class ItemShowTpl implements Serializable {
        public String templateId;
    }
}
