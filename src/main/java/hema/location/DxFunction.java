package hema.location;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.ax;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * An expression function of the app's DinamicX templates: the engine calls it with the call's
 * arguments; a function answers in execute (or, given the parser context, in evaluate).
 */
public abstract class DxFunction extends DXAbsDinamicDataParser {

    /** The name templates call the function by. */
    public String getName() {
        return null;
    }

    public Object execute(Object[] args, DXRuntimeContext runtimeContext) {
        return null;
    }

    public Object evaluate(Object[] args, ax runtimeContext) {
        return execute(args, runtimeContext);
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        if (runtimeContext == null || runtimeContext instanceof ax) {
            return evaluate(args, (ax) runtimeContext);
        }
        return execute(args, runtimeContext);
    }
}
