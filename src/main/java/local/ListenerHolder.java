package local;

/** Holds the object that callbacks are delivered to. */
public class ListenerHolder {
    public Object target;

    public ListenerHolder(Object target) {
        this.target = target;
    }
}
