// Stand-in for the template expression helper: computes an ExpressionNode in the context; any other
// value is returned as it is.
package com.koubei.android.mist.util;

import com.koubei.android.mist.core.expression.ExpressionContext;
import com.koubei.android.mist.core.expression.ExpressionNode;
import com.koubei.android.mist.core.expression.Value;

public class TemplateExpressionUtil {

    public static Object computeExpression(Object value, ExpressionContext context) {
        if (value instanceof ExpressionNode) {
            Value result = ((ExpressionNode) value).compute(context);
            return result == null ? null : result.value;
        }
        return value;
    }
}
