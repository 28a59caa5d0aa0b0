/*
 * Rounds args[0] to args[1] decimal places (zero if absent) and returns it as text; execute parses
 * both and hands them to formatDecimal.
 */
package hema.location;

import com.taobao.android.dinamicx.DXRuntimeContext;

public class FormatNumber extends DxFunction {
    public FormatNumber() {

    }

    @Override
    public Object execute(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args != null && args.length != 0) {
            try {
                int decimals = 0;
                if (args.length > 1) {
                    decimals = Integer.parseInt(args[1].toString());
                }
                return formatDecimal(Float.parseFloat(args[0].toString()), decimals);
            } catch (Exception ignored) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * format float type to decimal string
     *
     * @param value         format value
     * @param decimalsCount format decimals count
     * @return decimals string
     */
    public static String formatDecimal(double value, int decimalsCount) {
        if (decimalsCount < 0) {
            throw new IllegalArgumentException("Decimal places cannot be negative.");
        }
        // 计算四舍五入的小数
        double factor = Math.pow(10, decimalsCount);
        // For 3.14159 with 2 decimals, factor is 100, round(314.159) is 314, giving 3.14 and the
        // string "3.14".
        double roundedValue = Math.round(value * factor) / factor;

        // 使用 String.format 格式化结果
        return String.format("%." + decimalsCount + "f", roundedValue);
    }
}
