package androidx.lifecycle;

/**
 * The process lifecycle: a counts started activities, b resumed ones; c and d record that
 * ON_PAUSE and ON_STOP were sent for the whole process; f is its registry.
 */
public class f0_2 implements LifecycleOwner {
    public int a;
    public int b;
    public boolean c;
    public boolean d;
    public final v f = new v(this);

    @Override
    public Lifecycle getLifecycle() {
        return f;
    }
}
