// Stand-in for com.google.android.flexbox.FlexLine: one line of a FlexboxLayout. Callers read its item count
// under the name b().
package com.google.android.flexbox;

public class FlexLine {
    int firstIndex;
    int itemCount;
    int mainSize;
    int crossSize;

    /** The number of views in this line. */
    public int b() {
        return itemCount;
    }

    public int getMainSize() {
        return mainSize;
    }

    public int getCrossSize() {
        return crossSize;
    }
}
