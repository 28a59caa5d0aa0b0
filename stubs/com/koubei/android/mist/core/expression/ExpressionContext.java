// Stand-in for the expression context: variables pushed by key (a later push hides an earlier one
// until it is popped) and the data expressions read when no variable has the name.
package com.koubei.android.mist.core.expression;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class ExpressionContext {

    private static final Object NULL = new Object();

    private final Map<String, Deque<Object>> variables = new HashMap<>();

    public void pushVariableWithKey(String key, Object value) {
        Deque<Object> stack = variables.get(key);
        if (stack == null) {
            stack = new ArrayDeque<>();
            variables.put(key, stack);
        }
        stack.push(value == null ? NULL : value);
    }

    public void popVariableWithKey(String key) {
        Deque<Object> stack = variables.get(key);
        if (stack != null && !stack.isEmpty()) {
            stack.pop();
        }
    }

    public boolean hasVariable(String key) {
        Deque<Object> stack = variables.get(key);
        return stack != null && !stack.isEmpty();
    }

    /** The variable's latest value; null when it is not pushed. */
    public Object valueForKey(String key) {
        Deque<Object> stack = variables.get(key);
        Object value = stack == null ? null : stack.peek();
        return value == NULL ? null : value;
    }
}
