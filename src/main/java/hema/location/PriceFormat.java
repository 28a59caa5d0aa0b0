/*
 * Formats an integer price with PriceFormatter for priceFormat, prefixing "¥" when asked.
 */
package hema.location;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.garroto.hippo.uikit.price.PriceFormatter;

public class PriceFormat extends DxFunction {
    public PriceFormat() {
    }

    @Override
    public String getName() {
        return "priceFormat";
    }

    @Override
    public Object execute(Object[] args, DXRuntimeContext dxRuntimeContext) {
        // A null price gives an empty string, while a value that is not a whole number, such as
        // "12.5", makes parseLong throw and gives null.
        if (args[0] == null) {
            return "";
        } else {
            try {
                long price = Long.parseLong(String.valueOf(args[0]));
                boolean hasSymbol = false;
                if (args.length > 1) {
                    // Only the string "true" turns the symbol on.
                    hasSymbol = "true".equals(args[1]);
                }

                return hasSymbol ? "¥" + PriceFormatter.format(price) : PriceFormatter.format(price);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
