/*
 * Freezes a MethodDescriptorBuilder into an immutable descriptor. d() gives a fresh builder, the
 * constructor copies its fields one by one, and b joins names into the full method name.
 */
package com.google.android.gms.common.api.internal;

/** An RPC method descriptor: call type, full method name and message marshallers. */
public final class s_2 {
    public final rpc.MethodType type;
    public final String fullMethodName;
    public final boolean sampled;
    public final Object requestMarshaller;
    public final Object responseMarshaller;

    public s_2(app.dispatch.MethodDescriptorBuilder b) {
        type = b.type;
        fullMethodName = b.fullMethodName;
        sampled = b.sampled;
        requestMarshaller = b.requestMarshaller;
        responseMarshaller = b.responseMarshaller;
    }

    public static app.dispatch.MethodDescriptorBuilder d() {
        return new app.dispatch.MethodDescriptorBuilder();
    }

    /**
     * For example, b("Svc", "Call") gives "Svc/Call".
     */
    public static String b(String service, String method) {
        return service + "/" + method;
    }
}
