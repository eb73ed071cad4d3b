package functions;

/** A callback handed to a component's withCallback. */
public interface ReflectiveCallback {
}
