// Stand-in for a template expression: a literal (number, 'text' or "text", true, false, null) or a
// path of variables and keys ("item.price", "list[0].name") read from the ExpressionContext;
// "a ? b : c" and "a ?: b" choose between such operands.
package com.koubei.android.mist.core.expression;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

public class ExpressionNode {

    protected final String expression;

    public ExpressionNode(String expression) {
        this.expression = expression;
    }

    public Value compute(ExpressionContext context) {
        return new Value(evaluate(expression.trim(), context));
    }

    private Object evaluate(String text, ExpressionContext context) {
        int question = text.indexOf('?');
        if (question > 0) {
            if (text.startsWith("?:", question)) {
                Object first = evaluate(text.substring(0, question).trim(), context);
                return truthy(first) ? first : evaluate(text.substring(question + 2).trim(), context);
            }
            int colon = text.indexOf(':', question);
            if (colon > 0) {
                Object test = evaluate(text.substring(0, question).trim(), context);
                return evaluate((truthy(test) ? text.substring(question + 1, colon) : text.substring(colon + 1)).trim(), context);
            }
        }
        if (text.isEmpty() || "null".equals(text)) {
            return null;
        }
        if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        }
        char first = text.charAt(0);
        if ((first == '\'' || first == '"') && text.length() > 1 && text.charAt(text.length() - 1) == first) {
            return text.substring(1, text.length() - 1);
        }
        if (Character.isDigit(first) || (first == '-' && text.length() > 1)) {
            try {
                return text.contains(".") ? (Object) Double.valueOf(text) : (Object) Long.valueOf(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return readPath(text, context);
    }

    private static Object readPath(String path, ExpressionContext context) {
        String[] parts = path.replace("[", ".").replace("]", "").split("\\.");
        Object value = context.valueForKey(parts[0]);
        for (int n = 1; n < parts.length && value != null; n++) {
            value = child(value, parts[n]);
        }
        return value;
    }

    private static Object child(Object value, String key) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).get(key);
        }
        try {
            int index = Integer.parseInt(key);
            if (value instanceof List) {
                List<?> list = (List<?>) value;
                return index < list.size() ? list.get(index) : null;
            }
            if (value.getClass().isArray()) {
                return index < Array.getLength(value) ? Array.get(value, index) : null;
            }
        } catch (NumberFormatException e) {
            // not an index
        }
        if ("length".equals(key) || "count".equals(key)) {
            if (value instanceof List) {
                return ((List<?>) value).size();
            }
            if (value instanceof String) {
                return ((String) value).length();
            }
        }
        return null;
    }

    private static boolean truthy(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            return !((String) value).isEmpty();
        }
        return true;
    }
}
