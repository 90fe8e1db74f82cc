// Stand-in for Flutter's key event response handler: only the members this app calls.
package keyboard;

public interface KeyEventResponder {
    void onKeyEventHandled(boolean handled);
}
