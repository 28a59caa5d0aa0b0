package hema.location;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * An expression function of the app's DinamicX templates, called by its name (getFunctionName):
 * the engine's evaluation of a call runs invoke with the call's arguments.
 */
public abstract class AbsDXFunction extends DXAbsDinamicDataParser {

    /** The name templates call the function by; a function registered by id alone has none. */
    public String getFunctionName() {
        return null;
    }

    public abstract Object invoke(Object[] args, DXRuntimeContext runtimeContext);

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        return invoke(args, runtimeContext);
    }
}
