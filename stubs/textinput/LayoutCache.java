// Stand-in for a text layout cache: layouts by key.
package textinput;

import android.util.SparseArray;

public final class LayoutCache {
    public final Store store = new Store();

    public static final class Store {
        public final SparseArray<TextLayout> layouts = new SparseArray<>();
    }
}
