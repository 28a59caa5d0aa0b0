// Stand-in for the template file store: keeps the template files saved per business and name.
package com.koubei.android.mist.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TemplatePerformerFileExecutor {

    private static final Map<String, String> templates = new ConcurrentHashMap<>();

    public static void saveTemplate(String bizCode, String templateName, String content) {
        templates.put(bizCode + "/" + templateName, content);
    }

    public static boolean isTemplateExists(String bizCode, String templateName) {
        return templates.containsKey(bizCode + "/" + templateName);
    }
}
