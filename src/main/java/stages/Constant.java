/*
 * Wraps an already encoded value, and toProto returns that same instance unchanged.
 */
package stages;

import proto.ProtoValue;

/** A constant value. */
public class Constant extends Expression {
    public final ProtoValue value;

    public Constant(ProtoValue value) {
        this.value = value;
    }

    @Override
    public ProtoValue toProto() {
        return value;
    }
}
