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

    public ItemComparator(int sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.sortKey) {
            case 0:
                Comparable left = (Integer) ((Pair) first).getFirst();
                Integer right = (Integer) ((Pair) second).getFirst();
                return left == right ? 0 : left == null ? -1 : right == null ? 1 : left.compareTo(right);
            default:
                PrefetchTask leftNode = (PrefetchTask) first;
                PrefetchTask rightNode = (PrefetchTask) second;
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
                    boolean leftImmediate = leftNode.immediate;
                    if (leftImmediate != rightNode.immediate) {
                        if (leftImmediate) {
                            return -1;
                        }
                        return 1;
                    }
                    int velocityDelta = rightNode.velocity - leftNode.velocity;
                    if (velocityDelta != 0) {
                        return velocityDelta;
                    }
                    return leftNode.distance - rightNode.distance;
                }
                return -1;
        }
    }
}
