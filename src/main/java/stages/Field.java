package stages;

import proto.ProtoValue;

/** A reference to a (dotted) field path of the input document. */
public final class Field extends Expression implements Selectable {
    public final String path;

    public Field(String path) {
        this.path = path;
    }

    @Override
    public ProtoValue toProto() {
        return new ProtoValue(ProtoValue.FIELD_REFERENCE, path);
    }

    @Override
    public String alias() {
        return path;
    }

    @Override
    public Expression expression() {
        return this;
    }
}
