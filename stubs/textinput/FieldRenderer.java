// Stand-in for a text field renderer: keeps its layout cache, dirty flag and refresh count.
package textinput;

public final class FieldRenderer {
    public final LayoutCache cache = new LayoutCache();
    public boolean dirty;
    public int refreshes;

    public void refresh() { refreshes++; }
}
