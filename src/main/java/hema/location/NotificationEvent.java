package hema.location;

import java.util.ArrayList;
import java.util.List;

/**
 * What the template engine tells its listeners after a download round: the templates that arrived,
 * those that failed, and those whose newer version needs the views that show them re-rendered.
 */
public class NotificationEvent {
    public List<DXTemplateItem> finishedTemplateItems = new ArrayList<>();
    public List<DXTemplateItem> failedTemplateItems = new ArrayList<>();
    public List<DXTemplateItem> templateItems = new ArrayList<>();
}
