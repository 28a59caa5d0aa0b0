package com.garroto.hippo.base.playbill.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the share card request: the composed card picture (combineUrl, the poster with its
 * code), the link the card opens (skipUrl), its title and extension JSON (ext).
 */
public class MtopWdkShareCardResponse extends BaseOutDo {

    public static class ShareCardDto {
        public String combineUrl;
        public String skipUrl;
        public String title;
        public String ext;
    }

    private ShareCardDto data;

    @Override
    public ShareCardDto getData() {
        return data;
    }

    public void setData(ShareCardDto data) {
        this.data = data;
    }
}
