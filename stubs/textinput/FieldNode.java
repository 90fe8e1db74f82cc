// Stand-in for a text field node: its key and its current layout, if any.
package textinput;

public final class FieldNode {
    private final int key;
    private final TextLayout layout;

    public FieldNode(int key, TextLayout layout) {
        this.key = key;
        this.layout = layout;
    }

    public int key() { return key; }

    public TextLayout layout() { return layout; }
}
