/*
 * Parses the "layout" part of a JSON object into a template layout, keeps it, and reports it under
 * the alias of the key it was built with.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.koubei.android.mist.api.Template;
import com.koubei.android.mist.template.TemplateObject;
import com.koubei.android.mist.template.TemplateParser;
import com.koubei.android.mist.util.KbdLog;

public class TemplateHolder {

    public String tag;

    private final TemplateKey key;

    private TemplateObject layout;

    public TemplateHolder(TemplateKey key) {
        this.key = key;
    }

    public void parseLayout(Template bindingTemplate, JSONObject defaultDataObject, String bizName) {
        // defaultDataObject must be non-null; without a "layout" entry any earlier layout is kept
        // unchanged.
        if (!defaultDataObject.containsKey("layout")) {
            return;
        }
        // The cast throws ClassCastException if the "layout" entry is not a JSONObject.
        JSONObject layoutObject = (JSONObject) defaultDataObject.get("layout");
        long begin = System.currentTimeMillis();
        layout = new TemplateParser().parse(layoutObject);
        // Logs the parse time in milliseconds and whether parsing produced a layout.
        KbdLog.e("flex time >> parse template[" + getKeyAlias() + "] = " + (System.currentTimeMillis() - begin)
                + " layout : " + (layout != null));
    }

    public TemplateObject getLayout() {
        return layout;
    }

    public String getKeyAlias() {
        return key.getAlias();
    }

}
