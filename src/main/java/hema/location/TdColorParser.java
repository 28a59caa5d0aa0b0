package hema.location;

import android.graphics.Color;

import com.taobao.android.dinamicx.DXRuntimeContext;

/** "tdcolor": the colour a "#rrggbb" text names, else the second argument's colour, else null. */
public class TdColorParser extends DxFunction {

    @Override
    public String getName() {
        return "tdcolor";
    }

    @Override
    public Object execute(Object[] args, DXRuntimeContext runtimeContext) {
        if (args == null) {
            return null;
        }
        for (Object arg : args) {
            if (arg != null) {
                try {
                    return Color.parseColor(arg.toString().trim());
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException ignored) {
                    // not a colour: try the fallback argument
                }
            }
        }
        return null;
    }
}
