/*
 * Orders items for sorting in one of two ways chosen at construction. Key 0 compares value pairs
 * by their Integer first element, with nulls first. Any other key ranks prefetch tasks by urgency.
 */
package app.device.bridge;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Pair;

import prefetch.PrefetchTask;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    public final int sortKey;

    public ItemComparator(int i) {
        this.sortKey = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.sortKey) {
            case 0:
                Comparable left = (Integer) ((Pair) obj).getFirst();
                Integer right = (Integer) ((Pair) obj2).getFirst();
                return left == right ? 0 : left == null ? -1 : right == null ? 1 : left.compareTo(right);
            default:
                PrefetchTask leftNode = (PrefetchTask) obj;
                PrefetchTask rightNode = (PrefetchTask) obj2;
                RecyclerView leftRv = leftNode.recyclerView;
                // Tasks without a RecyclerView go after those with one. After that, immediate
                // tasks come first, then higher velocity, then smaller distance. For example,
                // velocities 5 and 3 give 3 - 5 = -2, so the faster task sorts ahead.
                boolean leftRvNull = leftRv == null;
                if (leftRvNull != (rightNode.recyclerView == null)) {
                    if (leftRv == null) {
                        return 1;
                    }
                } else {
                    boolean leftComposite = leftNode.immediate;
                    if (leftComposite != rightNode.immediate) {
                        if (leftComposite) {
                            return -1;
                        }
                        return 1;
                    }
                    int checkedDelta = rightNode.velocity - leftNode.velocity;
                    if (checkedDelta != 0) {
                        return checkedDelta;
                    }
                    int posDelta = leftNode.distance - rightNode.distance;
                    return posDelta != 0 ? posDelta : 0;
                }
                return -1;
        }
    }
}
