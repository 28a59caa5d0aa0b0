package com.garroto.hippo.search.model;

import java.io.Serializable;
import java.util.List;

/** The ad window over the results: its items, each a picture with its title and link. */
public class AdWindowModel implements Serializable {
    public List<AdWindowItem> items;

    public static class AdWindowItem implements Serializable {
        public String title;
        public String picUrl;
        public String linkUrl;
    }
}
