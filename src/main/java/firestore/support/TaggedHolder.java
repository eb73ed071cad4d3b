package firestore.support;

/** A tagged handle; tag 12 is the persistent-cache index manager, whose value is the client provider. */
public final class TaggedHolder {
    public final int tag;
    public final boolean flag;
    public Object value;

    public TaggedHolder(int tag, boolean flag) {
        this.tag = tag;
        this.flag = flag;
    }
}
