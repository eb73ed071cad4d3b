package stages;

import proto.ProtoValue;

/** A pipeline expression: a field, a constant or a function call. */
public abstract class Expression {
    public abstract ProtoValue toProto();

    public static Field field(String path) {
        return new Field(path);
    }

    public static Expression constant(String value) {
        return new Constant(model.Values.stringValue(value));
    }

    public Ordering ascending() {
        return new Ordering(this, SortDirection.ASCENDING);
    }

    @Override
    public String toString() {
        return toProto().toString();
    }
}
