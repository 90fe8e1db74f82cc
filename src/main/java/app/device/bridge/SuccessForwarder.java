// Takes the value of a successful task.
package app.device.bridge;

public interface SuccessForwarder {
    void forward(Object value);
}
