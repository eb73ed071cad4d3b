/*
 * Collects the parts of an RPC method descriptor in public fields; build hands the builder itself
 * to the s_2 constructor.
 */
package app.dispatch;

/** Mutable builder of an RPC method descriptor. */
public final class MethodDescriptorBuilder {
    public rpc.MethodType type;
    public String fullMethodName;
    public boolean sampled;
    public Object requestMarshaller;
    public Object responseMarshaller;

    public com.google.android.gms.common.api.internal.s_2 build() {
        return new com.google.android.gms.common.api.internal.s_2(this);
    }
}
