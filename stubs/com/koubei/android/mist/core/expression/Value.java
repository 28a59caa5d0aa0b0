// Stand-in for the result of an expression: value is what it computed to.
package com.koubei.android.mist.core.expression;

public class Value {

    public final Object value;

    public Value(Object value) {
        this.value = value;
    }
}
