/*
 * Static shortcuts: text and colours come from the app-wide context in AppContextHolder, and both
 * parse methods hand the string and its fallback straight to ColorUtils.
 */
package hema.location;

/**
 * 取应用资源里的文字、颜色，以及把颜色字符串解析成颜色值（解析交给 ColorUtils）。
 */
public final class ColorParser {

    private ColorParser() {
    }

    public static String getString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return AppContextHolder.getContext().getColor(resId);
    }

    public static int parseColor(String color, int defaultColor) {
        return ColorUtils.parseColor(color, defaultColor);
    }

    public static int parse(String color, int defaultColor) {
        return ColorUtils.parseColor(color, defaultColor);
    }
}
