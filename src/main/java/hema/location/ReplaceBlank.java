/*
 * Removes tab, newline and carriage-return characters from the first argument's text. When the
 * second argument parses to a positive limit, the first limit such characters are kept and only
 * later ones are removed. A missing text argument gives null.
 */
package hema.location;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRuntimeContext;

public class ReplaceBlank extends AbsDXFunction {
    private static final String FUNCTION_NAME = "hmReplaceBlank";
    public static transient volatile IpChange $ipChange;

    @Override
    public String getFunctionName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? FUNCTION_NAME : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    @Override
    public Object invoke(Object[] args, DXRuntimeContext runtimeContext) {
        int limit;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("280e1804", new Object[]{this, args, runtimeContext});
        }
        if (args == null || args.length == 0 || args[0] == null) {
            return null;
        }
        String text = args[0].toString();
        // A missing second argument, a non-integer such as "x", or a null one whose toString
        // throws all leave the limit at 0; a negative value acts the same.
        int parsed = 0;
        try {
            if (args.length > 1) {
                parsed = Integer.parseInt(args[1].toString());
            }
            limit = parsed;
        } catch (Exception e) {
            limit = 0;
        }
        if (limit <= 0) {
            // Each of the three characters is removed on its own, so "\r\n" loses both.
            return text.replaceAll("[\t\n\r]", "");
        }
        // Keeps the first limit tabs and line breaks and drops the later ones.
        char[] charArray = text.toCharArray();
        StringBuilder sb = new StringBuilder();
        // Starting at -1 means the first blank raises the count to 0, still below the limit, so it
        // is kept. The blank that brings the count up to the limit is dropped.
        int blankCount = -1;
        char c;
        for (int index = 0; index < charArray.length; index++) {
            c = charArray[index];
            // With limit 1 and "a\tb\nc\td": "a", "\t" and "b" are kept, "\n" raises the count to
            // 1 and is dropped, then at "c" the rest "c\td" is stripped to "cd", giving "a\tbcd".
            if (blankCount >= limit) {
                sb.append(new String(charArray, index, charArray.length - index).replaceAll("[\t\n\r]", ""));
                break;
            }
            if (c == '\t' || c == '\n' || c == '\r') {
                blankCount++;
            }
            if (blankCount < limit) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Always throws InstantReloadException with the method name and its hash code.
     */
    public static Object ipc$super(ReplaceBlank instance, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/czj"));
    }
}
