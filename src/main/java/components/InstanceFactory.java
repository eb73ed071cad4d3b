package components;

/** Builds one component from the container. */
public interface InstanceFactory {
    Object create(InstanceContainer container);
}
