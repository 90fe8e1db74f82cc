// Stand-in for AndroidX RecyclerView's GapWorker prefetch task: only the members this app reads.
package prefetch;

import androidx.recyclerview.widget.RecyclerView;

public final class PrefetchTask {
    public RecyclerView recyclerView;
    public boolean immediate;
    public int velocity;
    public int distance;
}
