package container;

/** A box for one value (the routing helper's audio output). */
public class Holder {
    public Object value;
}
