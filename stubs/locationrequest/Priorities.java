// Stand-in for Play services location Priority checks.
package locationrequest;

public final class Priorities {
    // high accuracy, balanced, low power, passive
    public static void validate(int priority) {
        if (priority != 100 && priority != 102 && priority != 104 && priority != 105) {
            throw new IllegalArgumentException("priority " + priority + " must be a Priority.PRIORITY_* constant");
        }
    }
}
