package components;

/** The dependencies a component factory may ask for. */
public interface InstanceContainer {
    Object get(Class type);
}
