// Stand-in for androidx.recyclerview.widget.DiffUtil: finds the longest run of items two lists share (by the
// callback's areItemsTheSame) and reports the removals, insertions and content changes that turn the old
// list into the new one. A moved item is reported as a removal and an insertion.
package androidx.recyclerview.widget;

import java.util.ArrayList;
import java.util.List;

public class DiffUtil {
    private DiffUtil() {
    }

    public static DiffResult calculateDiff(Callback callback) {
        return calculateDiff(callback, true);
    }

    /**
     * detectMoves is ignored, so a moved item always comes out as a removal plus an insertion; the
     * library reports a move when this flag is true.
     */
    public static DiffResult calculateDiff(Callback callback, boolean detectMoves) {
        int oldSize = callback.getOldListSize();
        int newSize = callback.getNewListSize();
        int[][] common = new int[oldSize + 1][newSize + 1];
        for (int i = oldSize - 1; i >= 0; i--) {
            for (int j = newSize - 1; j >= 0; j--) {
                common[i][j] = callback.areItemsTheSame(i, j) ? common[i + 1][j + 1] + 1
                        : Math.max(common[i + 1][j], common[i][j + 1]);
            }
        }
        List<int[]> ops = new ArrayList<>();
        int i = 0;
        int j = 0;
        int pos = 0;
        while (i < oldSize || j < newSize) {
            if (i < oldSize && j < newSize && callback.areItemsTheSame(i, j) && common[i][j] == common[i + 1][j + 1] + 1) {
                if (!callback.areContentsTheSame(i, j)) add(ops, DiffResult.CHANGED, pos, callback.getChangePayload(i, j));
                i++;
                j++;
                pos++;
            } else if (j >= newSize || (i < oldSize && common[i + 1][j] >= common[i][j + 1])) {
                add(ops, DiffResult.REMOVED, pos, null);
                i++;
            } else {
                add(ops, DiffResult.INSERTED, pos, null);
                j++;
                pos++;
            }
        }
        return new DiffResult(ops);
    }

    /** Adds an operation, joining it to the last one when it continues the same range. */
    private static void add(List<int[]> ops, int type, int position, Object payload) {
        int[] last = ops.isEmpty() ? null : ops.get(ops.size() - 1);
        if (last != null && last[0] == type && payload == null) {
            if (type == DiffResult.REMOVED && last[1] == position) {
                last[2]++;
                return;
            }
            if (type != DiffResult.REMOVED && last[1] + last[2] == position) {
                last[2]++;
                return;
            }
        }
        ops.add(new int[] {type, position, 1});
    }

    public abstract static class Callback {
        public abstract int getOldListSize();

        public abstract int getNewListSize();

        public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);

        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return null;
        }
    }

    public static class DiffResult {
        static final int REMOVED = 0;
        static final int INSERTED = 1;
        static final int CHANGED = 2;

        /** {type, position, count}, in the order they apply. */
        private final List<int[]> ops;

        DiffResult(List<int[]> ops) {
            this.ops = ops;
        }

        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) {
            for (int[] op : ops) {
                switch (op[0]) {
                    case REMOVED: adapter.notifyItemRangeRemoved(op[1], op[2]); break;
                    case INSERTED: adapter.notifyItemRangeInserted(op[1], op[2]); break;
                    // The change payload is dropped here; the library passes it on to
                    // notifyItemRangeChanged.
                    default: adapter.notifyItemRangeChanged(op[1], op[2]); break;
                }
            }
        }
    }
}
