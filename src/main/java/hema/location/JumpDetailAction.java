/*
 * Checks that there is a top activity and that the first argument is a map. It then hands the
 * whole argument list to a new JumpDetailHandler, which opens the page. It returns null in every
 * case.
 */
package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;

import java.util.List;
import java.util.Map;

/**
 * jumpDetail of the card plugin: opens the order's detail page.
 */
public class JumpDetailAction implements ActionHandler {

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        Activity page = ActivityStack.getTopActivity();
        // params is only checked, not passed on; the handler reads args itself.
        Map<?, ?> params = args != null && !args.isEmpty() && args.get(0) instanceof Map ? (Map<?, ?>) args.get(0) : null;
        if (page == null || params == null) {
            return null;
        }
        new JumpDetailHandler().handle(args);
        return null;
    }
}
