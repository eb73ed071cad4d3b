package auth;

import java.util.Objects;

/** The signed-in user by uid; null uid is the unauthenticated user. */
public final class User {
    public static final User UNAUTHENTICATED = new User(null);

    public final String uid;

    public User(String uid) {
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof User && Objects.equals(uid, ((User) o).uid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uid);
    }

    @Override
    public String toString() {
        return "User(uid:" + uid + ")";
    }
}
