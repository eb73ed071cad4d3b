package j6;

/** Marks a write whose result depends on the document it is applied to (a field patch). */
public interface o_2 {
}
