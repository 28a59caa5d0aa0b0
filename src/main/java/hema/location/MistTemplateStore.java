package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.koubei.android.mist.api.Template;
import com.taobao.orange.OrangeConfig;

/**
 * The dynamic templates of a page's cards, as the config centre publishes them: namespace
 * "hema_mist_template", key = page name, value = a JSON object from card type to its template
 * ({name, version, dxTemplateName, dxVersion, dxFileUrl}).
 */
public class MistTemplateStore {

    private static final MistTemplateStore INSTANCE = new MistTemplateStore();

    public static MistTemplateStore getInstance() {
        return INSTANCE;
    }

    /** The template of the card type on the page; null when none is published or it is unreadable. */
    public Template getTemplate(String pageName, String cardType) {
        String json = OrangeConfig.getInstance().getConfig("hema_mist_template", pageName, "");
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(cardType)) {
            return null;
        }
        try {
            JSONObject templates = JSON.parseObject(json);
            JSONObject template = templates != null ? templates.getJSONObject(cardType) : null;
            return template != null ? template.toJavaObject(Template.class) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
