/*
 * Sends a content-center delete request for one content id and hands the reply to the caller's
 * callback. When the static $ipChange hook is set, the call goes to it instead and no request is
 * built.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.ugc.mtop.content.delete.MtopWdkContentCenterDeleteRequest;

/**
 * 删除内容
 */
public final class ContentDeleter {
    public static transient volatile IpChange $ipChange;

    public static void deleteContent(long contentId, MtopCallback2 mtopCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("1292fca1", new Object[]{new Long(contentId), mtopCallback});
            return;
        }
        MtopWdkContentCenterDeleteRequest request = new MtopWdkContentCenterDeleteRequest();
        request.contentId = contentId;
        MtopRequestBuilder2.request(request, mtopCallback).build();
    }
}
