// Stand-in for AndroidX RecyclerView: only the members this app calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

public class RecyclerView extends View {
    public RecyclerView(Context context) { super(context); }
}
