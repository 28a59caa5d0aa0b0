// Stand-in for a parsed template object: its keys and values, where a value is a constant, a
// TemplateObject, a TemplateObjectArray or an ExpressionNode for a "${...}" text.
package com.koubei.android.mist.template;

import java.util.LinkedHashMap;

public class TemplateObject extends LinkedHashMap<String, Object> implements TemplateElement {

    public Object getValueAt(String key) {
        return get(key);
    }
}
