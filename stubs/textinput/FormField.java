// Stand-in for the text form field the text input code updates: only the members this app calls.
package textinput;

public final class FormField {
    public final Owner owner;

    public FormField(Owner owner) { this.owner = owner; }

    public static final class Owner {
        public final Object state;

        public Owner(Object state) { this.state = state; }
    }
}
