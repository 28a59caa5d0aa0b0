/*
 * Checks whether an overlay's placement is acceptable, given two flags and two rectangles: it is
 * accepted unless strict mode and an anchor are both on and the rectangles do not overlap.
 */
package com.garroto.hippo.growth.overlay.taskexecutor;

public final class OverlayRectUtil {

    /**
     * 任一开关关闭时返回 true；两个开关都打开时，仅在两个矩形相交时返回 true。
     */
    public static boolean isPlacementValid(
            boolean strictMode,
            int left1, int top1, int right1, int bottom1,
            boolean hasPositionedAnchor, int left2, int top2, int right2, int bottom2) {
        return !strictMode || !hasPositionedAnchor || !isRectDisjoint(left1, top1, right1, bottom1, left2, top2, right2, bottom2);
    }

    private static boolean isRectDisjoint(int left1, int top1, int right1, int bottom1,
                                          int left2, int top2, int right2, int bottom2) {
        // Touching edges count as disjoint: right1=10 and left2=10 returns true, so such a
        // placement fails when both flags are on.
        return right1 <= left2 || right2 <= left1 || bottom1 <= top2 || bottom2 <= top1;
    }
}
