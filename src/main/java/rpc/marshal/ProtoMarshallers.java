package rpc.marshal;

/** Shared marshalling state. */
public final class ProtoMarshallers {
    public static com.google.protobuf.u_2 extensionRegistry = com.google.protobuf.u_2.EMPTY;
}
