// Stand-in for Play services Task: a result or a failure, handed to listeners added before or after it is set.
package tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners run at once on the calling thread, not on the main thread as in Play services, and
 * getResult never throws, unlike the real one.
 */
public class Task {
    private boolean complete;
    private Object result;
    private Exception exception;
    private final List<OnSuccessListener> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    public Task addOnSuccessListener(OnSuccessListener listener) {
        successListeners.add(listener);
        fire();
        return this;
    }

    public Task addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        fire();
        return this;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object value) {
        result = value;
        complete = true;
        fire();
    }

    public void setException(Exception e) {
        exception = e;
        complete = true;
        fire();
    }

    private void fire() {
        if (!complete) return;
        List<OnSuccessListener> s = new ArrayList<>(successListeners);
        List<OnFailureListener> f = new ArrayList<>(failureListeners);
        successListeners.clear();
        failureListeners.clear();
        if (exception == null) for (OnSuccessListener l : s) l.onSuccess(result);
        else for (OnFailureListener l : f) l.onFailure(exception);
    }
}
