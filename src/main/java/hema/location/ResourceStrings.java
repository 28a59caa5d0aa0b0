/*
 * Formats a string resource with arguments, using the shared context from AppContextHolder.
 */
package hema.location;

import android.content.Context;

/**
 * 字符串资源格式化工具类
 */
public class ResourceStrings {
    
    /**
     * 使用参数格式化字符串
     */
    public static String getFormattedString(int resId, Object... args) {
        Context context = AppContextHolder.getContext();
        return context.getString(resId, args);
    }
}
