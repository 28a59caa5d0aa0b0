package hema.location;

import com.taobao.android.ultron.common.model.TemplateInfo;

import java.util.ArrayList;
import java.util.List;

/** The templates of a page that failed to load. */
public class ViewEngineLoadResult {
    public final List<TemplateInfo> templates = new ArrayList<>();
}
