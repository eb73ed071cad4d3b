package rpc.marshal;

/** Checks messages of one type; the in-process channel passes messages as objects. */
public final class ProtoMarshaller {
    public final Object prototype;

    public ProtoMarshaller(Object prototype) {
        this.prototype = prototype;
    }

    public Object parse(Object message) {
        return prototype.getClass().cast(message);
    }
}
