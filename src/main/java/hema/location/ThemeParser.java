package hema.location;

import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.List;

/**
 * "theme": the first theme value of the page by the name in the first argument (the page's theme
 * manager, reached through the template's user context), else the second argument.
 */
public class ThemeParser extends DxFunction {

    @Override
    public String getName() {
        return "theme";
    }

    @Override
    public Object execute(Object[] args, DXRuntimeContext runtimeContext) {
        if (args == null || args.length == 0 || args[0] == null) {
            return null;
        }
        Object fallback = args.length > 1 ? args[1] : null;
        Object user = runtimeContext == null ? null : runtimeContext.a();
        if (user instanceof ActionTarget) {
            List<String> values = ((ActionTarget) user).getThemeManager().getValues(args[0].toString());
            if (values != null && !values.isEmpty()) {
                return values.get(0);
            }
        }
        return fallback;
    }
}
