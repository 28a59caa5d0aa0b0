package hm;

import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.trigger.d;
import com.alibaba.poplayer.trigger.page.PageConfigItem;

/**
 * The page's web-layer (PopLayer) request in front: showing one marks it shown and keeps it as
 * the page's current layer.
 */
public final class PageAnnotations {

    private static final PageAnnotations INSTANCE = new PageAnnotations();

    private d<PageConfigItem> current;

    public static PageAnnotations getInstance() {
        return INSTANCE;
    }

    public void show(d<PageConfigItem> request) {
        request.setStatus(PopRequest.Status.SHOWING);
        current = request;
    }

    public d<PageConfigItem> getCurrent() {
        return current;
    }
}
