package hm;

import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.trigger.d;
import com.alibaba.poplayer.trigger.page.PageConfigItem;

/**
 * The page's web-layer (PopLayer) request in front: showing one marks it shown.
 */
public final class PageAnnotations {

    private static final PageAnnotations INSTANCE = new PageAnnotations();

    public static PageAnnotations getInstance() {
        return INSTANCE;
    }

    public void show(d<PageConfigItem> request) {
        request.setStatus(PopRequest.Status.SHOWING);
    }
}
