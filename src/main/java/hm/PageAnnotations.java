package hm;

import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.trigger.d;
import com.alibaba.poplayer.trigger.page.PageConfigItem;

/**
 * The page's web-layer (PopLayer) request in front: closing one marks it removed.
 */
public final class PageAnnotations {

    private static final PageAnnotations INSTANCE = new PageAnnotations();

    public static PageAnnotations getInstance() {
        return INSTANCE;
    }

    public void close(d<PageConfigItem> request) {
        request.setStatus(PopRequest.Status.REMOVED);
    }
}
