// Stand-in for a lambda expression "(args) -> body": kept as a value (a variable may hold it), its
// compute gives the node itself.
package com.koubei.android.mist.core.expression;

public class LambdaExpressionNode extends ExpressionNode {

    public LambdaExpressionNode(String expression) {
        super(expression);
    }

    @Override
    public Value compute(ExpressionContext context) {
        return new Value(this);
    }
}
