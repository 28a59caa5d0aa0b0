/*
 * Orders content cells by their priority for KMineHemaXContentListEntity.sortByPriority. Both
 * arguments are cast to KMineHemaXContentCellsEntity, so any other type throws ClassCastException.
 */
package com.garroto.hippo.hema_mine_kmp;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.CompareUtils;

import java.util.Comparator;


public final class PriorityComparator<T> implements Comparator {
    public static transient volatile IpChange $ipChange;

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("6a9be197", new Object[]{this, first, second})).intValue();
        }
        // Entries without a priority sort last.
        Integer priority = ((KMineHemaXContentCellsEntity) first).getPriority();
        Comparable firstPriority = Integer.valueOf(priority != null ? priority.intValue() : Integer.MAX_VALUE);
        Integer priority2 = ((KMineHemaXContentCellsEntity) second).getPriority();
        // A missing priority is replaced by Integer.MAX_VALUE, so 5 against none compares 5 with
        // 2147483647. A cell whose priority is exactly MAX_VALUE ties with one that has none.
        return CompareUtils.compare(firstPriority, Integer.valueOf(priority2 != null ? priority2.intValue() : Integer.MAX_VALUE));
    }
}
