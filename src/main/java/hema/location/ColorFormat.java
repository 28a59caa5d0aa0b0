/*
 * Produces a '#'-prefixed color string for hmVerifyColor: buildColor fills a per-thread reused
 * builder with the color or a fallback, then execute may insert an alpha and copies the text out.
 */
package hema.location;

import android.text.TextUtils;

import com.taobao.android.dinamicx.DXRuntimeContext;

public class ColorFormat extends DxFunction {
    private static final ThreadLocal<StringBuilder> builderCache = new ThreadLocal();

    public ColorFormat() {
    }

    @Override
    public String getName() {
        return "hmVerifyColor";
    }

    @Override
    public Object execute(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args != null && args.length != 0) {
            StringBuilder sb = this.buildColor(args);
            // an optional two-digit alpha goes right after '#'
            if (args.length > 2 && args[2] != null && sb.length() == 7) {
                String alpha = args[2].toString();
                if (alpha.length() == 2 && alpha.matches("[0-9a-fA-F]{2}")) {
                    sb.insert(1, alpha);
                }
            }

            return sb.toString();
        } else {
            return null;
        }
    }

    private StringBuilder buildColor(Object[] args) {
        StringBuilder sb = builderCache.get();
        if (sb == null) {
            sb = new StringBuilder();
            builderCache.set(sb);
        }

        // The builder is reused, so text left from the previous call on this thread is cleared
        // first.
        sb.setLength(0);
        if (args[0] != null) {
            sb.append(args[0]);
        }

        // Falls back to args[1], or "#FFFFFF" if that is missing or empty.
        if (TextUtils.isEmpty(sb)) {
            String defaultColor = args.length > 1 && args[1] != null ? args[1].toString() : null;
            sb.append(TextUtils.isEmpty(defaultColor) ? "#FFFFFF" : defaultColor);
        }

        if (sb.charAt(0) != '#') {
            sb.insert(0, '#');
        }

        return sb;
    }
}
