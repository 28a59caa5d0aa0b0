/*
 * Answers isTalkBackOpen with an accessibility state read once when the class loads and not
 * updated later.
 */
package hema.location;

import com.taobao.android.dinamicx.DXRuntimeContext;

public class TalkBackOpen extends DxFunction {
    private static final boolean talkBackEnabled = AccessibilityChecker.isEnabled(AppContextHolder.get());

    @Override
    public String getName() {
        return "isTalkBackOpen";
    }

    @Override
    public Object execute(Object[] arg, DXRuntimeContext runtimeContext) {
        return talkBackEnabled;
    }
}
