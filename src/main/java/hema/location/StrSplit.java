/*
 * Inserts a separator after each fixed-size run of characters for hmStrSplit, logging the argument
 * count and text on each call.
 */
package hema.location;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.garroto.hippo.log.HMLog;

public class StrSplit extends DxFunction {
    public StrSplit() {
    }

    @Override
    public String getName() {
        return "hmStrSplit";
    }

    @Override
    public Object execute(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args != null && args.length != 0) {
            String text = String.valueOf(args[0]);

            try {
                HMLog.log("order", "order", args.length + "" + text + (args.length >= 3));
                if (args.length >= 3) {
                    int groupSize = Integer.parseInt(String.valueOf(args[1]));
                    String replaceText = String.valueOf(args[2]);
                    // insert replaceText after every n characters
                    String regex = "(.{" + groupSize + "})";
                    // E.g. "123456789" with 4 and "-" gives "1234-5678-9"; a tail of exactly four
                    // also gets a trailing separator.
                    return text.replaceAll(regex, "$1" + replaceText);
                }
            } catch (Exception ignored) {
            }
            // Fewer than three arguments or a non-numeric group size leave the text unchanged.
            return text;
        } else {
            return "";
        }
    }
}
