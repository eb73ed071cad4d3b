package stages;

import proto.ProtoValue;

/** A constant vector (a vector value built by Values.vectorOf). */
public final class VectorLiteral extends Constant {
    public VectorLiteral(ProtoValue vector) {
        super(vector);
    }
}
