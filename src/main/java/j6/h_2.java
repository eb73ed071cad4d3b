package j6;

/** A write to one document as the overlay cache sees it; mutation.Mutation is the implementation. */
public abstract class h_2 implements java.io.Serializable {
    public i6.h_2 a_3;
}
