package hema.location;

import com.taobao.android.ultron.common.model.a_2;

import java.util.List;

/** The outcome of one template download: the templates that could not be fetched. */
public class DownloadResult {
    public List<a_2> failedTemplates;

    public DownloadResult(List<a_2> failedTemplates) {
        this.failedTemplates = failedTemplates;
    }
}
