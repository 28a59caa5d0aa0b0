package com.garroto.hippo.detailmodel.mtop.model.detail;

/** One picture of a detail banner. */
public class DetailImageBannerInfo {
    public String imageUrl;
}
