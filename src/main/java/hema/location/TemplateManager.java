package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.koubei.android.mist.api.Template;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The dynamic templates of each page (biz type), by the key of the block they render. They are
 * published through the remote config: namespace "hm_dynamic_template", one key per biz type, whose
 * value is a JSON object from block key to {name, version, dxTemplateName, dxVersion, dxFileUrl}.
 * getTemplates keys every template by bizType_bizKey.
 */
public class TemplateManager {

    public static final String NAMESPACE = "hm_dynamic_template";

    private static final TemplateManager INSTANCE = new TemplateManager();

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    private TemplateManager() {
    }

    /** The template for the block, or null when the page publishes none for it. */
    public Template getTemplate(String bizType, String bizKey) {
        if (bizType == null || bizKey == null) {
            return null;
        }
        JSONObject templates = parse(ConfigCenter.getConfig(NAMESPACE, bizType, null));
        return templates == null ? null : toTemplate(templates.getJSONObject(bizKey));
    }

    public Map<String, Template> getTemplates() {
        Map<String, Template> result = new HashMap<>();
        Map<String, String> pages = OrangeConfig.getInstance().getConfigs(NAMESPACE);
        if (pages == null) {
            return result;
        }
        for (Map.Entry<String, String> page : pages.entrySet()) {
            JSONObject templates = parse(page.getValue());
            if (templates == null) {
                continue;
            }
            for (String bizKey : templates.keySet()) {
                Template template = toTemplate(templates.getJSONObject(bizKey));
                if (template != null) {
                    result.put(page.getKey() + "_" + bizKey, template);
                }
            }
        }
        return result;
    }

    private static JSONObject parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return JSON.parseObject(value);
        } catch (Exception e) {
            return null;
        }
    }

    private static Template toTemplate(JSONObject json) {
        if (json == null) {
            return null;
        }
        Template template = new Template();
        template.name = json.getString("name");
        template.version = json.getString("version");
        template.dxTemplateName = json.getString("dxTemplateName");
        template.dxVersion = json.getString("dxVersion");
        template.dxFileUrl = json.getString("dxFileUrl");
        return template;
    }
}
