// Stand-in for a Pigeon host call's reply callback: knows the handler it answers for.
package pigeon;

public class ReplyCallback {
    public final PigeonApiHandler handler;

    public ReplyCallback(PigeonApiHandler handler) {
        this.handler = handler;
    }
}
