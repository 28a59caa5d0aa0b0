// Stand-in for the template parser: turns a layout JSON into TemplateObject / TemplateObjectArray
// trees; a text of the form "${expression}" becomes an ExpressionNode (a LambdaExpressionNode when
// the expression is "(args) -> body").
package com.koubei.android.mist.template;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.koubei.android.mist.core.expression.ExpressionNode;
import com.koubei.android.mist.core.expression.LambdaExpressionNode;

import java.util.Map;

public class TemplateParser {

    public TemplateObject parse(JSONObject layout) {
        return layout == null ? null : (TemplateObject) convert(layout);
    }

    private Object convert(Object value) {
        if (value instanceof JSONObject) {
            TemplateObject object = new TemplateObject();
            for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
                object.put(entry.getKey(), convert(entry.getValue()));
            }
            return object;
        }
        if (value instanceof JSONArray) {
            TemplateObjectArray array = new TemplateObjectArray();
            for (Object element : (JSONArray) value) {
                array.add(convert(element));
            }
            return array;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.startsWith("${") && text.endsWith("}")) {
                String expression = text.substring(2, text.length() - 1).trim();
                return expression.contains("->") ? new LambdaExpressionNode(expression) : new ExpressionNode(expression);
            }
        }
        return value;
    }
}
