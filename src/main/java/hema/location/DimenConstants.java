/*
 * Pixel sizes for common paddings, each converted from dp once when the class is first loaded.
 * PADDING_HALF is half a dp, and the rest match the dp value in their names.
 */
package hema.location;

public class DimenConstants {
    public static final int PADDING_16 = DensityUtils.dp2px(16);
    public static final int PADDING_15 = DensityUtils.dp2px(15);
    public static final int PADDING_12 = DensityUtils.dp2px(12);
    public static final int PADDING_9 = DensityUtils.dp2px(9);
    public static final int PADDING_8 = DensityUtils.dp2px(8);
    public static final int PADDING_7 = DensityUtils.dp2px(7);
    public static final int PADDING_6 = DensityUtils.dp2px(6);
    public static final int PADDING_3 = DensityUtils.dp2px(3);
    public static final int PADDING_HALF = DensityUtils.dp2px(0.5f);
}
