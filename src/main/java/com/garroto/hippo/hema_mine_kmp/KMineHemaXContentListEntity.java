/*
 * Holds a list of content cells and answers two questions about it. isValid reports whether at
 * least one cell reports itself valid. sortByPriority replaces the list with only its valid cells,
 * ordered by PriorityComparator. Both read the same field, and after sortByPriority has run,
 * isValid is false only when the list is empty.
 */
package com.garroto.hippo.hema_mine_kmp;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

@Keep
public final class KMineHemaXContentListEntity {
    public static transient volatile IpChange $ipChange;
    @NotNull
    private List<KMineHemaXContentCellsEntity> cellEntityList = CollectionsKt.emptyList();

    @NotNull
    public final List<KMineHemaXContentCellsEntity> getCellEntityList() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.cellEntityList : (List) ipChange.ipc$dispatch("9a7e9f27", new Object[]{this});
    }

    public final void setCellEntityList(@NotNull List<KMineHemaXContentCellsEntity> cellEntityList) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("4d6a9a12", new Object[]{this, cellEntityList});
            return;
        }
        this.cellEntityList = cellEntityList;
    }

    public final boolean isValid() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("3fef87d", new Object[]{this})).booleanValue();
        }
        Iterable<KMineHemaXContentCellsEntity> iterable = this.cellEntityList;
        // An empty collection skips the loop; in every case, false comes back only when no cell is
        // valid.
        if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
            for (KMineHemaXContentCellsEntity cell : iterable) {
                if (cell.isValid()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void sortByPriority() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5b38b760", new Object[]{this});
            return;
        }
        Iterable<KMineHemaXContentCellsEntity> iterable = this.cellEntityList;
        // Invalid cells are dropped here and do not come back, because the field is overwritten
        // below.
        Collection validCells = new ArrayList();
        for (KMineHemaXContentCellsEntity cell : iterable) {
            if (cell.isValid()) {
                validCells.add(cell);
            }
        }
        // Kotlin's sortedWith is stable, so cells with equal priority keep their relative order.
        // For example, valid cells with priorities 3, none and 1 come out as 1, 3, none.
        this.cellEntityList = (List) CollectionsKt.sortedWith(validCells, (Comparator) new PriorityComparator());
    }
}
