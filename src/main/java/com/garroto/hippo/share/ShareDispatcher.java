package com.garroto.hippo.share;

import com.garroto.hippo.share.core.ShareParams;
import com.garroto.hippo.share.ui.core.PlatformItem;

import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.ShareMenuBuilder;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Records a share with the server before it goes out: the scene, the link and the channel. The
 * answer's data.result is the share id (ShareParams.netShareId) that the shared link carries.
 * The first commit names no API for it; mtop.wdk.share.record.create is the one given here.
 */
public final class ShareDispatcher {

    private ShareDispatcher() {
    }

    /** The callback gets requestType and requestContext back as given. */
    public static void share(ShareParams params, MtopCallback2 callback, PlatformItem item, int requestType,
                             Object requestContext) {
        ShareRecordRequest request = new ShareRecordRequest();
        request.bizId = params.bizId;
        request.linkUrl = params.linkUrl;
        request.channel = ShareMenuBuilder.getItemChannelName(item);
        MtopRequestBuilder2.create(request, callback)
                .setRequestType(requestType)
                .setRequestContext(requestContext)
                .execute();
    }

    public static class ShareRecordRequest implements IMTOPDataObject {
        private String API_NAME = "mtop.wdk.share.record.create";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = false;
        private boolean NEED_SESSION = false;
        private String bizId;
        private String linkUrl;
        private String channel;

        public String getAPI_NAME() {
            return API_NAME;
        }

        public String getVERSION() {
            return VERSION;
        }

        public boolean isNEED_ECODE() {
            return NEED_ECODE;
        }

        public boolean isNEED_SESSION() {
            return NEED_SESSION;
        }

        public String getBizId() {
            return bizId;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getChannel() {
            return channel;
        }
    }
}
