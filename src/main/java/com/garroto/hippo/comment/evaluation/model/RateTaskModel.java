package com.garroto.hippo.comment.evaluation.model;

import java.io.Serializable;
import java.util.List;

/** The rate task of the evaluation center: its banner link and the goods it asks reviews for. */
public class RateTaskModel implements Serializable {
    public String linkUrl;
    public List<SkuInfo> skuInfos;

    /** One goods of the task, shown in the banner's carousel. */
    public static class SkuInfo implements Serializable {
        public String skuCode;
        public String picUrl;
        public String title;
    }
}
