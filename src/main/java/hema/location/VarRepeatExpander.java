/*
 * Walks a template tree recursively, giving each node its own expander. The expander evaluates the
 * node's vars into the shared expression context, expands the children, and then removes those
 * vars so that siblings do not see them. A repeated child is expanded once per count or per data
 * item, with the item and its position pushed as _item_ and _index_ around the recursive call.
 * Computed vars are also copied into the g_vars object of the current data. Each push must be
 * matched by a pop, because one context serves the whole walk.
 */
package hema.location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.koubei.android.mist.core.expression.ExpressionContext;
import com.koubei.android.mist.core.expression.ExpressionNode;
import com.koubei.android.mist.core.expression.LambdaExpressionNode;
import com.koubei.android.mist.core.expression.Value;
import com.koubei.android.mist.template.TemplateElement;
import com.koubei.android.mist.template.TemplateObject;
import com.koubei.android.mist.template.TemplateObjectArray;
import com.koubei.android.mist.util.TemplateExpressionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 对字面量的模板进行展开：解析 {@code vars} 属性并压入表达式上下文，按 {@code repeat} 循环展开 {@code children}。
 */
public class VarRepeatExpander {

    private final TemplateObject template;

    /**
     * Keys pushed by pushVars, recorded so that popVars can remove exactly those keys; this stays
     * null when the node has no vars.
     */
    private List<String> pushedVars;
    private Object children;

    public static void expand(JSONObject dynamicData, TemplateObject template, ExpressionContext context) {
        // A null context is replaced by a new one for this walk.
        expandTemplate(dynamicData, context == null ? new ExpressionContext() : context, template);
    }

    private static void expandTemplate(JSONObject dynamicData, ExpressionContext context, TemplateObject template) {
        // Vars are pushed before the children are read, so a failure while reading the children
        // still pops them before returning.
        final VarRepeatExpander expander = new VarRepeatExpander(template).pushVars(dynamicData, context);
        try {
            expander.loadChildren();
        } catch (Throwable ignored) {
            expander.popVars(context);
            return;
        }
        // The children are expanded while this node's vars are still in the context, and only then
        // are the vars popped.
        expander.expandChildren(dynamicData, context).popVars(context);
    }

    public VarRepeatExpander(TemplateObject template) {
        this.template = template;
    }

    private VarRepeatExpander pushVars(JSONObject dynamicData, ExpressionContext context) {
        final Object vars = template.getValueAt("vars");
        // A vars value that is neither an object nor an array of objects is checked only for
        // emptiness and pushes nothing.
        if (vars != null && !((TemplateElement) vars).isEmpty()) {
            pushedVars = new ArrayList<>();
            if (vars instanceof TemplateObject) {
                pushVar(dynamicData, context, (TemplateObject) vars);
            } else if (vars instanceof TemplateObjectArray) {
                // The objects are pushed in order, so a later expression can read variables pushed
                // by earlier ones.
                for (Object object : (TemplateObjectArray) vars) {
                    pushVar(dynamicData, context, (TemplateObject) object);
                }
            }
        }
        return this;
    }

    private void pushVar(JSONObject dynamicData, ExpressionContext context, TemplateObject vars) {
        for (Map.Entry<String, Object> entry : vars.entrySet()) {
            // Lambda 表达式不直接计算，原样压入上下文
            final Object expr = entry.getValue();
            // Lambda values are pushed without being written to g_vars.
            if (expr instanceof LambdaExpressionNode) {
                context.pushVariableWithKey(entry.getKey(), expr);
            } else {
                Object value = TemplateExpressionUtil.computeExpression(entry.getValue(), context);
                // The context receives the raw computed value; only the copy written to g_vars is
                // converted.
                context.pushVariableWithKey(entry.getKey(), value);
                // Lists that are not already a JSONArray, and Java arrays, are converted with
                // JSON.toJSON so that g_vars holds JSON types.
                if (value instanceof List && !(value instanceof JSONArray)) {
                    value = JSON.toJSON(value);
                } else if (value != null && value.getClass().isArray()) {
                    value = JSON.toJSON(value);
                }

                if (dynamicData != null) {
                    // 计算结果同时写入 dynamicData 的 g_vars
                    JSONObject gVars = dynamicData.getJSONObject("g_vars");
                    // g_vars is created on first use and shared by later vars on the same data
                    // object, where a repeated key overwrites the earlier value.
                    if (gVars == null) {
                        gVars = new JSONObject();
                        dynamicData.put("g_vars", gVars);
                    }
                    gVars.put(entry.getKey(), value);
                }
            }
            // Every key is recorded, lambda or not, so that each one is popped later.
            pushedVars.add(entry.getKey());
        }
    }

    private VarRepeatExpander popVars(ExpressionContext context) {
        if (pushedVars == null || pushedVars.isEmpty()) {
            return this;
        }
        // A key pushed twice from different vars objects is also popped twice.
        for (String var : pushedVars) {
            context.popVariableWithKey(var);
        }
        return this;
    }

    private VarRepeatExpander loadChildren() {
        children = template.getValueAt("children");
        return this;
    }

    private VarRepeatExpander expandChildren(JSONObject dynamicData, ExpressionContext context) {
        // When present, the children value must be a TemplateObjectArray for the loop below.
        if (children == null) {
            return this;
        }
        for (Object element : ((TemplateObjectArray) children)) {
            // An expression child is computed first, and anything that does not yield a
            // TemplateObject is skipped.
            if (element instanceof ExpressionNode) {
                element = TemplateExpressionUtil.computeExpression(element, context);
            }

            if (!(element instanceof TemplateObject)) {
                continue;
            }

            // 循环展开
            final TemplateObject childTemplate = (TemplateObject) element;
            if (childTemplate.containsKey("repeat")) {
                final Object repeat = childTemplate.getValueAt("repeat");
                // size defaults to 1, so a repeat value of any other type expands the child once
                // with null data.
                int size = 1;
                List repeatData = null;
                if (repeat instanceof Number) {
                    // A number repeats the child that many times without item data; zero or a
                    // negative number gives no copies.
                    size = ((Number) repeat).intValue();
                } else if (repeat instanceof TemplateObjectArray) {
                    repeatData = (List) repeat;
                    size = repeatData.size();
                } else if (repeat instanceof ExpressionNode) {
                    // A number result gives a count, a list or object array gives the items, any
                    // other non-null value becomes a single item, and null gives zero copies.
                    Value ret = ((ExpressionNode) repeat).compute(context);
                    if (ret != null) {
                        Object value = ret.value;
                        if (value instanceof Number) {
                            size = ((Number) value).intValue();
                        } else if (value instanceof List) {
                            repeatData = (List) value;
                            size = repeatData.size();
                        } else if (value != null && value.getClass().isArray()) {
                            repeatData = Arrays.asList((Object[]) value);
                            size = repeatData.size();
                        } else if (value != null) {
                            repeatData = Collections.singletonList(value);
                            size = 1;
                        } else {
                            size = 0;
                        }
                    } else {
                        size = 0;
                    }
                }
                // k always equals i and is the value pushed as _index_, starting from 0.
                int k = 0;
                for (int i = 0; i < size; i++) {
                    Object data = null;
                    if (repeatData != null) {
                        data = repeatData.get(i);
                    }
                    // The position and item are pushed before each recursive expansion and popped
                    // after it; three items give _index_ 0, 1 and 2.
                    context.pushVariableWithKey("_index_", k);
                    context.pushVariableWithKey("_item_", data);
                    // Only a JSONObject item becomes the child's data; other items and counted
                    // repeats pass null, so that subtree writes no g_vars.
                    expandTemplate(data instanceof JSONObject ? (JSONObject) data : null, context, childTemplate);
                    k++;
                    context.popVariableWithKey("_index_");
                    context.popVariableWithKey("_item_");
                }
            } else {
                // A child without repeat shares this node's data and sees its vars.
                expandTemplate(dynamicData, context, childTemplate);
            }
        }
        return this;
    }
}
