package d6;

/**
 * A token source: provider is the auth provider once it arrived, listener the one registered
 * with it; refreshUser() takes the provider's current user, counts the change and tells
 * changeListener.
 */
public class TokenSource {
    public w5.AuthProvider provider;
    public final Object listener = (Runnable) this::refreshUser;
    public String uid;
    public int version;
    public java.util.function.Consumer<auth.User> changeListener;

    public synchronized void refreshUser() {
        uid = provider == null ? null : provider.uid;
        version++;
        if (changeListener != null) {
            changeListener.accept(new auth.User(uid));
        }
    }
}
