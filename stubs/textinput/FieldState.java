// Stand-in for a text form field's state: only the members this app calls.
package textinput;

public final class FieldState {
    public final FieldRenderer renderer;
    public String text;

    public FieldState(FieldRenderer renderer) { this.renderer = renderer; }
}
