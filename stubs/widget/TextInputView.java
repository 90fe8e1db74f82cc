// Stand-in for the Flutter text input view that receives committed content.
package widget;

import android.content.Context;
import android.view.View;

public class TextInputView extends View {
    public TextInputView(Context context) { super(context); }
}
